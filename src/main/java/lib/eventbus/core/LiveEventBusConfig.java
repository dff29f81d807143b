/*
 * Fluent configuration facade that keeps no state of its own: each setter forwards its value to
 * the LiveEventBusCore singleton and returns this, so calls chain. init passes the Context to
 * ContextUtils first and only then initialises the core, so that order holds for every init call.
 */
package lib.eventbus.core;

import android.content.Context;

import androidx.annotation.NonNull;

import lib.eventbus.log.Logger;
import lib.eventbus.util.ContextUtils;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class LiveEventBusConfig {
    public LiveEventBusConfig setLogger(@NonNull Logger logger) {
        LiveEventBusCore.get().setLogger(logger);
        return this;
    }

    public LiveEventBusConfig setAutoClear(boolean autoClear) {
        LiveEventBusCore.get().setAutoClear(autoClear);
        return this;
    }

    public LiveEventBusConfig setStickyEnabled(boolean enabled) {
        LiveEventBusCore.get().setStickyEnabled(enabled);
        return this;
    }

    public LiveEventBusConfig setBroadcastEnabled(boolean enabled) {
        LiveEventBusCore.get().setBroadcastEnabled(enabled);
        return this;
    }

    public LiveEventBusConfig init(Context context) {
        ContextUtils.init(context);
        LiveEventBusCore.get().init();
        return this;
    }
}
