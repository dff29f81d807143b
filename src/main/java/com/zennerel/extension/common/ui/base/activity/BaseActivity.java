/*
 * Gives a plain Activity a lifecycle by driving a LifecycleRegistry from its own callbacks, so
 * androidx observers can be bound to it. It also resolves layouts by name.
 */
package com.zennerel.extension.common.ui.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.zennerel.extension.common.utils.ResourceHelper;

/**
 * Base of the SDK's activities: onCreate sets the layout of initLayoutId(), then initView(), then
 * initData(). It is a LifecycleOwner, so event-bus observers can be bound to it.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, LifecycleOwner {

    /**
     * Kept in step with the activity. Upward events are sent after super and downward events
     * before super, so observers get pause, stop and destroy while the activity is still usable.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATED is set before initView and initData, so observers registered there bind to a
        // live lifecycle.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        int layoutId = initLayoutId();
        // A layout id of 0, e.g. from a name loadLayout cannot resolve, skips setContentView and
        // leaves initView to build the content.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // Sent before super.onPause, matching the reverse order used for teardown.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public int loadLayout(String name) {
        return ResourceHelper.getLayoutId(this, name);
    }
}
