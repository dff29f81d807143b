/*
 * Marker interface; only implementing classes can be passed to getChannelByType, and they are
 * Serializable.
 */
package lib.eventbus.core;

import java.io.Serializable;

public interface EventType extends Serializable {
}
