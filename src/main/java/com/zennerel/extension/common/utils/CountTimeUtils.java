/*
 * Runs a CountDownTimer for millisInFuture on the main looper and passes each one-second tick and
 * the finish to an optional listener. start and cancel can be called from any thread. They set the
 * shared volatile flag at once, then post the timer work to the main handler. As a result, the
 * timer field is only touched on the main thread, and the posted work runs in the order the calls
 * were made.
 */
package com.zennerel.extension.common.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.zennerel.extension.common.intefaecs.ICountDownListener;

/**
 * A countdown on the main looper, ticking each second. isStart is true from start until it
 * finishes or is cancelled.
 */
public class CountTimeUtils {

    private final long millisInFuture;
    private final ICountDownListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer timer;
    private volatile boolean started;

    public CountTimeUtils(long millisInFuture, ICountDownListener listener) {
        this.millisInFuture = millisInFuture;
        this.listener = listener;
    }

    public void start() {
        started = true;
        // If cancel runs before this posted work, the flag is already false, so no timer is
        // created.
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            // A second start restarts the countdown from the full time rather than leaving two
            // timers running.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    // The flag is cleared here as well, so isStart also reads false after the
                    // countdown ends on its own.
                    started = false;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }.start();
        });
    }

    public void cancel() {
        started = false;
        mainHandler.post(() -> {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        });
    }

    public boolean isStart() {
        return started;
    }
}
