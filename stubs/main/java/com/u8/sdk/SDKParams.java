package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the U8 framework's SDK parameters: the channel SDK's settings by name, which the
 * game gives it at init.
 */
public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        String value = values.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }
}
