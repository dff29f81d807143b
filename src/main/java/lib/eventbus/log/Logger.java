package lib.eventbus.log;

import java.util.logging.Level;

/**
 * Where the bus writes its own log lines (set through LiveEventBusConfig.setLogger).
 */
public interface Logger {

    void log(Level level, String msg);

    void log(Level level, String msg, Throwable th);
}
