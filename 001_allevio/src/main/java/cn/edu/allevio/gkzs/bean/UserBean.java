package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;
import cn.edu.allevio.gkzs.model.SubjectCategory;

import com.alibaba.fastjson.JSONObject;

/**
 * The logged-in user, as the server's "bean" stored in the pref "loginInfo". The getters are
 * named after the JSON keys, so fastjson writes the same keys back.
 */
public class UserBean implements IBaseEntity {

	private int id;
	private String headImg;
	private int money;
	private String nickname;
	private int provinceId;
	private String provinceName;
	private int score;
	private SubjectCategory subjectCategory = SubjectCategory.NONE;
	private String subscribedCollegedIds = "";
	private String tel;

	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setHeadImg(jsonConverter.getString("headImg"));
		setId(jsonConverter.getInt("id"));
		setMoney(jsonConverter.getInt("money"));
		setNickname(jsonConverter.getString("nickname"));
		setProvinceId(jsonConverter.getInt("provinceId"));
		setProvinceName(jsonConverter.getString("provinceName"));
		setScore(jsonConverter.getInt("score"));
		// An unset subject or an unset list reads as NONE or "", never null: callers compare and
		// split them without a null check.
		setSubjectCategory(SubjectCategory.valueOf(jsonConverter.getString(
				"subjectCategory", SubjectCategory.NONE.name())));
		setSubscribedCollegedIds(jsonConverter.getString("subscribedCollegedIds", ""));
		setTel(jsonConverter.getString("tel"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * The user's coins (升学豆).
	 */
	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 0 means not set.
	 */
	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * The exam score; 0 means not set.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public SubjectCategory getSubjectCategory() {
		return subjectCategory;
	}

	public void setSubjectCategory(SubjectCategory subjectCategory) {
		this.subjectCategory = subjectCategory;
	}

	/**
	 * The subscribed colleges' ids joined by commas (the key is spelled so by the server).
	 */
	public String getSubscribedCollegedIds() {
		return subscribedCollegedIds;
	}

	public void setSubscribedCollegedIds(String subscribedCollegedIds) {
		this.subscribedCollegedIds = subscribedCollegedIds;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
