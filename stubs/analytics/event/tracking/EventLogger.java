// Stand-in for an outside analytics library's event interface: only the calls that this app makes.
package analytics.event.tracking;

import java.util.Map;

public interface EventLogger {
    void logEvent(String event);

    void logEvent(String event, String key, String value);

    void logEvent(String event, Map parameters);
}
