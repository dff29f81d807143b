/*
 * Hosts the pre-authorization launch screen as the View side of ActivityContract, with
 * ActivityPresenter choosing the first step. The screen may launch a channel splash activity for a
 * result, hold a splash image for 1.5 seconds, show the consent dialog until a stored flag says it
 * was shown, show the exit dialog, request permissions or start the game. Each step ends by
 * choosing the next from PreAuthorConfigs and CommonConfigs in the same order. Event bus observers
 * tied to this activity let dialogs ask for exit, consent or permissions, and TreatyManager
 * receives this activity's results and lifecycle calls.
 */
package com.zennerel.extension.author.ui;

import static com.zennerel.extension.author.models.Constants.CHANNEL_SPLASH_LANDSCAPE;
import static com.zennerel.extension.author.models.Constants.CHANNEL_SPLASH_PORTRAIT;
import static com.zennerel.extension.author.models.Constants.ShareFileName;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zennerel.extension.author.manager.PreAuthorConfigs;
import com.zennerel.extension.author.models.CacheKey;
import com.zennerel.extension.author.models.InAppEvents;
import com.zennerel.extension.author.ui.dialog.exit.ExitDialog;
import com.zennerel.extension.author.ui.dialog.preAuthor.PreAuthorDialog;
import com.zennerel.extension.author.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.ui.LoadingDialog;
import com.zennerel.extension.common.ui.base.activity.BasePresenterActivity;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.common.utils.ScreenUtils;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;
import com.zennerel.extension.treaty.manager.TreatyManager;

import java.io.InputStream;

/**
 * PreAuthor
 */
public class PreAuthorActivity extends BasePresenterActivity<ActivityPresenter> implements ActivityContract.View
{
    // ActivityResult
    private static final int CHANNEL_SPLASH_ACTIVITY_REQUEST_CODE = 0xA1B1;

    // 加载框
    private LoadingDialog loadingDialog;

    /**
     * Found by view id name in initView; showChannelSplashPng draws the splash bitmap into it.
     */
    private ImageView channelSplashImg;

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected int initLayoutId()
    {
        // The layout is found by its resource name rather than a generated id.
        return loadLayout("author_activity_pre_author");
    }

    @Override
    protected void initData()
    {
        // Event payloads are void and ignored; each event only triggers its matching step.
        try
        {
            // Observers are registered with this activity as owner, and before init, because init
            // may open dialogs that post these events.
            // 退出对话框
            HgEventBus.get().with(InAppEvents.SHOW_EXIT, void.class).observe(this, ignored -> showExit());
            // 隐私申请对话框
            HgEventBus.get().with(InAppEvents.SHOW_PRE_AUTHOR, void.class).observe(this, ignored -> showPreAuthorization());
            // 请求权限
            HgEventBus.get().with(InAppEvents.REQUEST_PERMISSION, void.class).observe(this, ignored -> mPresenter.requestPermission(this));
            // 入口
            mPresenter.init(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView()
    {
        try
        {
            // If the lookup fails the error is logged and the field may stay null.
            channelSplashImg = findViewById(ResourceHelper.getViewId(this, "author_channel_img"));
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    //region 闪屏 ⚡
    /**
     * 显示渠道 Activity 闪屏
     */
    @Override
    public void showChannelSplashActivity()
    {
        Logger.log("showChannelSplashActivity");
        try
        {
            // An empty name falls through the same order init uses after this step: splash image,
            // consent, permission, then game.
            String channelActivity = PreAuthorConfigs.getChannelSplashActivity(this);
            Logger.log("Channel Splash Activity : " + channelActivity);
            if (TextUtils.isEmpty(channelActivity))
            {
                // 开关有 , Activity 没有 , 走 Png
                if (PreAuthorConfigs.isChannelSplashPng(this))
                {
                    showChannelSplashPng();
                }
                else
                {
                    // 隐私协议开关
                    if (PreAuthorConfigs.isPreAuthorization(this))
                    {
                        // 直接显示隐私条约
                        showPreAuthorization();
                    }
                    else
                    {
                        // 请求权限
                        if (CommonConfigs.isRequestPermissionOnPreAuthor(this))
                        {
                            mPresenter.requestPermission(this);
                        }
                        else
                        {
                            // 游戏启动
                            mPresenter.jumpToGame(this);
                        }
                    }
                }
            }
            else
            {
                // Channel Activity
                Class clazz = Class.forName(channelActivity);
                // Started for a result so onActivityResult can continue the flow with the fixed
                // request code when the channel activity returns.
                startActivityForResult(new Intent(this, clazz), CHANNEL_SPLASH_ACTIVITY_REQUEST_CODE);
            }
        }
        catch (ClassNotFoundException e)
        {
            // The channel activity cannot be loaded: the flow goes on as on its return.
            Logger.error(e);
            onActivityResult(CHANNEL_SPLASH_ACTIVITY_REQUEST_CODE, RESULT_CANCELED, null);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * 闪屏启动
     */
    @Override
    public void showChannelSplashPng()
    {
        Logger.log("showChannelSplashPng");
        try
        {
            // Picks the landscape asset when the screen is landscape, otherwise the portrait one.
            String path = ScreenUtils.isScreenLandscape(this) ? CHANNEL_SPLASH_LANDSCAPE : CHANNEL_SPLASH_PORTRAIT;
            InputStream in = getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            channelSplashImg.setImageBitmap(bitmap);
            // Alpha runs from 1.0 to 1.0, so nothing fades: the animation only holds the opaque
            // image for 1500 ms and its end starts the next step; a repeat count of 0 means it
            // plays once, so the reverse mode has no effect.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(0);
            anim.setDuration(1500);
            channelSplashImg.setAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    Logger.log("onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    Logger.log("onAnimationEnd");
                    // Clears the bitmap before moving on so the splash is no longer shown under
                    // the next step.
                    channelSplashImg.setImageBitmap(null);

                    // 隐私协议开关
                    if (PreAuthorConfigs.isPreAuthorization(PreAuthorActivity.this))
                    {
                        // 闪屏完直接显示隐私条约
                        showPreAuthorization();
                    }
                    else
                    {
                        // 请求权限
                        if (CommonConfigs.isRequestPermissionOnPreAuthor(PreAuthorActivity.this))
                        {
                            // After the splash the order is consent, then permission, then game;
                            // the channel activity is not checked again.
                            mPresenter.requestPermission(PreAuthorActivity.this);
                        }
                        else
                        {
                            // 游戏启动
                            mPresenter.jumpToGame(PreAuthorActivity.this);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }
    //endregion

    @Override
    public void showPreAuthorization()
    {
        // Can be called from any thread; the dialog is created and shown on the UI thread.
        runOnUiThread(() ->{
            try
            {
                // 隐私协议在首次启动 Activity 显示
                boolean hasShowPrivate = SharedPreferencesUtils.loadCacheData(this, ShareFileName, CacheKey.HAS_SHOW_PRE_AUTHOR, false);
                Logger.log("showPreAuthorization --> hasShowPrivate : " + hasShowPrivate);
                if (hasShowPrivate)
                {
                    if (CommonConfigs.isRequestPermissionOnPreAuthor(this))
                    {
                        mPresenter.requestPermission(this);
                    }
                    else
                    {
                        mPresenter.jumpToGame(this);
                    }
                }
                else
                {
                    // Closes any open dialog so the consent dialog is the only one shown, and
                    // keeps it in the field so closeAllDialog can dismiss it later.
                    closeAllDialog();
                    mPreAuthorDialog = new PreAuthorDialog(this);
                    mPreAuthorDialog.show();
                }
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        });
    }

    private ExitDialog mExitDialog;
    @Override
    public void showExit()
    {
        runOnUiThread(() ->{
            try
            {
                // Same pattern as consent: any open dialog is dismissed before the new exit dialog
                // is shown.
                closeAllDialog();
                mExitDialog = new ExitDialog(this);
                mExitDialog.show();
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        });
    }

    private PreAuthorDialog mPreAuthorDialog;
    @Override
    public void closeAllDialog()
    {
        try
        {
            // Each dialog is dismissed only if it exists and is showing, so calling this with none
            // open does nothing.
            if (mPreAuthorDialog != null && mPreAuthorDialog.isShowing())
            {
                mPreAuthorDialog.dismiss();
            }
            if (mExitDialog != null && mExitDialog.isShowing())
            {
                mExitDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // TreatyManager is called before the request code check, so it sees every result, whatever
        // its code.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult --> RequestCode : " + requestCode + " , ResultCode : " + resultCode + " , Intent : " + data);
        // Results of a treaty page's file chooser go to the treaty dialog's web view.
        TreatyManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // Other request codes end here; only the channel activity's return, or the
        // ClassNotFoundException path in showChannelSplashActivity, continues the flow.
        if (requestCode != CHANNEL_SPLASH_ACTIVITY_REQUEST_CODE)
        {
            return;
        }
        // 通道 Activity 回调 , 如果开关开启 , 执行闪屏图
        if (PreAuthorConfigs.isChannelSplashPng(this))
        {
            // Only the channel activity's return continues with the splash image, consent,
            // permission, then game, and never the channel activity again.
            showChannelSplashPng();
        }
        else if (PreAuthorConfigs.isPreAuthorization(this))
        {
            // Without a splash image the flow continues with consent, then permission, then game,
            // the same order init uses.
            showPreAuthorization();
        }
        else if (CommonConfigs.isRequestPermissionOnPreAuthor(this))
        {
            mPresenter.requestPermission(this);
        }
        else
        {
            mPresenter.jumpToGame(this);
        }
    }

    // The treaty dialog's web view follows this activity, which hosts it.
    @Override
    protected void onResume()
    {
        // TreatyManager is resumed after super.onResume, but paused and destroyed before the
        // superclass calls, mirroring the activity's own lifecycle order.
        super.onResume();
        TreatyManager.getInstance().onActivityResume();
    }

    @Override
    protected void onPause()
    {
        TreatyManager.getInstance().onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        TreatyManager.getInstance().onActivityDestroy();
        super.onDestroy();
    }

    //region 父类抽象
    @Override
    public void showLoading(String message)
    {
        // Each call makes and shows a new LoadingDialog and keeps it in the field, so hideLoading
        // dismisses only the most recent one.
        runOnUiThread(() ->{
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        });
    }

    @Override
    public void hideLoading()
    {
        runOnUiThread(() ->{
            if (loadingDialog!= null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void dismiss()
    {
        // Finishes on the UI thread and passes 0, 0 to overridePendingTransition so no exit
        // animation plays.
        runOnUiThread(()->{
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    protected ActivityPresenter initPresenter()
    {
        // The presenter receives this activity as its view, which onDetached later clears.
        return new ActivityPresenter(this);
    }
    //endregion
}
