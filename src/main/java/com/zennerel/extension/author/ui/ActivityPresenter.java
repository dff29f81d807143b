/*
 * Decides the launch path of the pre-authorization screen and carries it out through the View.
 * init picks the channel splash activity, splash image, consent, permission request or game start
 * from configuration. requestPermission and jumpToGame are the last two steps, and jumpToGame ends
 * the flow by starting the game activity, finishing the current one and detaching the view.
 */
package com.zennerel.extension.author.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zennerel.extension.author.manager.PreAuthorConfigs;
import com.zennerel.extension.author.models.MetaData;
import com.zennerel.extension.author.utils.Logger;
import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.manager.MsaManager;
import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.permission.interfaces.IPermissionRequestCallback;
import com.zennerel.extension.permission.manager.PermissionManager;

import java.util.List;

/**
 * 业务实现类
 */
public class ActivityPresenter implements ActivityContract.Presenter
{
    /**
     * Cleared by onDetached, which jumpToGame calls after the game activity is started.
     */
    private ActivityContract.View mView;

    public ActivityPresenter( ActivityContract.View view)
    {
        mView = view;
    }

    /**
     * The view closes itself before the reference is dropped; PreAuthorActivity's dismiss finishes
     * the activity with no transition.
     */
    @Override
    public void onDetached()
    {
        // 先执行 View 实例相关关闭方法
        mView.dismiss();
        mView = null;
    }

    @Override
    public void init(Activity activity)
    {
        Logger.log("init --> " + activity);
        try
        {
            // Only as the root of its task does the activity run the full flow, checking the
            // channel activity first, then the splash image, then consent, then the permission
            // flag.
            if (activity.isTaskRoot())
            {
                if (PreAuthorConfigs.isChannelSplashActivity(activity))
                {
                    mView.showChannelSplashActivity();
                }
                else if (PreAuthorConfigs.isChannelSplashPng(activity))
                {
                    mView.showChannelSplashPng();
                }
                else
                {
                    if (PreAuthorConfigs.isPreAuthorization(activity))
                    {
                        mView.showPreAuthorization();
                    }
                    else
                    {
                        // 请求权限
                        if (CommonConfigs.isRequestPermissionOnPreAuthor(activity))
                        {
                            requestPermission(activity);
                        }
                        else
                        {
                            jumpToGame(activity);
                        }
                    }
                }
            }
            else
            {
                // Not the task root: if opened again from the launcher with ACTION_MAIN it goes
                // straight to the game; any other intent leaves it as it is.
                Intent intent = activity.getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN))
                {
                    jumpToGame(activity);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while choosing a step sends the user straight on to the game.
            jumpToGame(activity);
        }
    }

    @Override
    public void requestPermission(Activity activity)
    {
        try
        {
            // Closes open consent or exit dialogs first so none stays on screen while permissions
            // are requested.
            mView.closeAllDialog();
            // Each of the three callbacks ends in jumpToGame, so the game starts whether
            // permissions are granted or refused; a refusal first shows a short toast.
            PermissionManager.getInstance().requestPermission(activity, 4257, new IPermissionRequestCallback()
            {
                @Override
                public void onPermissionsAccess(int requestCode)
                {
                    jumpToGame(activity);
                }

                @Override
                public void onPermissionsRefused(int requestCode, List<String> deniedPermissions)
                {
                    Toast.makeText(activity, "用户已拒绝授予权限", Toast.LENGTH_SHORT).show();
                    jumpToGame(activity);
                }

                @Override
                public void onPermissions()
                {
                    jumpToGame(activity);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void jumpToGame(Activity activity)
    {
        try
        {
            boolean preAuthorGetOaId = CommonConfigs.isGetOaIdOnPreAuthor(activity);
            Logger.log("isPreAuthorGetOaId : " + preAuthorGetOaId);
            // OaId setup through MsaManager runs before the game starts, and only when the same
            // flag PreAuthorApplication checks is on.
            if (preAuthorGetOaId)
            {
                Logger.log("===> PreAuthor init OaId");
                MsaManager.getInstance().initOaId(activity);
            }
            // 游戏 Activity
            String game = MetaDataUtils.getMetaData(activity, MetaData.GAME_ACTIVITY, "com.flamingo_inc.iceberg.duckninja.sdk6kw.MainActivity");
            Logger.log("Game Activity : " + game);
            Class clazz = Class.forName(PreAuthorConfigs.isDemoTest(activity) ? "com.zennerel.demo.GameActivity" : game);
            activity.startActivity(new Intent(activity, clazz));
            activity.finish();
            // Finish and detach run only when the start succeeds; if the class cannot be loaded or
            // started, the error is printed and the current activity stays open.
            onDetached();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
