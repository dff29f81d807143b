/*
 * Static entry point that forwards every call to the LiveEventBusCore singleton: configuration,
 * per-key options and channel lookup. Both convenience lookups derive a key and type, then
 * delegate to getChannel.
 */
package lib.eventbus;

import androidx.annotation.NonNull;

import lib.eventbus.core.EventType;
import lib.eventbus.core.LiveEvent;
import lib.eventbus.core.LiveEventBusConfig;
import lib.eventbus.core.LiveEventBusCore;
import lib.eventbus.core.Options;

@SuppressWarnings("unused")
public final class LiveEventBus {

    public static LiveEventBusConfig getConfig() {
        return LiveEventBusCore.get().getConfig();
    }

    public static Options getOptions(@NonNull String key) {
        return LiveEventBusCore.get().getOptions(key);
    }

    /**
     * key - EventType 的子类
     */
    public static <T extends EventType> LiveEvent<T> getChannelByType(@NonNull Class<T> type) {
        // The fully qualified class name becomes the key, so each EventType subclass maps to one
        // channel.
        return getChannel(type.getName(), type);
    }

    public static <T> LiveEvent<T> getChannelByName(@NonNull String key) {
        // Object.class is cast to Class<T>, so the element type is not checked here.
        return getChannel(key, (Class<T>) Object.class);
    }

    public static <T> LiveEvent<T> getChannel(@NonNull String key, @NonNull Class<T> type) {
        return LiveEventBusCore.get().getChannel(key, type);
    }
}
