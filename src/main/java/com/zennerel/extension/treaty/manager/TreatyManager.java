/*
 * Holds one process-wide TreatyManager and, through it, the agreement dialog created most
 * recently. Each showTreaty call is queued on the activity's UI thread; it dismisses a previous
 * dialog that is still showing and then builds and shows a new one for the requested type. The
 * host activity's resume, pause, destroy and result callbacks are forwarded to that dialog so its
 * web view can follow the activity. The reference is not cleared on dismissal, so forwarding goes
 * to the last dialog shown until the next showTreaty call replaces it. Exceptions are printed and
 * not rethrown.
 */
package com.zennerel.extension.treaty.manager;

import android.app.Activity;
import android.content.Intent;

import com.zennerel.extension.treaty.models.TreatyType;
import com.zennerel.extension.treaty.ui.TreatyDialog;

public class TreatyManager {

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance.
     */
    private static volatile TreatyManager instance;

    /**
     * Set only inside the showTreaty tasks and only ever replaced, never reset to null.
     */
    private TreatyDialog mTreatyDialog;

    private TreatyManager() {
    }

    public static TreatyManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, keeps two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (TreatyManager.class) {
                if (instance == null) {
                    instance = new TreatyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 展示协议
     *
     * @param activity 当前Activity
     * @param type     协议类型
     */
    public void showTreaty(final Activity activity, TreatyType type) {
        try {
            // The try only guards posting the task; code inside the lambda runs later on the UI
            // thread, outside this catch.
            activity.runOnUiThread(() -> {
                // Dismissing the old dialog first keeps at most one agreement dialog on screen.
                if (mTreatyDialog != null && mTreatyDialog.isShowing()) {
                    mTreatyDialog.dismiss();
                }
                mTreatyDialog = new TreatyDialog(activity, type);
                mTreatyDialog.show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示协议
     *
     * @param activity 当前Activity
     * @param appId    应用ID（联运协议需要）
     * @param type     协议类型
     */
    public void showTreaty(final Activity activity, String appId, TreatyType type) {
        // The appId is only used by the UNION_TREATY template; the two-argument overload passes an
        // empty string.
        try {
            activity.runOnUiThread(() -> {
                if (mTreatyDialog != null && mTreatyDialog.isShowing()) {
                    mTreatyDialog.dismiss();
                }
                mTreatyDialog = new TreatyDialog(activity, appId, type);
                mTreatyDialog.show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请在主Activity的onResume方法中调用
     */
    public void onActivityResume() {
        try {
            // This is a no-op until the first showTreaty task has run.
            if (mTreatyDialog != null) {
                mTreatyDialog.onActivityResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请在主Activity的onPause方法中调用
     */
    public void onActivityPause() {
        try {
            if (mTreatyDialog != null) {
                mTreatyDialog.onActivityPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请在主Activity的onDestroy方法中调用
     */
    public void onActivityDestroy() {
        try {
            if (mTreatyDialog != null) {
                mTreatyDialog.onActivityDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请在主Activity的onActivityResult方法中调用
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        响应数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (mTreatyDialog != null) {
                mTreatyDialog.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
