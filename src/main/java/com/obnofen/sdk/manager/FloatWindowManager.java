/*
 * Connects the floating icon to dialogs, the shake sensor and a stored preference. floatViewState
 * gates whether the icon is shown at all, and floatViewType picks both its drawables and which
 * dialog a tap opens. init must run before showFloatView, because it initialises FloatViewManager
 * and installs the listener that routes taps and drops onto the hide strip.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;

import com.obnofen.sdk.interfaces.listener.IFloatViewListener;
import com.obnofen.sdk.interfaces.listener.ISensorListener;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

public class FloatWindowManager {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    public static final int TYPE_REGULAR = 0;
    public static final int TYPE_RED_BAG = 1;

    public static final FloatWindowManager instance = new FloatWindowManager();
    public int floatViewState = STATE_CLOSE;
    public int floatViewType = TYPE_REGULAR;
    public Activity mActivity;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
        ShakeSensorManager.getInstance().unRegister(activity);
        UiManager.getInstance().dismissRedBagDialog();
        UiManager.getInstance().dismissFloatWindowWebDialog();
    }

    /**
     * The Activity passed here is captured by the listener and used for later sensor registration
     * and the preference lookup.
     */
    public void init(final Activity activity) {
        FloatViewManager.getInstance().init(activity);
        FloatViewManager.getInstance().setFloatViewListener(new IFloatViewListener() {
            @Override
            public void onOpenFloatWindow() {
                if (floatViewType == TYPE_REGULAR) {
                    UiManager.getInstance().showFloatWindowWebDialog();
                } else if (floatViewType == TYPE_RED_BAG) {
                    UiManager.getInstance().showRedBagDialog();
                }
            }

            @Override
            public void onTriggerHideFloatViewArea() {
                // Dropping onto the strip registers the shake sensor, so a shake can bring the
                // icon back through the action set in showFloatView. When the stored flag is false
                // the alert dialog is shown; otherwise the icon is hidden straight away.
                ShakeSensorManager.getInstance().register(activity);
                boolean isFloatHideAreaNotShowAnyMore = SharedPreferencesUtils.loadCacheData(activity, "Base6kw",
                        "not_show_float_hide_area_anymore", Boolean.FALSE);
                if (!isFloatHideAreaNotShowAnyMore) {
                    UiManager.getInstance().showFloatHideAreaAlertDialog();
                } else {
                    FloatViewManager.getInstance().hideFloatView();
                }
            }
        });
    }

    public void recycle() {
        FloatViewManager.getInstance().recycle();
    }

    public void setFloatViewState(int floatViewState) {
        this.floatViewState = floatViewState;
    }

    public void setFloatViewType(int floatViewType) {
        this.floatViewType = floatViewType;
    }

    public void showFloatView(final Activity activity) {
        // In the closed state nothing happens, including no sensor setup.
        if (floatViewState == STATE_CLOSE) {
            return;
        }
        // Only the red bag type has a separate side icon; the regular type uses one drawable for
        // both.
        int floatViewDrawableId = floatViewType == TYPE_RED_BAG
                ? ResourceHelper.getDrawableId(activity, "hg6kw_pic_red_bag_float_icon")
                : ResourceHelper.getDrawableId(activity, "channel_float_view");
        int floatViewSideDrawableId = floatViewType == TYPE_RED_BAG
                ? ResourceHelper.getDrawableId(activity, "hg6kw_pic_red_bag_float_side_icon")
                : ResourceHelper.getDrawableId(activity, "channel_float_view");
        FloatViewManager.getInstance().setFloatIconDrawableResId(floatViewDrawableId);
        FloatViewManager.getInstance().setFloatIconSideDrawableResId(floatViewSideDrawableId);
        FloatViewManager.getInstance().showFloatView();
        // The shake action calls the resetting showFloatView(), which puts the icon back at its
        // starting position and unregisters the sensor again.
        ShakeSensorManager.getInstance().init(activity, new ISensorListener() {
            @Override
            public void action() {
                FloatViewManager.getInstance().showFloatView();
                ShakeSensorManager.getInstance().vibrate();
            }
        });
    }

}
