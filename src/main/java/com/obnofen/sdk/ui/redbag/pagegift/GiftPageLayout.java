/*
 * Shows a paged list of gifts under a line with the customer service WeChat account. initData
 * prepares the adapter and requests the first page; scrolling to the last row asks the presenter
 * for the next page, and each successful page replaces the stored page bean and appends its gifts.
 * Tapping a row fetches that gift's code, and on success UiManager opens the exchange dialog with
 * the updated bean. mPresenter has to be set before any fetch runs, since every request goes
 * through it.
 */
package com.obnofen.sdk.ui.redbag.pagegift;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pagegift.adapter.RedBagGiftAdapter;
import com.zennerel.extension.common.ui.base.BaseFrameLayout;
import com.zennerel.extension.common.utils.AppUtils;
import com.zennerel.extension.common.utils.CommonFunctionUtils;
import com.zennerel.extension.common.utils.Logger;

import java.util.ArrayList;

public class GiftPageLayout extends BaseFrameLayout implements RedBagContract.GiftView {

    /**
     * Page size, stored on the page bean before the first request.
     */
    public static final int MAX_ITEM_COUNT = 10;

    // 微信客服号
    public String wechatCustomerServiceAccount;

    public TextView customerServiceTextView;
    public TextView copyCustomerServiceTextView;
    public ListView giftListView;

    public RedBagContract.Presenter mPresenter;
    public RedBagGiftAdapter redBagGiftAdapter;
    public RedBagGiftPageBean redBagGiftPageBean;
    /** Whether a page request is unanswered; scrolling asks for no further page meanwhile. */
    public boolean fetchingGiftList;

    public GiftPageLayout(@NonNull Activity context) {
        super(context);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_layout_page_gift");
    }

    @Override
    public void initView() {
        customerServiceTextView = findViewById(loadId("customerServiceTextView"));
        copyCustomerServiceTextView = findViewById(loadId("copyCustomerServiceTextView"));
        giftListView = findViewById(loadId("giftListView"));
        copyCustomerServiceTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        wechatCustomerServiceAccount = ChannelManager.getInstance().getConfigInfo().getCustomerServiceWeChatAccount();
        // Fills the string template with the account taken from the channel config.
        customerServiceTextView.setText(String.format(getString("hg6kw_template_customer_service_wechat"), wechatCustomerServiceAccount));

        giftListView.setOnScrollListener(scrollListener);
        redBagGiftAdapter = new RedBagGiftAdapter(mActivity);
        redBagGiftAdapter.setItemClickListener(new HgBaseListAdapter.OnItemClickListener<RedBagGiftBean>() {
            @Override
            public void onItemClick(int action, View view, int position, @NonNull RedBagGiftBean bean) {
                Logger.log("item click, data = " + bean.toString() + " , position = " + position);
                fetchGiftCode(bean);
            }
        });
        // The adapter starts with an empty list, and pages are only ever appended to it.
        redBagGiftAdapter.setData(new ArrayList<RedBagGiftBean>());
        giftListView.setAdapter(redBagGiftAdapter);
        // The first request uses a fresh bean; after that, each request sends the bean returned by
        // the previous success, so the page state comes from the last reply.
        redBagGiftPageBean = new RedBagGiftPageBean();
        redBagGiftPageBean.setMaxItemInPage(MAX_ITEM_COUNT);
        fetchRedBagGiftList();
    }

    private void fetchGiftCode(RedBagGiftBean bean) {
        showLoading();
        mPresenter.fetchRedBagGiftCode(this, bean);
    }

    private void fetchRedBagGiftList() {
        // The flag is raised before the request and cleared on both success and failure, so a
        // failed page can be asked for again by scrolling.
        fetchingGiftList = true;
        showLoading();
        mPresenter.fetchRedBagGiftList(this, redBagGiftPageBean);
    }

    @Override
    public void onClick(View view) {
        // The account is copied before WeChat is opened; if opening throws, the copy still stands
        // and the toast asks for WeChat to be installed.
        if (view == copyCustomerServiceTextView) {
            CommonFunctionUtils.copyText(mActivity, wechatCustomerServiceAccount);
            showToast("复制成功");
            try {
                AppUtils.jumpToWeChat(mActivity);
            } catch (Exception e) {
                showToast("请先安装微信应用");
            }
        }
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void fetchGiftListSuccess(RedBagGiftPageBean redBagGiftPageBean) {
        fetchingGiftList = false;
        hideLoading();
        this.redBagGiftPageBean = redBagGiftPageBean;
        // Adds only the new page's gifts at the end; rows already shown stay.
        redBagGiftAdapter.appendData(redBagGiftPageBean.getGiftBeanList());
    }

    @Override
    public void fetchGiftListFailure(String message) {
        fetchingGiftList = false;
        hideLoading();
        showToast(message);
    }

    @Override
    public void fetchGiftCodeSuccess(RedBagGiftBean bean) {
        hideLoading();
        // The bean now carries the gift code the presenter wrote into it.
        UiManager.getInstance().showRedBagExchangeGiftDialog(bean);
    }

    @Override
    public void fetchGiftCodeFailure(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 不需要
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible row 5 with 5 rows visible gives 10, which equals a total of
            // 10, so the last row is on screen and the next page is requested if none is pending
            // and the page check passes.
            int scrollCount = firstVisibleItem + visibleItemCount;
            if (scrollCount == totalItemCount && totalItemCount > 0 && !fetchingGiftList) {
                // 加载下一页
                if (redBagGiftPageBean.getCurrentPageNumber() <= redBagGiftPageBean.getMaxPageNumber()) {
                    fetchRedBagGiftList();
                }
            }
        }
    };


}
