package com.obnofen.sdk.interfaces.listener;

/**
 * Called when a shake of the device is detected.
 */
public interface ISensorListener {

    void action();
}
