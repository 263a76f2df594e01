/*
 * Serializable entity contract: an int id, and fields filled from fastjson JSON.
 */
package cn.edu.allevio.gkzs.bean.i;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public interface IBaseEntity extends Serializable {

    public int getId();

    public void json2Obj(JSONObject json);
}
