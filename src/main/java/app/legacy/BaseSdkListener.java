package app.legacy;

import sdk.callback.SdkListener;

/**
 * Base listener passed to the legacy setSdkListener bridge.
 */
public abstract class BaseSdkListener implements SdkListener {
}
