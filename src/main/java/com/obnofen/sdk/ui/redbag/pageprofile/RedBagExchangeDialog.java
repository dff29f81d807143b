/*
 * Lets the user pick a red bag amount from a grid and exchange it. Before initData runs, the
 * caller must supply the maximum exchange balance, the daily exchange time, the current balance, a
 * non-empty option list and the presenter. initData fills the description from the first two and
 * selects the first option as the default. Grid taps change the selection, and confirm checks it
 * against the balance before asking the presenter to exchange. On success the dialog closes and
 * posts a fetchRedBagProfileInfo event on the event bus; on failure the error text is toasted and
 * the dialog stays open.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedBagExchangeBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pageprofile.adapter.RedBagExchangeAdapter;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

import java.util.List;

/**
 * 红包兑换对话框
 */
public class RedBagExchangeDialog extends BaseDialog implements RedBagContract.RedBagExchangeView, HgBaseListAdapter.OnItemClickListener<RedBagExchangeBean> {

    public ImageView closeImageView;
    public TextView confirmTextView;
    public  TextView contentTextView;
    public TextView titleTextView;
    public GridView redBagGridView;
    public RedBagExchangeAdapter redBagExchangeAdapter;

    /**
     * Compared with the selected amount before any request is sent; only setRedBagBalance writes
     * it.
     */
    public float redBagBalance;
    public String maxExchangeBalance;
    public String exchangeTimeEveryDay;
    /**
     * Grid options in display order; the first one becomes the default selection, so an empty list
     * makes get(0) throw.
     */
    public List<RedBagExchangeBean> exchangeConfigList;

    public RedBagContract.Presenter mPresenter;

    // 选中的兑换红包
    public RedBagExchangeBean selectedExchangeRedBag;

    public RedBagExchangeDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the presenter, so a reused dialog needs setPresenter again before confirm is
        // pressed.
        mPresenter = null;
    }

    @Override
    public void initData() {
        titleTextView.setText(getString("hg6kw_red_bag_exchange"));

        String contentTextStr = String.format(getString("hg6kw_template_red_bag_exchange"), maxExchangeBalance, exchangeTimeEveryDay);
        contentTextView.setText(contentTextStr);
        // Preselecting the first option lets confirm work even if the user never taps the grid.
        selectedExchangeRedBag = exchangeConfigList.get(0);
        redBagExchangeAdapter = new RedBagExchangeAdapter(mActivity);
        redBagExchangeAdapter.setData(exchangeConfigList);
        redBagExchangeAdapter.setItemClickListener(this);

        // A transparent selector hides the grid's default press and selection highlight.
        redBagGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        redBagGridView.setAdapter(redBagExchangeAdapter);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_exchange");
    }

    @Override
    public void initView() {

        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));

        contentTextView = findViewById(loadId("contentTextView"));

        confirmTextView = findViewById(loadId("tv_confirm"));
        redBagGridView = findViewById(loadId("gridview_red_bag"));

        closeImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView) {
            UiManager.getInstance().dismissRedBagExchangeDialog();
        } else if (view == confirmTextView) {
            exchangeRedBag();
        }
    }

    @Override
    public void onItemClick(int action, View view, int position, RedBagExchangeBean data) {
        // Only records the choice; the amount is checked later, when confirm is pressed.
        selectedExchangeRedBag = data;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    public void setMaxExchangeBalance(String maxExchangeBalance) {
        this.maxExchangeBalance = maxExchangeBalance;
    }

    public void setExchangeTimeEveryDay(String exchangeTimeEveryDay) {
        this.exchangeTimeEveryDay = exchangeTimeEveryDay;
    }

    public void setRedBagBalance(float redBagBalance) {
        this.redBagBalance = redBagBalance;
    }

    public void setExchangeConfigList(List<RedBagExchangeBean> exchangeConfigList) {
        this.exchangeConfigList = exchangeConfigList;
    }

    /**
     * Parses the selected amount as a float and checks it in order: zero asks the user to pick an
     * amount, and a value above redBagBalance reports that the requirement is not met. For
     * example, balance 5.0 with amount "10" gives 5.0 < 10.0, so a toast and no request. An amount
     * that cannot be parsed, or a null amount or selection, is caught, and the method returns
     * without any message.
     */
    private void exchangeRedBag() {
        try {
            float selectedAmount = Float.parseFloat(selectedExchangeRedBag.getAmount());

            Logger.log("redBagBalance = " + redBagBalance);
            Logger.log("selectedAmount = " + selectedAmount);
            if (selectedAmount == 0) {
                showToast("请选择兑换金额");
                return;
            }

            if (redBagBalance < selectedAmount) {
                showToast("未达到提现要求");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showLoading();
        // The request sends the amount string as the option holds it, not the parsed float.
        mPresenter.exchangeRedBag(this,selectedExchangeRedBag.getAmount());
    }

    @Override
    public void exchangeRedBagSuccess() {
        hideLoading();
        UiManager.getInstance().dismissRedBagExchangeDialog();
        // The event carries a null payload; listeners on the fetchRedBagProfileInfo key get only
        // the signal.
        HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
    }

    @Override
    public void exchangeRedBagFailure(String error) {
        hideLoading();
        // The dialog stays open with the same selection, so the user can confirm again.
        showToast(error);
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
