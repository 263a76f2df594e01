/*
 * Holds one college's summary as parsed from a JSON object, with enum-typed feature, type and
 * quality fields. json2Obj reads every field through JsonConverter and stores it through the
 * public setters, so the setters' rules (such as the home page placeholder) also apply to parsed
 * data.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;
import cn.edu.allevio.gkzs.model.CollegeFeature;
import cn.edu.allevio.gkzs.model.CollegeQuantity;
import cn.edu.allevio.gkzs.model.CollegeType;

import com.alibaba.fastjson.JSONObject;

public class CollegeBean implements IBaseEntity {

	private int id;
	private CollegeFeature collegeFeature;
	private CollegeType collegeType;
	private int deliverNumber;
	private int followNumber;
	private CollegeQuantity collegeQuantity;
	private String homePage;
	private float hots;
	private String image;
	private String name;
	private int postNumber;
	private int provinceId;
	private String subjection;
	private int subscribeNumber;

	/**
	 * Fields are filled in source order. If an enum parse throws, the fields set before it stay
	 * changed.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		// Enum valueOf needs the JSON string to equal a constant name exactly. It throws
		// IllegalArgumentException on any other text and NullPointerException on null, so an
		// unknown category aborts the whole parse.
		setCollegeFeature(CollegeFeature.valueOf(jsonConverter
				.getString("collegeFeature")));
		setCollegeQuantity(CollegeQuantity.valueOf(jsonConverter
				.getString("collegeQuantity")));
		setCollegeType(CollegeType.valueOf(jsonConverter
				.getString("collegeType")));
		setDeliverNumber(jsonConverter.getInt("deliverNumber"));
		setFollowNumber(jsonConverter.getInt("followNumber"));
		setHomePage(jsonConverter.getString("homePage"));
		// The stored score is scaled down by ten, so a JSON value of 85 becomes 8.5.
		setHots(jsonConverter.getFloat("hots")/10.0f);
		setId(jsonConverter.getInt("id"));
		setImage(jsonConverter.getString("image"));
		setName(jsonConverter.getString("name"));
		setPostNumber(jsonConverter.getInt("postNumber"));
		setProvinceId(jsonConverter.getInt("provinceId"));
		setSubjection(jsonConverter.getString("subjection"));
		setSubscribeNumber(jsonConverter.getInt("subscribeNumber"));
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public CollegeFeature getCollegeFeature() {
		return collegeFeature;
	}

	public void setCollegeFeature(CollegeFeature collegeFeature) {
		this.collegeFeature = collegeFeature;
	}

	public CollegeType getCollegeType() {
		return collegeType;
	}

	public void setCollegeType(CollegeType collegeType) {
		this.collegeType = collegeType;
	}

	public CollegeQuantity getCollegeQuantity() {
		return collegeQuantity;
	}

	public void setCollegeQuantity(CollegeQuantity collegeQuantity) {
		this.collegeQuantity = collegeQuantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubjection() {
		return subjection;
	}

	public void setSubjection(String subjection) {
		this.subjection = subjection;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
		// An empty home page is stored as "-", so getHomePage returns "-" rather than an empty
		// value after parsing.
		if (StringUtil.isEmpty(homePage)) {
			this.homePage = "-";
		}
	}

	public int getFollowNumber() {
		return followNumber;
	}

	public void setFollowNumber(int followNumber) {
		this.followNumber = followNumber;
	}

	public int getDeliverNumber() {
		return deliverNumber;
	}

	public void setDeliverNumber(int deliverNumber) {
		this.deliverNumber = deliverNumber;
	}

	public int getSubscribeNumber() {
		return subscribeNumber;
	}

	public void setSubscribeNumber(int subscribeNumber) {
		this.subscribeNumber = subscribeNumber;
	}

	public int getPostNumber() {
		return postNumber;
	}

	public void setPostNumber(int postNumber) {
		this.postNumber = postNumber;
	}

	public float getHots() {
		return hots;
	}

	public void setHots(float hots) {
		this.hots = hots;
	}
}
