/*
 * Shows the red bag detail list. Once initView has bound the views, initData attaches the adapter,
 * shows the shared loading dialog and asks the presenter for the list. The presenter answers
 * through the success or failure callback. A non-empty result makes the list visible and fills the
 * adapter; a failure, or an empty or null result, shows the no-content text instead. Tapping an
 * entry shows that entry's failure reason. The presenter must be set through setPresenter before
 * initData runs, and dismiss clears it.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pageprofile.adapter.RedBagDetailAdapter;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

import java.util.List;

/**
 * 红包明细
 */
public class RedBagDetailDialog extends BaseDialog implements HgBaseListAdapter.OnItemClickListener<RedbagDetailBean>, RedBagContract.RedBagDetailView {

    public ImageView closeImageView;
    public ListView redBagDetailListView;
    public RedBagDetailAdapter redBagDetailAdapter;
    /**
     * Shown in place of the list when fetching fails or returns nothing; no code here hides it
     * again.
     */
    public TextView noContentTextView;

    public TextView titleTextView;

    public RedBagContract.Presenter mPresenter;

    public RedBagDetailDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Because the presenter is dropped here, setPresenter must be called again before initData
        // runs on a reused dialog, since initData calls the presenter.
        mPresenter = null;
    }

    @Override
    public void initData() {
        titleTextView.setText("红包明细");
        // The adapter is created in initView, so initView must have run before this point.
        redBagDetailListView.setAdapter(redBagDetailAdapter);
        showLoading();
        mPresenter.fetchRedBagDetailList(this);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_detail");
    }

    @Override
    public void initView() {
        redBagDetailListView = findViewById(loadId("listview_red_bag_detail"));
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        noContentTextView = findViewById(loadId("tv_no_content"));

        // Item clicks come back to this dialog's onItemClick.
        redBagDetailAdapter = new RedBagDetailAdapter(mActivity);
        redBagDetailAdapter.setItemClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView) {
            UiManager.getInstance().dismissRedBagDetailDialog();
        }
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onFetchRedBagDetailListFailure(String error) {
        hideLoading();
        noContentTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchRedBagDetailListSuccess(List<RedbagDetailBean> redbagDetailBeans) {
        hideLoading();
        // The empty branch and the failure callback both leave the list as it was and only reveal
        // the no-content text.
        if (redbagDetailBeans == null || redbagDetailBeans.isEmpty()) {
            noContentTextView.setVisibility(View.VISIBLE);
            return;
        }
        redBagDetailListView.setVisibility(View.VISIBLE);
        redBagDetailAdapter.setData(redbagDetailBeans);
        redBagDetailAdapter.notifyDataSetChanged();

    }


    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void onItemClick(int action, View view, int position, RedbagDetailBean data) {
        // Each entry's message is treated as its failure reason; TextUtils.isEmpty covers both
        // null and "", which gives a toast instead of an alert with an empty body.
        String msg = data.getMsg();
        if (TextUtils.isEmpty(msg)) {
            showToast("失败原因为空");
            return;
        }
        UiManager.getInstance().showRedBagMessageAlertDialog("失败原因", msg);
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
