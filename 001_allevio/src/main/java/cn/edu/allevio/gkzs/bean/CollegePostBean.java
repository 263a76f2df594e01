/*
 * Holds one board post: id, text, creation time, avatar and the poster's nickname. json2Obj fills
 * these from the JSON keys of the same names through JsonConverter, and the class adds no logic
 * beyond the accessors.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * One post on a college's board. headImg is the poster's avatar URL and may be null.
 */
public class CollegePostBean implements IBaseEntity {

	private int id;
	private String content;
	/**
	 * Kept as the server's string; nothing here parses or formats it.
	 */
	private String createTime;
	private String headImg;
	private String nickname;

	/**
	 * Each setter takes one key independently, so a missing key affects only its own field.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setContent(jsonConverter.getString("content"));
		setCreateTime(jsonConverter.getString("createTime"));
		setHeadImg(jsonConverter.getString("headImg"));
		setId(jsonConverter.getInt("id"));
		setNickname(jsonConverter.getString("nickname"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
