/*
 * Process-wide singleton keeping two maps indexed by key, channels and per-key Options, each entry
 * made on first request under the instance lock. setValue hands a value to setValueWithFlags. On
 * the main thread, that method raises the channel's version, records whether the value is sticky,
 * sets the LiveData and, when asked, broadcasts it to the app's other processes. init registers
 * the receiver that feeds such broadcasts back in. Each observer is wrapped with the version
 * current when it joined, and the wrapper drops any delivery not past it.
 */
package lib.eventbus.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import lib.eventbus.log.Logger;
import lib.eventbus.util.ContextUtils;

/**
 * The bus: one LiveData-backed channel per key (the key alone names a channel, whatever type it is
 * asked for with). Values are delivered on the main thread to observers whose owner is at least
 * STARTED, and an owner's observers are dropped when it is destroyed. A plain observer sees only
 * values posted after it registered; a sticky one also gets the last sticky value.
 */
public final class LiveEventBusCore {

    private static final String ACTION_BROADCAST = "lib.eventbus.action.BROADCAST";
    private static final LiveEventBusCore INSTANCE = new LiveEventBusCore();

    public static LiveEventBusCore get() {
        return INSTANCE;
    }

    public final VersionInfo versionInfo = new VersionInfo();

    /**
     * bus and options are touched only inside synchronized methods; channel state (version,
     * observers, currentSticky) is touched only on the main thread through runOnMain.
     */
    private final Map<String, Channel<?>> bus = new HashMap<>();
    private final Map<String, Options> options = new HashMap<>();
    private final LiveEventBusConfig config = new LiveEventBusConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Logger logger = new DefaultLogger();
    private boolean autoClear = false;
    private boolean stickyEnabled = true;
    private boolean broadcastEnabled = false;
    private BroadcastReceiver receiver;

    private LiveEventBusCore() {
    }

    public LiveEventBusConfig getConfig() {
        return config;
    }

    public synchronized Options getOptions(String key) {
        Options option = options.get(key);
        if (option == null) {
            option = new Options();
            options.put(key, option);
        }
        return option;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> LiveEvent<T> getChannel(String key, Class<T> type) {
        Channel<?> channel = bus.get(key);
        if (channel == null) {
            channel = new Channel<T>(key);
            bus.put(key, channel);
        }
        return (LiveEvent<T>) channel;
    }

    public void setLogger(@NonNull Logger logger) {
        this.logger = logger;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public void setStickyEnabled(boolean enabled) {
        this.stickyEnabled = enabled;
    }

    public void setBroadcastEnabled(boolean enabled) {
        this.broadcastEnabled = enabled;
    }

    /**
     * Listens for values broadcast by the app's other processes (needs ContextUtils.init first).
     */
    public synchronized void init() {
        Context context = ContextUtils.getApplicationContext();
        // Returns without doing anything when no context is available yet or a receiver already
        // exists. Repeated calls therefore register only one receiver, and a call made too early
        // can be repeated later.
        if (context == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The sender is in the same package and hears its own broadcast, so intents
                // carrying this process's pid are skipped to avoid a second delivery.
                if (intent.getIntExtra("pid", 0) == Process.myPid()) {
                    return;
                }
                String key = intent.getStringExtra("key");
                Bundle extras = intent.getExtras();
                if (key != null && extras != null) {
                    // Passed on as neither sticky nor broadcast, so a received value isn't sent
                    // out again. When the sender's value wasn't Serializable, the intent has no
                    // value extra and observers receive null.
                    getChannel(key, Object.class).setValueWithFlags(extras.get("value"), false, false);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_BROADCAST);
        // From Android 13 a runtime receiver must state its export flag; a receiver that isn't
        // exported still gets broadcasts from the app's own uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so a post from there has reached current
        // observers before post returns. From other threads it is queued on the main looper in
        // call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private synchronized void removeIfUnused(Channel<?> channel) {
        // Only with autoClear on. The removed channel object still works for anyone holding it,
        // but a later getChannel for the same key builds a fresh one with no observers or value.
        if (autoClear && !channel.liveData.hasObservers()) {
            bus.remove(channel.key);
            logger.log(Level.INFO, "channel cleared: " + channel.key);
        }
    }

    private void broadcast(String key, Object value) {
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            logger.log(Level.WARNING, "broadcast before init: " + key);
            return;
        }
        Intent intent = new Intent(ACTION_BROADCAST).setPackage(context.getPackageName());
        intent.putExtra("key", key);
        intent.putExtra("pid", Process.myPid());
        // Values that aren't Serializable are sent without a value extra; the key and pid still go
        // out.
        if (value instanceof Serializable) {
            intent.putExtra("value", (Serializable) value);
        }
        context.sendBroadcast(intent);
    }

    public static class VersionInfo {
        public String getVersion() {
            return "1.0.0";
        }
    }

    private static class DefaultLogger implements Logger {
        @Override
        public void log(Level level, String msg) {
            Log.i("LiveEventBus", level + " " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            Log.i("LiveEventBus", level + " " + msg, th);
        }
    }

    private class Channel<T> implements LiveEvent<T> {

        final String key;
        final MutableLiveData<T> liveData = new MutableLiveData<>();
        final Map<Observer<T>, Wrapper> observers = new HashMap<>();
        /** Counts the values set, so an observer can tell the ones set before it came. */
        int version = 0;
        /**
         * True when the last value was set as sticky; clear and clearStickyEvent reset it so that
         * value is no longer replayed.
         */
        boolean currentSticky = false;

        Channel(String key) {
            this.key = key;
        }

        private boolean isSticky() {
            Options option = getOptions(key);
            // A per-key Options.sticky wins over the global stickyEnabled; calling getOptions also
            // creates the key's Options entry.
            return option.sticky != null ? option.sticky : stickyEnabled;
        }

        private boolean isLifecycleAware() {
            Options option = getOptions(key);
            return option.lifecycleAware == null || option.lifecycleAware;
        }

        @Override
        public void post(T value) {
            runOnMain(() -> setValue(value));
        }

        @Override
        public void postDelayed(T value, long delay) {
            mainHandler.postDelayed(() -> setValue(value), delay);
        }

        @Override
        public void postDelayedWithOwner(LifecycleOwner owner, T value, long delay) {
            mainHandler.postDelayed(() -> {
                // The owner's state is checked when the delay ends, so a value meant for an owner
                // destroyed in the meantime is dropped.
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    setValue(value);
                }
            }, delay);
        }

        @Override
        public void setValue(T value) {
            // The sticky and broadcast flags are fixed here, at call time, not when the main
            // thread later applies the value.
            setValueWithFlags(value, isSticky(), broadcastEnabled);
        }

        @Override
        public void setValueWithFlags(T value, boolean sticky, boolean broadcast) {
            runOnMain(() -> {
                logger.log(Level.INFO, "post: " + key + " = " + value);
                // version is raised before liveData.setValue so every Wrapper compares against the
                // new count during this delivery.
                version++;
                currentSticky = sticky;
                liveData.setValue(value);
                if (broadcast) {
                    broadcast(key, value);
                }
            });
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            runOnMain(() -> add(owner, observer, false));
        }

        @Override
        public void observeForever(@NonNull Observer<T> observer) {
            runOnMain(() -> add(null, observer, false));
        }

        @Override
        public void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            runOnMain(() -> add(owner, observer, true));
        }

        @Override
        public void observeStickyForever(@NonNull Observer<T> observer) {
            runOnMain(() -> add(null, observer, true));
        }

        private void add(LifecycleOwner owner, Observer<T> observer, boolean sticky) {
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            // A sticky observer joining after a sticky value starts one behind. With version 3 it
            // gets startVersion 2, so the value LiveData replays on attach reaches it (3 > 2). A
            // plain observer gets startVersion 3, skips that replay and first hears the value that
            // makes version 4.
            Wrapper wrapper = new Wrapper(observer, sticky && currentSticky ? version - 1 : version);
            observers.put(observer, wrapper);
            if (owner == null) {
                // Forever observers have no owner to end them and stay until removeObserver or
                // clear.
                liveData.observeForever(wrapper);
                return;
            }
            if (isLifecycleAware()) {
                liveData.observe(owner, wrapper);
            } else {
                // When the key's Options turn lifecycle awareness off, the observer gets values
                // even while its owner is stopped, though the destroy listener below still removes
                // it.
                liveData.observeForever(wrapper);
            }
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer);
                }
            });
        }

        @Override
        public void removeObserver(@NonNull Observer<T> observer) {
            runOnMain(() -> {
                Wrapper wrapper = observers.remove(observer);
                if (wrapper != null) {
                    liveData.removeObserver(wrapper);
                }
                removeIfUnused(this);
            });
        }

        @Deprecated
        @Override
        public void postDeprecated(T value) {
            post(value);
        }

        /**
         * Drops the channel's observers and its kept value.
         */
        @Override
        public void clear(T data) {
            runOnMain(() -> {
                // LiveData keeps its stored value. Setting currentSticky to false is what makes
                // later sticky observers start at the current version and filter out that replay.
                for (Wrapper wrapper : observers.values()) {
                    liveData.removeObserver(wrapper);
                }
                observers.clear();
                currentSticky = false;
                removeIfUnused(this);
            });
        }

        /**
         * Later sticky observers no longer get the current value.
         */
        @Override
        public void clearStickyEvent(T data) {
            runOnMain(() -> currentSticky = false);
        }

        private class Wrapper implements Observer<T> {
            final Observer<T> observer;
            final int startVersion;

            Wrapper(Observer<T> observer, int startVersion) {
                this.observer = observer;
                this.startVersion = startVersion;
            }

            @Override
            public void onChanged(T t) {
                // version is the channel's count at delivery time, so anything set before this
                // observer joined, including LiveData's replay on attach, is skipped.
                if (version <= startVersion) {
                    return;
                }
                try {
                    observer.onChanged(t);
                } catch (ClassCastException e) {
                    logger.log(Level.WARNING, "wrong value type on " + key, e);
                }
            }
        }
    }
}
