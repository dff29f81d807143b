/*
 * Hosts three page layouts in one container and switches among them through a navigation bar.
 * initView builds the navigation and finds the container. initData then creates one shared
 * presenter, builds the pages, subscribes to a refresh event and opens the red-bag page. initView
 * must therefore run first, since that switch uses mNavigation and containerMain. currentPage
 * guards each switch, so tapping the active tab does nothing.
 */
package com.obnofen.sdk.ui.redbag;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.redbag.pagegift.GiftPageLayout;
import com.obnofen.sdk.ui.redbag.pageprofile.ProfilePageLayout;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagPageLayout;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

public class RedBagDialog extends BaseDialog {

    /**
     * Default only marks the starting state, so the first page switch always goes through.
     */
    public enum Page {Default, Profile, RedBag, Gift}

    /**
     * The only writes are in the three showPage methods, which keep it equal to the page currently
     * in containerMain.
     */
    public Page currentPage = Page.Default;

    public RedBagContract.Presenter mPresenter;

    public View closeView;
    public FrameLayout containerMain;

    public RedBagNavigation mNavigation;
    public ProfilePageLayout profilePageLayout;
    public RedBagPageLayout redBagPageLayout;
    public GiftPageLayout giftPageLayout;

    public RedBagDialog(Activity activity) {
        super(activity, DialogType.FloatMain);
    }

    /**
     * The tab highlight is updated before the swap. removeAllViews detaches the previous page,
     * which the refresh handler in initData relies on when it checks isAttachedToWindow.
     */
    private void showPageProfile() {
        if (currentPage == Page.Profile) {
            return;
        }
        currentPage = Page.Profile;
        mNavigation.showPageProfile();
        containerMain.removeAllViews();
        containerMain.addView(profilePageLayout);
    }

    private void showPageRedbag() {
        if (currentPage == Page.RedBag) {
            return;
        }
        currentPage = Page.RedBag;
        mNavigation.showPageRedbag();
        containerMain.removeAllViews();
        containerMain.addView(redBagPageLayout);
    }

    private void showPageGift() {
        if (currentPage == Page.Gift) {
            return;
        }
        currentPage = Page.Gift;
        mNavigation.showPageGift();
        containerMain.removeAllViews();
        containerMain.addView(giftPageLayout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag");
    }

    @Override
    public void initView() {
        final View navigationBar = rootView.findViewById(loadId("navigation_bar"));
        // The dialog itself is the click listener, so navigation taps arrive in onClick alongside
        // the close button.
        mNavigation = new RedBagNavigation(mActivity, navigationBar, this);
        closeView = rootView.findViewById(loadId("view_close"));
        containerMain = rootView.findViewById(loadId("container_main"));

        closeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // One presenter serves all three pages, and each page passes its own view when calling it.
        mPresenter = new RedBagPresenter();

        profilePageLayout = new ProfilePageLayout(mActivity);
        profilePageLayout.setPresenter(mPresenter);

        redBagPageLayout = new RedBagPageLayout(mActivity);
        redBagPageLayout.setPresenter(mPresenter);

        giftPageLayout = new GiftPageLayout(mActivity);
        giftPageLayout.setPresenter(mPresenter);

        // A refresh posted under this key reloads profile data only while the profile page is the
        // one attached. For example, while the gift tab is showing the event is ignored, and the
        // profile is not refreshed when the user switches back.
        HgEventBus.get().with("fetchRedBagProfileInfo", Void.class).observe(this, ignored -> {
            if (profilePageLayout != null && profilePageLayout.isAttachedToWindow()) {
                Logger.log("刷新红包主页数据");
                profilePageLayout.loadProfilePageData();
            }
        });

        showPageRedbag();
    }

    @Override
    public void onClick(View v) {
        // Navigation checks come first. Each one compares by identity, so only the three tab
        // containers and the close view trigger anything.
        if (mNavigation.profileClicked(v)) {
            showPageProfile();
        } else if (mNavigation.redbagClicked(v)) {
            showPageRedbag();
        } else if (mNavigation.giftClicked(v)) {
            showPageGift();
        } else if (v == closeView) {
            UiManager.getInstance().dismissRedBagDialog();
        }
    }

}
