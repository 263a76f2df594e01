/*
 * Holds one high school's id, name and user count. json2Obj reads them from the JSON keys id, name
 * and number through JsonConverter.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * A high school; number is how many users chose it.
 */
public class SchoolBean implements IBaseEntity {

	private int id;
	private String name;
	private int number;

	/**
	 * Each call replaces all three fields; the class itself never changes number.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setId(jsonConverter.getInt("id"));
		setName(jsonConverter.getString("name"));
		setNumber(jsonConverter.getInt("number"));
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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
