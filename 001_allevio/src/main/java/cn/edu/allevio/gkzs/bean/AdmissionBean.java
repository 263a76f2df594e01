/*
 * Holds one id and name pair, filled from a server JSON object by json2Obj, which reads the keys
 * id and name through JsonConverter.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * An admission batch: the name of a provincial line whose category is OTHER.
 */
public class AdmissionBean implements IBaseEntity {

	private int id;
	private String name;

	/**
	 * Each call overwrites both fields; what a missing key yields is decided by JsonConverter.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setId(jsonConverter.getInt("id"));
		setName(jsonConverter.getString("name"));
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
