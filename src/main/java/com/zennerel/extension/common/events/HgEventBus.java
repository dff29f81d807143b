package com.zennerel.extension.common.events;

import lib.eventbus.LiveEventBus;
import lib.eventbus.core.LiveEvent;

/**
 * The SDK's event bus: named channels of lib.eventbus. A channel is named by its key only, so
 * with("showExit") and with("showExit", void.class) are the same channel.
 */
public class HgEventBus {

    private static final HgEventBus INSTANCE = new HgEventBus();

    public static HgEventBus get() {
        return INSTANCE;
    }

    public <T> LiveEvent<T> with(String key, Class<T> type) {
        return LiveEventBus.getChannel(key, type);
    }

    public <T> LiveEvent<T> with(String key) {
        return LiveEventBus.getChannelByName(key);
    }
}
