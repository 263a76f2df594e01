package cn.edu.allevio.calvin.prj.util;

import com.alibaba.fastjson.JSONObject;

/**
 * Typed reads of a server object. A missing key gives null for strings and 0 or false otherwise.
 */
public class JsonConverter {
    private JSONObject json;

    public JsonConverter(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getString(String key) {
        return json.getString(key);
    }

    public String getString(String key, String def) {
        String value = json.getString(key);
        return StringUtil.isEmpty(value) ? def : value;
    }

    public int getInt(String key) {
        return json.getIntValue(key);
    }

    public short getShort(String key) {
        return json.getShortValue(key);
    }

    public float getFloat(String key) {
        return json.getFloatValue(key);
    }

    /**
     * Values may arrive as text, so "true" and "1" both count as true.
     */
    public boolean getBoolean(String key) {
        String value = json.getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The wrapped object itself (ServerConfig persists it as text).
     */
    public JSONObject getJson() {
        return json;
    }
}
