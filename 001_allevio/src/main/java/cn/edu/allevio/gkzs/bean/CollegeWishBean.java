/*
 * Holds one recommended college entry for a score, with its strategy and subject categories,
 * parsed from JSON that nests the full college record. json2Obj builds a CollegeBean from the
 * nested "college" object first and takes collegeId from it. clone gives a field-by-field copy
 * through Object.clone.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;
import cn.edu.allevio.gkzs.model.CollegeStrategyCategory;
import cn.edu.allevio.gkzs.model.SubjectCategory;

import com.alibaba.fastjson.JSONObject;

public class CollegeWishBean implements IBaseEntity, Cloneable {

	/**
	 * Filled only by json2Obj or setCollege, and shared between an object and its clones.
	 */
	private CollegeBean college;
	private int collegeId;
	private int confidence;
	private int id;
	/**
	 * Stored after scaling down by ten; see json2Obj.
	 */
	private float possibility;
	private int provinceId;
	private short score;
	private CollegeStrategyCategory strategyCategory;
	private SubjectCategory subjectCategory;
	private short scoreLine;

	public short getScoreLine() {
		return scoreLine;
	}

	public void setScoreLine(short scoreLine) {
		this.scoreLine = scoreLine;
	}

	public int getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(int collegeId) {
		this.collegeId = collegeId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getScore() {
		return score;
	}

	public void setScore(short score) {
		this.score = score;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public CollegeStrategyCategory getStrategyCategory() {
		return strategyCategory;
	}

	public void setStrategyCategory(CollegeStrategyCategory strategyCategory) {
		this.strategyCategory = strategyCategory;
	}

	public SubjectCategory getSubjectCategory() {
		return subjectCategory;
	}

	public void setSubjectCategory(SubjectCategory subjectCategory) {
		this.subjectCategory = subjectCategory;
	}

	public CollegeBean getCollege() {
		return college;
	}

	public float getPossibility() {
		return possibility;
	}

	public void setPossibility(float possibility) {
		this.possibility = possibility;
	}

	public int getConfidence() {
		return confidence;
	}

	public void setConfidence(int confidence) {
		this.confidence = confidence;
	}

	public void setCollege(CollegeBean college) {
		this.college = college;
	}

	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		// The nested college is parsed before any other field, so a failure inside it leaves this
		// bean unchanged.
		CollegeBean college = new CollegeBean();
		college.json2Obj(json.getJSONObject("college"));
		setCollege(college);
		// collegeId is copied from the nested college's id, not read from a top-level key, so the
		// two always match after parsing.
		setCollegeId(college.getId());
		setConfidence(jsonConverter.getInt("confidence"));
		setId(jsonConverter.getInt("id"));
		// For example, a JSON possibility of 73 is stored as 7.3.
		setPossibility(jsonConverter.getFloat("possibility")/10.0f);
		setProvinceId(jsonConverter.getInt("provinceId"));
		setScore(jsonConverter.getShort("score"));
		setScoreLine(jsonConverter.getShort("scoreLine"));
		setStrategyCategory(CollegeStrategyCategory.valueOf(jsonConverter.getString("strategyCategory")));
		setSubjectCategory(SubjectCategory.valueOf(jsonConverter.getString("subjectCategory")));
	}

	/**
	 * Object.clone copies fields one by one, so the copy shares the same CollegeBean instance.
	 * Changes made through getCollege() show in both objects.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
