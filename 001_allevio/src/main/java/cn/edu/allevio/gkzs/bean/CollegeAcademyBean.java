/*
 * Holds one academy's id, display name and cnName, filled by json2Obj from the JSON keys of the
 * same names through JsonConverter.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * One academy (school or department) of a college. cnName holds the pinyin that keyword
 * searches match.
 */
public class CollegeAcademyBean implements IBaseEntity {

	private int id;
	private String name;
	private String cnName;

	/**
	 * All three fields are overwritten on each call. The list rows show name, and cnName is only
	 * carried here.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setId(jsonConverter.getInt("id"));
		setName(jsonConverter.getString("name"));
		setCnName(jsonConverter.getString("cnName"));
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
}
