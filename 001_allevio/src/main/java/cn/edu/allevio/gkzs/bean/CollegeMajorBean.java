/*
 * Holds one major's id and name plus the two ids major1Id and major2Id. json2Obj copies all four
 * from the JSON keys of the same names through JsonConverter. No lookup of the two linked ids
 * happens in this class.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * One major of a college. major1Id and major2Id name its category and sub-category, which are
 * fetched as major/{id}.json.
 */
public class CollegeMajorBean implements IBaseEntity {

	private int id;
	private String name;
	private int major1Id;
	private int major2Id;

	/**
	 * The setters are independent, so the order of these reads does not matter; each call replaces
	 * every field.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setId(jsonConverter.getInt("id"));
		setMajor1Id(jsonConverter.getInt("major1Id"));
		setMajor2Id(jsonConverter.getInt("major2Id"));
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

	public int getMajor1Id() {
		return major1Id;
	}

	public void setMajor1Id(int major1Id) {
		this.major1Id = major1Id;
	}

	public int getMajor2Id() {
		return major2Id;
	}

	public void setMajor2Id(int major2Id) {
		this.major2Id = major2Id;
	}
}
