/*
 * Base for pages built as views inside an activity. It adds helpers that resolve resources by name
 * through ResourceHelper, and a toast that can be called from any thread.
 */
package com.zennerel.extension.common.ui.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zennerel.extension.common.utils.ResourceHelper;

/**
 * A page view: the constructor inflates initLayoutId() and runs initView(); initData() runs when
 * the page is first attached to a window (after the caller has set what it needs), or on every
 * attach when made with reloadOnAttach.
 */
public abstract class BaseFrameLayout extends FrameLayout implements View.OnClickListener {

    protected Activity mActivity;
    private final boolean reloadOnAttach;
    /**
     * Set on first attach. Without it, detaching and attaching again would run initData twice.
     */
    private boolean dataLoaded;

    public BaseFrameLayout(Activity activity) {
        this(activity, false);
    }

    public BaseFrameLayout(Activity activity, boolean reloadOnAttach) {
        super(activity);
        this.mActivity = activity;
        this.reloadOnAttach = reloadOnAttach;
        // initLayoutId and initView run inside this constructor, before the subclass's own field
        // initialisers and constructor body. They must therefore not rely on the subclass's
        // fields.
        LayoutInflater.from(activity).inflate(initLayoutId(), this, true);
        initView();
    }

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!dataLoaded || reloadOnAttach) {
            dataLoaded = true;
            initData();
        }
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

    public int loadDrawable(String name) {
        return ResourceHelper.getDrawableId(mActivity, name);
    }

    public Drawable loadDrawableResource(String name) {
        int id = loadDrawable(name);
        // A missing drawable resolves to id 0 and comes back as null instead of causing a lookup
        // exception.
        return id == 0 ? null : mActivity.getResources().getDrawable(id);
    }

    public String getString(String name) {
        return ResourceHelper.getString(mActivity, name);
    }

    public void showToast(String message) {
        // Posted through runOnUiThread, so a background thread may call it.
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show());
    }
}
