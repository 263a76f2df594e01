/*
 * Holds one sliding-menu row and fills it from a server object through JsonConverter, so a missing
 * id reads as 0 and a missing name as null.
 */
package cn.edu.allevio.calvin.prj.external.slidingmenu;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * One row of a sliding menu: an id and the name shown.
 */
public class SlidingMenuBean implements IBaseEntity {
    private int id;
    private String name;

    /**
     * Overwrites both fields; a null object gives id 0 and name null, because JsonConverter reads
     * from an empty object instead.
     */
    @Override
    public void json2Obj(JSONObject json) {
        JsonConverter conv = new JsonConverter(json);
        setId(conv.getInt("id"));
        setName(conv.getString("name"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
