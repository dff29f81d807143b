/*
 * Callback for a countdown: one call per tick with the time left, and one call at the end.
 */
package com.zennerel.extension.common.intefaecs;

public interface ICountDownListener {

    void onTick(long millisUntilFinished);

    void onFinish();

}
