/*
 * Shows a red-bag activity page and acts as the view half of RedBagContract, which it drives
 * through a presenter. initData first shows the no-role placeholder and then asks the presenter
 * for the config. The presenter's callbacks either switch the page to a placeholder state or fill
 * in role info and the lists. When the config loads, a level list and a pay list are built as two
 * pages of a pager that cannot be swiped, and two tab labels switch between them. A single-thread
 * scheduler posts a refresh of both adapters every second until the view detaches. The loading
 * dialog is shown before each presenter request and hidden in the callbacks.
 */
package com.obnofen.sdk.ui.redbag.pageredbag;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagListAdapter;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagViewPagerAdapter;
import com.zennerel.extension.common.ui.base.BaseFrameLayout;
import com.zennerel.extension.common.ui.widget.NoScrollViewPager;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RedBagPageLayout extends BaseFrameLayout implements RedBagContract.RedBagView {

    /**
     * Must be set through setPresenter before initData, which calls it right away.
     */
    public RedBagContract.Presenter mPresenter;

    public TextView roleNameTextView;
    public TextView roleInfoTextView;
    public TextView shareGameTextView;
    public TextView activityRuleTextView;

    public TextView emptyContentTextView;

    public View redBagListContainer;
    public TextView bonusRemainTextView;
    public TextView levelRedBagTextView;
    public TextView payRedBagTextView;
    public NoScrollViewPager redBagViewPager;

    public ListView levelRedBagListView;
    public RedBagListAdapter levelRedBagListAdapter;
    public ListView payRedBagListView;
    public RedBagListAdapter payRedBagListAdapter;

    public RedBagViewPagerAdapter redBagViewPagerAdapter;

    /**
     * Stored only by fetchRedBagConfigInfoSuccess. The share and rule clicks read it later.
     */
    public RedBagConfigBean redBagConfigBean;

    /**
     * Both adapters share this listener. The presenter reports the result back through
     * receiveRedBagSuccess(type, itemIndex) or receiveRedBagFailure, and both of those hide the
     * loading dialog.
     */
    public final HgBaseListAdapter.OnItemClickListener<RedBagBean>
            redBagListItemListener = (action, view, position, data) -> {
        // 领取红包
        showLoading();
        mPresenter.receiveRedBag(this, position, data);
    };

    /**
     * Created in startRefreshListView, then shut down and set to null in onDetachedFromWindow.
     */
    public ScheduledExecutorService redBagListRefreshCountDownTimer;

    public RedBagPageLayout(@NonNull Activity activity) {
        super(activity, true);
    }

    @Override
    public int initLayoutId() {
        return ResourceHelper.getLayoutId(mActivity, "hg6kw_layout_page_red_bag");
    }

    @Override
    public void initView() {
        roleNameTextView = findViewById(loadId("roleNameTextView"));
        roleInfoTextView = findViewById(loadId("roleInfoTextView"));
        shareGameTextView = findViewById(loadId("shareGameTextView"));
        activityRuleTextView = findViewById(loadId("activityRuleTextView"));

        emptyContentTextView = findViewById(loadId("emptyContentTextView"));

        redBagListContainer = findViewById(loadId("redBagListContainer"));
        bonusRemainTextView = findViewById(loadId("bonusRemainTextView"));
        levelRedBagTextView = findViewById(loadId("levelRedBagTextView"));
        payRedBagTextView = findViewById(loadId("payRedBagTextView"));
        redBagViewPager = findViewById(loadId("redBagViewPager"));

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The same layout is inflated twice with no parent, which gives two separate ListView
        // objects that can each become a pager page.
        levelRedBagListView = (ListView) inflater.inflate(
                ResourceHelper.getLayoutId(mActivity, "hg6kw_layout_red_bag_listview"),
                null, false);
        payRedBagListView = (ListView) inflater.inflate(
                ResourceHelper.getLayoutId(mActivity, "hg6kw_layout_red_bag_listview"),
                null, false);

        shareGameTextView.setOnClickListener(this);
        activityRuleTextView.setOnClickListener(this);
        levelRedBagTextView.setOnClickListener(this);
        payRedBagTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This has to come before showLoading, because setViewNoRoleInfo itself hides the loading
        // dialog and would otherwise dismiss it straight away.
        setViewNoRoleInfo();

        showLoading();
        mPresenter.fetchRedBagConfig(this);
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
    public void setViewNoRoleInfo() {
        hideLoading();

        roleNameTextView.setText(getString("hg6kw_no_role_info"));
        roleInfoTextView.setText(getString("hg6kw_no_level_info"));
        shareGameTextView.setVisibility(View.INVISIBLE);
        activityRuleTextView.setVisibility(View.INVISIBLE);
        redBagListContainer.setVisibility(View.GONE);

        emptyContentTextView.setVisibility(View.VISIBLE);
        emptyContentTextView.setText(ResourceHelper.getString(mActivity,
                "hg6kw_text_red_bag_activity_invalid_no_role_info"));
    }

    @Override
    public void setViewServerNotInActivity() {
        hideLoading();

        roleNameTextView.setText(getString("hg6kw_no_role_info"));
        roleInfoTextView.setText(getString("hg6kw_no_level_info"));
        shareGameTextView.setVisibility(View.INVISIBLE);
        activityRuleTextView.setVisibility(View.INVISIBLE);
        redBagListContainer.setVisibility(View.GONE);

        emptyContentTextView.setVisibility(View.VISIBLE);
        emptyContentTextView.setText(ResourceHelper.getString(mActivity,
                "hg6kw_text_red_bag_activity_invalid_server_inactive"));
    }

    /**
     * Shows the share and rule buttons but leaves the list container, the empty text and the
     * loading dialog as they are.
     */
    @Override
    public void setRoleInfo(String roleName, String serverName, String levelName) {
        roleNameTextView.setText(roleName);
        // The template takes two arguments in order, server name first and then level name.
        roleInfoTextView.setText(String.format(getString("hg6kw_template_red_bag_role_info"),
                serverName, levelName));
        activityRuleTextView.setVisibility(View.VISIBLE);
        shareGameTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == shareGameTextView) {
            // 分享游戏
            UiManager.getInstance().showRedBagGameSharingDialog(
                    redBagConfigBean.getGameSharingQRCodeUrl(),
                    redBagConfigBean.getGameSharingUrl());

        } else if (v == activityRuleTextView) {
            // 活动规则
            showActivityRule();

        } else if (v == levelRedBagTextView) {
            // 等级红包
            showLevelRedBagListView();

        } else if (v == payRedBagTextView) {
            // 充值红包
            showPayRedBagListView();
        }
    }

    private void showActivityRule() {
        String activityRuleTitle = getString("hg6kw_red_bag_activity_rule");
        String activityRule = redBagConfigBean.getActivityRule();
        UiManager.getInstance().showRedBagMessageAlertDialog(activityRuleTitle, activityRule);
    }

    private void showLevelRedBagListView() {
        // The selected state only marks the active tab label. The page switch itself is the
        // setCurrentItem call below.
        levelRedBagTextView.setSelected(true);
        payRedBagTextView.setSelected(false);

        // Index 0 is the level list because initRedBagListData adds levelRedBagListView to the
        // pager first.
        redBagViewPager.setCurrentItem(0);
    }

    private void showPayRedBagListView() {
        levelRedBagTextView.setSelected(false);
        payRedBagTextView.setSelected(true);

        // Index 1 is the pay list, the second view that initRedBagListData adds.
        redBagViewPager.setCurrentItem(1);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.log("red bag page detach");
        // Shutting down stops the once-per-second posts. Setting the field to null means a later
        // startRefreshListView will not try to shut it down again.
        if (null != redBagListRefreshCountDownTimer) {
            redBagListRefreshCountDownTimer.shutdown();
            redBagListRefreshCountDownTimer = null;
        }
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void fetchRedBagConfigInfoSuccess(RedBagConfigBean config) {
        hideLoading();

        emptyContentTextView.setVisibility(View.GONE);
        redBagListContainer.setVisibility(View.VISIBLE);

        redBagConfigBean = config;
        // Shows the remaining bonus balance exactly as the config provides it.
        bonusRemainTextView.setText(config.getBonusBalance());

        // The level tab starts out selected, which matches the pager's first page (index 0).
        levelRedBagTextView.setSelected(true);
        payRedBagTextView.setSelected(false);

        initRedBagListData();
    }

    @Override
    public void receiveRedBagSuccess(int redBagType, int itemIndex) {
        hideLoading();
        UiManager.getInstance().showRedBagReceiveSuccessToast();

        // A pay red bag updates the pay adapter, while new and level red bags both live in the
        // level list. For example, (RED_BAG_TYPE_NEW, 2) marks row 2 of the level list. Any other
        // type shows only the toast.
        switch (redBagType) {
            case RedBagBean.RED_BAG_TYPE_PAY:
                payRedBagListAdapter.setRedBagStatusReceived(itemIndex);
                payRedBagListAdapter.notifyDataSetChanged();
                break;
            case RedBagBean.RED_BAG_TYPE_NEW:
            case RedBagBean.RED_BAG_TYPE_LEVEL:
                levelRedBagListAdapter.setRedBagStatusReceived(itemIndex);
                levelRedBagListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void receiveRedBagFailure(String errMsg) {
        hideLoading();
        showToast(errMsg);
    }

    private void initRedBagListData() {
        levelRedBagListView.setDividerHeight(DimensionsUtils.dp2px(1));
        // Both adapters are always created, even when the pay tab is hidden, so the refresh timer
        // and receiveRedBagSuccess always have two adapter objects to work with.
        levelRedBagListAdapter = new RedBagListAdapter(mActivity);
        levelRedBagListAdapter.setItemClickListener(redBagListItemListener);
        levelRedBagListAdapter.setListView(levelRedBagListView);

        payRedBagListView.setDividerHeight(DimensionsUtils.dp2px(1));
        payRedBagListAdapter = new RedBagListAdapter(mActivity);
        payRedBagListAdapter.setItemClickListener(redBagListItemListener);
        payRedBagListAdapter.setListView(payRedBagListView);

        List<View> listViews = new ArrayList<>();
        // The pay tab is hidden when the pay status is invalid or the pay list is empty. In that
        // case the pay ListView gets no adapter.
        if (redBagConfigBean.getPayRedBagStatus() == RedBagConfigBean.PAY_RED_BAG_INVALID
                || redBagConfigBean.getPayRedBagList().isEmpty()) {
            payRedBagTextView.setVisibility(View.GONE);

        } else {
            payRedBagListAdapter.setData(redBagConfigBean.getPayRedBagList());
            payRedBagListView.setAdapter(payRedBagListAdapter);
        }

        levelRedBagListAdapter.setData(redBagConfigBean.getLevelRedBagList());
        levelRedBagListView.setAdapter(levelRedBagListAdapter);

        // The order of pages fixes the indices that showLevelRedBagListView (0) and
        // showPayRedBagListView (1) rely on. The pay page is added even when its tab is hidden.
        listViews.add(levelRedBagListView);
        listViews.add(payRedBagListView);

        redBagViewPagerAdapter = new RedBagViewPagerAdapter(listViews);
        // With swiping turned off, the page changes only through the tab clicks, which also update
        // the selected state of the labels.
        redBagViewPager.setPageScrollEnabled(false);
        redBagViewPager.setAdapter(redBagViewPagerAdapter);

        // 循环更新红包领取状态
        startRefreshListView();
    }

    private void startRefreshListView() {
        // 避免重复触发
        if (null != redBagListRefreshCountDownTimer) {
            // Shutting down the old scheduler stops its periodic task, so a second config load
            // does not leave two refresh loops running.
            redBagListRefreshCountDownTimer.shutdown();
        }

        redBagListRefreshCountDownTimer = Executors.newScheduledThreadPool(1);
        // The task runs first with no delay and then every second on the pool's thread.
        redBagListRefreshCountDownTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The adapter refresh is posted to UiManager.MAIN_HANDLER so that it runs on that
                // handler's thread and not on the scheduler thread.
                UiManager.MAIN_HANDLER.post(() -> {
                    levelRedBagListAdapter.notifyDataSetChanged();
                    payRedBagListAdapter.notifyDataSetChanged();
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }
}
