/*
 * Collects request parameters in a fastjson JSONObject, storing only values that
 * StringUtil.isEmpty does not reject. An EditText is stored as its current text, and any other
 * object as String.valueOf. A rejected put leaves an earlier value for the same key in place. For
 * example, put("a", 0) stores "0", while put("a", " null ") stores nothing.
 */
package cn.edu.allevio.calvin.prj.util;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class RequestParams {
    private JSONObject map = new JSONObject();

    public String get(String key)
    {
        return map.getString(key);
    }

    public Set<String> keySet()
    {
        return map.keySet();
    }

    @Override
    public String toString()
    {
        return map.toJSONString();
    }

    public void put(String key, String value) {
        if (!StringUtil.isEmpty(value))
            map.put(key, value);
    }

    public void put(String key, Object value) {
        if (value == null) return;
        if (value instanceof EditText)
            put(key,((EditText) value).getText().toString());
        else if(!StringUtil.isEmpty(String.valueOf(value)))
            put(key,String.valueOf(value));
    }
}
