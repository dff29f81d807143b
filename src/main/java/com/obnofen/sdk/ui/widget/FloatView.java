/*
 * Wraps a 50dp image that acts as the floating icon and drives its idle animation. Icons come from
 * resource ids given to the setters, or from the "channel_float_view" drawable when left at 0;
 * setNormalIcon and setSideIcon swap the image background. startFloatAnim builds a two-second set
 * that fades the image to half opacity, plus an optional caller animation, and switches to the
 * side icon when it ends. isRunAnim blocks a second start until stopFloatAnim cancels the set,
 * clears it from the image and resets the flag. touchHideArea, jumpToMainFrame and
 * clearFloatAnimation all stop it this way and then drop the set.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.ResourceHelper;

/**
 * @Description: 负责显示浮标view
 */
public class FloatView extends FrameLayout {

    public ImageView floatImg;

    /**
     * 0 means not set; the first setNormalIcon or setSideIcon call then resolves the default
     * drawable and stores it here.
     */
    public int floatIconResId;
    public int floatSideIconResId;

    public AnimationSet floatAnimation;

    /**
     * Set only when startFloatAnim starts the set and cleared only by stopFloatAnim. The end
     * listener does not clear it, so after a run finishes a new start is ignored until
     * stopFloatAnim is called.
     */
    public boolean isRunAnim = false;

    public void setFloatIconResId(int floatIconResId) {
        this.floatIconResId = floatIconResId;
    }

    public void setFloatSideIconResId(int floatSideIconResId) {
        this.floatSideIconResId = floatSideIconResId;
    }

    public FloatView(@NonNull Context context) {
        super(context);

        floatImg = new ImageView(context);
        floatImg.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(
                DimensionsUtils.dp2px(50),
                DimensionsUtils.dp2px(50));
        addView(floatImg, params);
        isRunAnim = false;
    }

    public void setNormalIcon() {
        Context context = getContext();
        if (floatIconResId == 0) {
            floatIconResId = ResourceHelper.getDrawableId(context, "channel_float_view");
        }
        // Applied as a background, not as image content, so the FIT_XY scale type does not govern
        // it; the background drawable is stretched to the 50dp bounds.
        floatImg.setBackgroundResource(floatIconResId);
    }

    public void setSideIcon() {
        Context context = getContext();
        if (floatSideIconResId == 0) {
            floatSideIconResId = ResourceHelper.getDrawableId(context, "channel_float_view");
        }
        floatImg.setBackgroundResource(floatSideIconResId);
    }

    public void initView() {
        setNormalIcon();
    }

    /**
     * 初始化动画
     */
    private void initAnimation(Animation animation) {
        Logger.log("initAnimation --> Animation:" + animation);
        try {
            floatAnimation = new AnimationSet(true);
            // Fades the image from full opacity to half opacity.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.5f);
            floatAnimation.addAnimation(alphaAnimation);
            if (animation != null) {
                floatAnimation.addAnimation(animation);
            }
            // A duration set on the set is pushed down to its children, so a caller animation also
            // runs for 2000 ms whatever its own duration.
            floatAnimation.setDuration(2000);
            // Keeps the faded end state after the run instead of snapping back to full opacity.
            floatAnimation.setFillAfter(true);
            floatAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.log("onAnimationStart --> Animation:" + animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.log("onAnimationEnd --> Animation:" + animation);
                    // The icon switches to the side drawable only after the fade ends, and the 0.5
                    // alpha kept by fillAfter stays applied to it.
                    setSideIcon();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Logger.log("onAnimationRepeat --> Animation:" + animation);
                }
            });
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * 开始浮窗动画
     */
    public void startFloatAnim(Animation animation) {
        Logger.log("startFloatAnim --> Animation : " + animation);
        try {
            // 初始化动画
            initAnimation(animation);
            if (isRunAnim) {
                Logger.log("startAnim --> Animation is Running");
                return;
            }
            floatImg.startAnimation(floatAnimation);
            isRunAnim = true;
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public void touchHideArea() {
        Logger.log("touchHideArea , Animation : " + floatAnimation);
        try {
            stopFloatAnim();
            if (floatAnimation != null) {
                floatAnimation = null;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * 跳转到主界面
     */
    public void jumpToMainFrame() {
        Logger.log("jumpToMainFrame , Animation : " + floatAnimation);
        try {
            stopFloatAnim();
            if (floatAnimation != null) {
                floatAnimation = null;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * 清除浮窗动画
     */
    public void clearFloatAnimation() {
        Logger.log("clearFloatAnimation , Animation : " + floatAnimation);
        try {
            stopFloatAnim();
            if (floatAnimation != null) {
                floatAnimation = null;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * 停止浮窗动画
     */
    public void stopFloatAnim() {
        Logger.log("stopFloatAnim");
        try {
            if (floatAnimation != null) {
                floatAnimation.cancel();
            }

            if (floatImg != null) {
                // Removing the animation from the image also drops the kept fill-after state, so
                // the icon returns to full opacity.
                floatImg.clearAnimation();
            }
            isRunAnim = false;
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
