package cn.edu.allevio.calvin.prj.external.sortlist;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * One row of an A-Z list (a province, city, district or school). cnName is the pinyin the list is
 * sorted and indexed by; number is the count of users shown next to the name. selected is kept
 * on the client only.
 */
public class SortListItemBean implements IBaseEntity {
    private int id;
    private String name;
    private String cnName;
    private float number;
    private boolean selected;

    @Override
    public void json2Obj(JSONObject json) {
        JsonConverter conv = new JsonConverter(json);
        setId(conv.getInt("id"));
        setName(conv.getString("name"));
        setCnName(conv.getString("cnName"));
        setNumber(conv.getFloat("number"));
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

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
