/*
 * Per-channel settings built by chained setters that return this. Fields are boxed and start null,
 * so an unset option differs from an explicit false.
 */
package lib.eventbus.core;

/**
 * Channel 配置
 */
@SuppressWarnings("UnusedReturnValue")
public class Options {
    public Boolean sticky = null;
    public Boolean lifecycleAware = null;

    public Options setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public Options setLifecycleAware(boolean lifecycleAware) {
        this.lifecycleAware = lifecycleAware;
        return this;
    }
}
