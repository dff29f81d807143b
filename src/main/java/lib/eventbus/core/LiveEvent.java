/*
 * Contract for one event channel: publishing values at once, after a delay, or bound to a
 * lifecycle owner, with flags for sticky and broadcast delivery. Observers register either
 * lifecycle-bound or forever, each with a sticky variant, and can be removed, with separate calls
 * for clearing data and sticky events.
 */
package lib.eventbus.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface LiveEvent<T> {
    void post(T value);

    void postDelayed(T value, long delay);

    void postDelayedWithOwner(LifecycleOwner owner, T value, long delay);

    void setValue(T value);

    void setValueWithFlags(T value, boolean sticky, boolean broadcast);

    void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);

    void observeForever(@NonNull Observer<T> observer);

    void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);

    void observeStickyForever(@NonNull Observer<T> observer);

    void removeObserver(@NonNull Observer<T> observer);

    @Deprecated
    void postDeprecated(T value);

    void clear(T data);

    void clearStickyEvent(T data);
}
