/*
 * Holds a college's contact and detail record parsed from JSON. Contact strings pass through
 * setters that replace empty values with "-". json2Obj fills every field except weibo and weixin,
 * which stay null unless set directly.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

public class CollegeDetailBean implements IBaseEntity {

	private String address;
	private String areaRankCollegeId;
	private short boshi;
	private String email;
	private int id;
	private short shuoshi;
	private String tel;
	private String typeRankCollegeId;
	private String weibo;
	private String weixin;
	private short yuanshi;

	/**
	 * The three short counts are read with getShort, so JSON numbers outside the short range
	 * depend on how JsonConverter narrows them.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setAddress(jsonConverter.getString("address"));
		// Both rank ids are kept as strings, not converted to numbers.
		setAreaRankCollegeId(jsonConverter.getString("areaRankCollegeId"));
		setBoshi(jsonConverter.getShort("boshi"));
		setEmail(jsonConverter.getString("email"));
		setId(jsonConverter.getInt("id"));
		setTel(jsonConverter.getString("tel"));
		setTypeRankCollegeId(jsonConverter.getString("typeRankCollegeId"));
		setYuanshi(jsonConverter.getShort("yuanshi"));
		setShuoshi(jsonConverter.getShort("shuoshi"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Address, tel and email all store "-" for empty input, so callers can show them without a
	 * null check.
	 */
	public void setAddress(String address) {
		this.address = address;
		if (StringUtil.isEmpty(address)) {
			this.address = "-";
		}
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
		if (StringUtil.isEmpty(tel)) {
			this.tel = "-";
		}
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		if (StringUtil.isEmpty(email)) {
			this.email = "-";
		}
	}

	public String getWeibo() {
		return weibo;
	}

	/**
	 * No placeholder here: an empty or null weibo or weixin is stored as given.
	 */
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public short getYuanshi() {
		return yuanshi;
	}

	public void setYuanshi(short yuanshi) {
		this.yuanshi = yuanshi;
	}

	public short getBoshi() {
		return boshi;
	}

	public void setBoshi(short boshi) {
		this.boshi = boshi;
	}

	public short getShuoshi() {
		return shuoshi;
	}

	public void setShuoshi(short shuoshi) {
		this.shuoshi = shuoshi;
	}

	public String getAreaRankCollegeId() {
		return areaRankCollegeId;
	}

	public void setAreaRankCollegeId(String areaRankCollegeId) {
		this.areaRankCollegeId = areaRankCollegeId;
	}

	public String getTypeRankCollegeId() {
		return typeRankCollegeId;
	}

	public void setTypeRankCollegeId(String typeRankCollegeId) {
		this.typeRankCollegeId = typeRankCollegeId;
	}
}
