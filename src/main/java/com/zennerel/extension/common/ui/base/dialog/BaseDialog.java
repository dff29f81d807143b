/*
 * Turns initLayoutId, initView and initData into a build that runs on first show, and sizes and
 * places the window according to the DialogType. It runs a LifecycleRegistry that starts over on
 * each show after a dismiss. It also offers lookups by resource name and a main-thread runner,
 * which showToast uses.
 */
package com.zennerel.extension.common.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.common.utils.ScreenUtils;

/**
 * Base of the SDK's dialogs. The content is built on first show (onCreate): the layout of
 * initLayoutId() goes into rootView, then initView(), then initData(), so fields a subclass sets
 * after its constructor are ready by then. The window follows the DialogType. As a LifecycleOwner
 * it is STARTED while shown and DESTROYED once dismissed.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener, LifecycleOwner {

    protected Activity mActivity;
    protected View rootView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread created the
     * dialog.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Never null: a null type passed in becomes Normal.
     */
    protected final DialogType mDialogType;
    /** Text colour and link colour of the consent texts. */
    protected int defaultLineColor;
    protected int highLineColor;

    /**
     * Not final, because onStart swaps in a new registry after a dismiss. Observers of a later
     * show must call getLifecycle again.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    public BaseDialog(Activity activity) {
        this(activity, DialogType.Normal);
    }

    public BaseDialog(Activity activity, DialogType dialogType) {
        // The theme is resolved by name. If CommonDialogTheme is absent, the id is 0 and the
        // platform's default dialog theme applies.
        super(activity, ResourceHelper.getStyleId(activity, "CommonDialogTheme"));
        this.mActivity = activity;
        this.mDialogType = dialogType == null ? DialogType.Normal : dialogType;
        // Resolved in the constructor, so the colours are ready before onCreate. A missing
        // resource gives DKGRAY or BLUE.
        this.defaultLineColor = colorOr("theme_light", Color.DKGRAY);
        this.highLineColor = colorOr("theme_high_light", Color.BLUE);
    }

    private int colorOr(String name, int fallback) {
        int id = loadColor(name);
        // loadColor returns a resource id. 0 means not found, which selects the fallback; any
        // other id is turned into a colour value here.
        return id == 0 ? fallback : mActivity.getResources().getColor(id);
    }

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the root's layout params are dropped, so setupWindow's rules alone
        // decide the window size.
        rootView = getLayoutInflater().inflate(initLayoutId(), null);
        setContentView(rootView);
        setupWindow();
        // CREATED is set before initView and initData, so observers added there attach to a live
        // lifecycle.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        initView();
        initData();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.CENTER;
        // Example: FloatMain in portrait gives full width with wrap height at the bottom, and in
        // landscape wrap width with full height at the start. Normal stays wrapped and centred.
        switch (mDialogType) {
            case FullScreen:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case FloatMain:
                if (ScreenUtils.isScreenPortrait(mActivity)) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    gravity = Gravity.BOTTOM;
                } else {
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                    gravity = Gravity.START;
                }
                break;
            case AutoLogin:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                setCancelable(false);
                break;
            case PreAuthorization:
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
        // Applied only from onCreate, so FloatMain's portrait or landscape choice is fixed when
        // the content is built, not on later rotations.
        window.setLayout(width, height);
        window.setGravity(gravity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A registry cannot move back out of DESTROYED, so reusing it would lose every later
        // event.
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            // shown again after a dismiss: a new lifecycle, the old observers are gone
            mLifecycleRegistry = new LifecycleRegistry(this);
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Both START and RESUME are sent on each show, so observers that need an active owner get
        // events while the dialog is visible.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping is treated as the end. The registry drops straight to DESTROYED and sends
        // pause, stop and destroy to observers on the way, and LiveData observers bound to it are
        // removed.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onClick(View v) {
    }

    public int loadLayout(String name) {
        return ResourceHelper.getLayoutId(mActivity, name);
    }

    public int loadId(String name) {
        return ResourceHelper.getViewId(mActivity, name);
    }

    public int loadAnim(String name) {
        return ResourceHelper.getAnimId(mActivity, name);
    }

    /**
     * The colour's resource id (0 when absent), not its value: see getColor.
     */
    public int loadColor(String name) {
        return ResourceHelper.getColorId(mActivity, name);
    }

    /**
     * The drawable's resource id, 0 when absent.
     */
    public int loadDrawable(String name) {
        return ResourceHelper.getDrawableId(mActivity, name);
    }

    /**
     * The colour's value.
     */
    public int getColor(String name) {
        return ResourceHelper.getColor(mActivity, name);
    }

    public String getString(String name) {
        return ResourceHelper.getString(mActivity, name);
    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show());
    }

    public void runOnUiThread(Runnable runnable) {
        // Runs the code inline when already on the main thread, so it takes effect at once. From
        // any other thread, it is queued on mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
