package cn.edu.allevio.calvin.prj.util;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class RequestParams {
    private JSONObject map = new JSONObject();

    public String get(String k)
    {
        return map.getString(k);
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

    /**
     * Blank values and the text "null" are not stored, so the key is left absent rather than
     * empty.
     */
    public void put(String key, String value) {
        if (!StringUtil.isEmpty(value))
            map.put(key, value);
    }

    /**
     * An EditText contributes its text; any other object goes through String.valueOf and the same
     * empty check.
     */
    public void put(String key, Object v) {
        if (v == null) return;
        if (v instanceof EditText)
            put(key,((EditText) v).getText().toString());
        else if(!StringUtil.isEmpty(String.valueOf(v)))
            put(key,String.valueOf(v));
    }
}
