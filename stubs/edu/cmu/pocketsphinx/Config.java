// Stand-in for the pocketsphinx decoder's configuration: it keeps the settings that the app gives.
package edu.cmu.pocketsphinx;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private final Map<String, Object> settings = new HashMap<String, Object>();

    public void setString(String key, String value) {
        settings.put(key, value);
    }

    public void setFloat(String key, double value) {
        settings.put(key, value);
    }

    public void setInt(String key, int value) {
        settings.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        settings.put(key, value);
    }

    /**
     * Package-private in this stub, while pocketsphinx's Config exposes getString publicly.
     */
    String getString(String key) {
        return (String) settings.get(key);
    }
}
