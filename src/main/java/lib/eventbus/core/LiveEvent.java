package lib.eventbus.core;

import c.b.h0;
import c.n.n;
import c.n.u;

public interface LiveEvent<T> {
    void post(T value);

    void postDelayed(T value, long delay);

    void postDelayedWithOwner(n owner, T value, long delay);

    void setValue(T value);

    /**
     * The sticky and broadcast flags are chosen per call here instead of being taken from the
     * channel's Options.
     */
    void setValueWithFlags(T value, boolean sticky, boolean broadcast);

    void observe(@h0 n owner, @h0 u<T> observer);

    /**
     * These observers have no owner. They must be removed with removeObserver.
     */
    void observeForever(@h0 u<T> observer);

    void observeSticky(@h0 n owner, @h0 u<T> observer);

    void observeStickyForever(@h0 u<T> observer);

    void removeObserver(@h0 u<T> observer);

    @Deprecated
    void postDeprecated(T value);

    void clear(T data);

    void clearStickyEvent(T data);
}
