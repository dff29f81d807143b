/*
 * Shows a draggable 50dp floating icon over an Activity through WindowManager, plus a drop strip
 * at the top of the screen that appears while the icon is dragged. init must run first: it stores
 * the Activity, screen size, touch slop, layout params, two slide animations and a 4-second
 * countdown, and the show methods do nothing while no WindowManager is held. After the icon is
 * shown, the inner touch listener drives the behaviour. It moves the window once the finger passes
 * the slop, snaps it half off the nearer edge on release and restarts the countdown, whose finish
 * slides the icon toward that edge. Taps, and drops onto the strip, are reported to the registered
 * listener.
 */
package com.obnofen.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obnofen.sdk.interfaces.listener.IFloatViewListener;
import com.obnofen.sdk.ui.widget.FloatHideAreaView;
import com.obnofen.sdk.ui.widget.FloatView;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.intefaecs.ICountDownListener;
import com.zennerel.extension.common.utils.CountTimeUtils;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.ScreenUtils;

public class FloatViewManager {

    /**
     * Single shared instance, so every caller reads and writes the same public fields below.
     */
    public static final FloatViewManager instance = new FloatViewManager();

    public WindowManager mWindowManager;
    public IFloatViewListener mListener;
    public FloatView mFloatView;
    public LayoutParams mFloatViewLayoutParams;
    public FloatHideAreaView mFloatHideAreaView;
    public LayoutParams mFloatHideAreaLayoutParams;

    public CountTimeUtils hideIconCountDownTimer;
    public int floatIconDrawableResId;
    public int floatIconSideDrawableResId;
    public int screenWidth, screenHeight;
    public Animation leftAnimation;
    public Animation rightAnimation;
    /**
     * Stored squared so onTouch can compare a squared drag distance without taking a square root.
     */
    public int mTouchSlopSquare;
    /**
     * Set only once a drag passes the slop, and cleared by startAnim, ACTION_DOWN, the release and
     * other actions; it suppresses the countdown's slide and tells a drag from a tap on ACTION_UP.
     */
    public boolean isMoving = false;
    public int mIconSize;
    /**
     * Keeps showFloatView from adding a second icon window, and hideFloatView removes the icon
     * only while this is true.
     */
    public boolean isShow = false;
    /**
     * Edge the icon last snapped to, which picks leftAnimation or rightAnimation when the
     * countdown finishes.
     */
    public boolean isRunAnimLeft = true;
    public Activity mActivity;

    public static FloatViewManager getInstance() {
        return instance;
    }

    public void setFloatViewListener(IFloatViewListener listener) {
        mListener = listener;
    }

    /**
     * Size is a fraction of the screen, so screenWidth and screenHeight must already be set by
     * init; for example 1080x1920 in portrait gives a 756x192 strip, centred at the top.
     */
    private LayoutParams initFloatHideAreaLayoutParams() {
        LayoutParams floatHideAreaParams = new LayoutParams(LayoutParams.TYPE_APPLICATION);
        try {
            floatHideAreaParams.x = 0;
            floatHideAreaParams.y = 0;
            floatHideAreaParams.alpha = 0.5f;
            floatHideAreaParams.format = PixelFormat.RGBA_8888;
            floatHideAreaParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            floatHideAreaParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            if (ScreenUtils.isScreenLandscape(mActivity)) {
                floatHideAreaParams.width = (int) (screenWidth * 0.3);
                floatHideAreaParams.height = (int) (screenHeight * 0.15);
            } else {
                floatHideAreaParams.width = (int) (screenWidth * 0.7);
                floatHideAreaParams.height = (int) (screenHeight * 0.1);
            }
            Logger.log("init --> LayoutParam Width : " + floatHideAreaParams.width);
            Logger.log("init --> LayoutParam Height : " + floatHideAreaParams.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return floatHideAreaParams;
    }

    /**
     * START|TOP gravity makes x and y offsets from the top-left corner, matching the raw screen
     * coordinates that onTouch passes to updateViewLayout; the icon starts on the left edge,
     * halfway down.
     */
    private LayoutParams initFloatViewLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.TYPE_APPLICATION);
        params.x = 0;
        params.y = screenHeight / 2;
        params.format = PixelFormat.RGBA_8888;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.START | Gravity.TOP;
        // 50dp square, the same size as mIconSize, which the touch maths uses for centring and
        // snapping.
        params.width = DimensionsUtils.dp2px(50);
        params.height = DimensionsUtils.dp2px(50);
        return params;
    }

    /**
     * 开始动画
     */
    private void startAnim() {
        Logger.log("startAnim");
        try {
            // Clearing isMoving first lets the countdown's onFinish run its slide; the timer is
            // only started when idle, so repeated calls do not restart a running countdown.
            isMoving = false;
            if (!hideIconCountDownTimer.isStart()) {
                hideIconCountDownTimer.start();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 触发隐藏浮标事件
     */
    private void triggerHideFloatViewEvent() {
        // The icon's animation is cleared before the listener is told, even when no listener is
        // set.
        mFloatView.clearFloatAnimation();
        if (mListener == null) {
            return;
        }
        mListener.onTriggerHideFloatViewArea();
    }

    private void triggerOpenFloatWindowEvent() {
        if (mListener == null) {
            return;
        }
        mListener.onOpenFloatWindow();
    }

    /**
     * 更新浮标位置
     *
     * @param x 浮标左上角的x坐标
     * @param y 浮标左上角的y坐标
     */
    private void updateViewLayout(int x, int y) {
        Logger.log("updateViewLayout --> x:" + x + " , y:" + y + " , Params X:" + mFloatViewLayoutParams.x + " , Params Y:" + mFloatViewLayoutParams.y);
        try {
            // Mutates the shared params in place, so a later showFloatView(false) re-adds the icon
            // at the last dragged position.
            mFloatViewLayoutParams.x = x;
            mFloatViewLayoutParams.y = y;
            mWindowManager.updateViewLayout(mFloatView, mFloatViewLayoutParams);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void hideFloatHideArea() {
        Logger.log("hideFloatHideArea");
        try {
            if (null != mFloatHideAreaView && null != mWindowManager) {
                // Nulling the reference after removal lets showFloatHideArea create a fresh strip
                // next time.
                mWindowManager.removeViewImmediate(mFloatHideAreaView);
                mFloatHideAreaView = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void hideFloatView() {
        Logger.log("hideFloat");
        try {
            // Does nothing unless isShow is true, even when mFloatView is non-null.
            if (null != mFloatView && null != mWindowManager && isShow) {
                mFloatView.stopFloatAnim();
                mWindowManager.removeViewImmediate(mFloatView);
                mFloatView = null;
                isShow = false;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 初始化
     *
     * @param activity 上下文对象
     */
    @SuppressLint("ClickableViewAccessibility")
    public void init(Activity activity) {
        Logger.log("FloatView --> init");
        try {
            mActivity = activity;
            //初始化浮标触摸参数
            ViewConfiguration configuration = ViewConfiguration.get(activity);
            int touchSlop = configuration.getScaledTouchSlop();
            // For example a slop of 8px gives 64, the squared distance a drag must exceed.
            mTouchSlopSquare = touchSlop * touchSlop;
            mIconSize = DimensionsUtils.dp2px(50);
            screenWidth = DimensionsUtils.getPhoneWidthPixels(activity);
            screenHeight = DimensionsUtils.getPhoneHeightPixels(activity);
            Logger.log("init --> Screen Width : " + screenWidth);
            Logger.log("init --> Screen Height : " + screenHeight);
            //初始化浮标相关属性
            if (null == mWindowManager) {
                mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            }
            if (null == mFloatViewLayoutParams) {
                mFloatViewLayoutParams = initFloatViewLayoutParams();
            }
            if (null == mFloatHideAreaLayoutParams) {
                mFloatHideAreaLayoutParams = initFloatHideAreaLayoutParams();
            }
            if (leftAnimation == null) {
                // Slides 25dp, half the icon, outward toward the edge it is snapped to.
                leftAnimation = new TranslateAnimation(0.0f, -DimensionsUtils.dp2px(25), 0.0f, 0.0f);
            }
            if (rightAnimation == null) {
                rightAnimation = new TranslateAnimation(0.0f, DimensionsUtils.dp2px(25), 0.0f, 0.0f);
            }
            if (hideIconCountDownTimer == null) {
                // After 4000 ms of no touch the icon slides toward its edge, skipped while a drag
                // is in progress or once the icon has been removed.
                hideIconCountDownTimer = new CountTimeUtils(4000L, new ICountDownListener() {
                    @Override
                    public void onFinish() {
                        try {
                            Logger.log("onFinish --> 开始浮标动画 , isMoving : " + isMoving);
                            if (mFloatView != null && !isMoving) {//点击浮标、移动浮标过程中不触发动画
                                if (isRunAnimLeft) {
                                    mFloatView.startFloatAnim(leftAnimation);
                                } else {
                                    mFloatView.startFloatAnim(rightAnimation);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.log("浮标动画开始倒计时 : " + millisUntilFinished);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 浮标回收
     */
    public void recycle() {
        Logger.log("FloatView --> recycle");
        try {
            // Teardown only happens while a WindowManager is held; afterwards every show method is
            // a no-op until init runs again, and mActivity is cleared in either case.
            if (null != mWindowManager) {
                if (null != mFloatView) {
                    hideFloatView();
                    mFloatView = null;
                }
                if (null != mFloatHideAreaView) {
                    hideFloatHideArea();
                    mFloatHideAreaView = null;
                }
                mWindowManager = null;
                mFloatViewLayoutParams = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        mActivity = null;
    }

    public void setFloatIconDrawableResId(int resId) {
        floatIconDrawableResId = resId;
    }

    public void setFloatIconSideDrawableResId(int resId) {
        floatIconSideDrawableResId = resId;
    }

    public void showFloatHideArea() {
        Logger.log("showFloatHideArea");
        try {
            if (null != mWindowManager) {
                // onTouch calls this on every move past the slop, so this early return keeps a
                // single strip on screen.
                if (mFloatHideAreaView != null) {
                    Logger.log("showFloatHideArea --> FloatHideView is not Null");
                    return;
                }
                mFloatHideAreaView = new FloatHideAreaView(mActivity);
                mWindowManager.addView(mFloatHideAreaView, mFloatHideAreaLayoutParams);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void showFloatView() {
        Logger.log("showFloat , isShow : " + isShow);
        // This overload always resets the icon to its starting position and left edge.
        showFloatView(true);
    }

    /**
     * 一个界面显示一个浮标
     *
     * @param resetParams 是否重置浮标位置参数
     */
    public void showFloatView(boolean resetParams) {
        Logger.log("showFloat , isShow : " + isShow + " , resetParams : " + resetParams);
        try {
            if (null != mWindowManager) {
                if (!isShow) {
                    mFloatView = new FloatView(mActivity);
                    mFloatView.setFloatIconResId(floatIconDrawableResId);
                    mFloatView.setFloatSideIconResId(floatIconSideDrawableResId);
                    mFloatView.initView();
                    mFloatView.setOnTouchListener(new FloatViewTouchListener());
                    // With false, the params left by the last drag are reused, so the icon
                    // reappears where it was snapped.
                    if (resetParams) {
                        mFloatViewLayoutParams = initFloatViewLayoutParams();
                        isRunAnimLeft = true;
                    }
                    mWindowManager.addView(mFloatView, mFloatViewLayoutParams);
                    isShow = true;
                    startAnim();
                }
            }
            // The shake sensor is unregistered on every call, even when the icon was already shown
            // or no WindowManager is held.
            ShakeSensorManager.getInstance().unRegister(mActivity);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 浮标触摸事件
     */
    public class FloatViewTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of ACTION_DOWN, the fixed origin for the slop check on every
         * later move.
         */
        public float mDownX;
        public float mDownY;

        private FloatViewTouchListener() {
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Logger.log("onTouch");
            if (event == null) {
                return false;
            }
            // Every event, including the first down, stops the countdown and the slide and
            // restores the normal icon, so the icon never animates under the finger.
            if (hideIconCountDownTimer.isStart()) {//点击浮标后停止动画
                hideIconCountDownTimer.cancel();
            }
            mFloatView.stopFloatAnim();//停止动画并重置图标
            mFloatView.setNormalIcon();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    isMoving = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Distance is measured from the down point, not the last move; with a squared
                    // slop of 64, an offset of (5,6) gives 61 and is ignored, while (6,6) gives 72
                    // and starts the drag.
                    int deltaX = (int) (event.getRawX() - mDownX);
                    int deltaY = (int) (event.getRawY() - mDownY);
                    int distance = deltaX * deltaX + deltaY * deltaY;
                    if (distance > mTouchSlopSquare) {//拖动，防误触
                        showFloatHideArea();
                        // Subtracting half the icon size keeps the icon centred under the finger.
                        int x = (int) event.getRawX() - mIconSize / 2;//控件位移用屏幕坐标
                        int y = (int) event.getRawY() - mIconSize / 2;//使图标中心对准触摸点
                        updateViewLayout(x, y);
                        isMoving = true;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    if (isMoving) {//防止长按时误触发点击事件
                        isMoving = false;
                        hideFloatHideArea();
                        // The side is chosen by the release x against half the screen width; at
                        // 1080 wide with a 150px icon, a release at x=600 snaps right to
                        // newX=1080-75=1005, leaving half the icon off screen.
                        int centerX = screenWidth / 2;
                        if (event.getRawX() < centerX) {
                            isRunAnimLeft = true;
                            int newX = -mIconSize / 2;//贴靠屏幕左边缘
                            int newY = y - mIconSize / 2;
                            updateViewLayout(newX, newY);
                        } else {
                            isRunAnimLeft = false;
                            int newX = screenWidth - mIconSize / 2;//贴靠屏幕右边缘
                            int newY = y - mIconSize / 2;
                            updateViewLayout(newX, newY);
                        }
                        startAnim();
                        int width = mFloatHideAreaLayoutParams.width;
                        int height = mFloatHideAreaLayoutParams.height;
                        // Uses the raw release point against the centred top strip; with a 756x192
                        // strip on a 1080-wide screen, a drop counts when 162<x<918 and y<192.
                        if (x > (screenWidth - width) / 2 && x < (screenWidth + width) / 2 && y < height) {
                            triggerHideFloatViewEvent();
                        }
                    } else {
                        // No drag happened, so this is a tap: the countdown restarts and the
                        // open-window event fires.
                        Logger.log("onTouch --> 点击 , " + hideIconCountDownTimer.isStart());
                        if (hideIconCountDownTimer.isStart()) {
                            hideIconCountDownTimer.cancel();
                        }
                        startAnim();
                        triggerOpenFloatWindowEvent();
                    }
                    break;
                }
                // Other actions such as cancel only clear isMoving; they neither hide the strip
                // nor restart the countdown.
                default:
                    if (isMoving) {
                        isMoving = false;
                    }
                    break;
            }
            // Every non-null event is consumed, so the icon view itself never receives the clicks.
            return true;
        }
    }

}
