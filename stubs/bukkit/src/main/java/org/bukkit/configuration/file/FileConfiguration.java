// Stand-in for the Bukkit API: settings read from a file.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

public abstract class FileConfiguration {

    protected Map<String, Object> values = new HashMap<>();

    /** The value at the key as text; null when there is none. */
    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }
}
