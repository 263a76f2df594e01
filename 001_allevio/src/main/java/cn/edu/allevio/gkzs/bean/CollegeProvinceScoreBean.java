/*
 * Holds one year's admission score record for a college in a province, split by subject and
 * admission category and parsed from JSON. The min, avg and max values come in two parallel sets
 * of shorts, the scores and the matching Distinct values, each read straight from the key of the
 * same name. json2Obj is the only parser, and the rest of the class is plain accessors.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;
import cn.edu.allevio.gkzs.model.CollegeAdmissionCategory;
import cn.edu.allevio.gkzs.model.SubjectCategory;

import com.alibaba.fastjson.JSONObject;

public class CollegeProvinceScoreBean implements IBaseEntity {

	private CollegeAdmissionCategory admissionCategory;
	/**
	 * Scores and years are shorts, so each value must fit in -32768 to 32767.
	 */
	private short avgScore;
	private int collegeId;
	private int id;
	private short maxScore;
	private short minScore;
	private int number;
	private int provinceId;
	private SubjectCategory subjectCategory;
	private short year;
	/**
	 * Distinct values are kept exactly as the JSON gives them, with no scaling, unlike the
	 * divided-by-ten fields in other beans.
	 */
	private short minDistinct;
	private short avgDistinct;
	private short maxDistinct;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(int collegeId) {
		this.collegeId = collegeId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public short getYear() {
		return year;
	}

	public void setYear(short year) {
		this.year = year;
	}

	public SubjectCategory getSubjectCategory() {
		return subjectCategory;
	}

	public void setSubjectCategory(SubjectCategory subjectCategory) {
		this.subjectCategory = subjectCategory;
	}

	public CollegeAdmissionCategory getAdmissionCategory() {
		return admissionCategory;
	}

	public void setAdmissionCategory(CollegeAdmissionCategory admissionCategory) {
		this.admissionCategory = admissionCategory;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public short getMinScore() {
		return minScore;
	}

	public void setMinScore(short minScore) {
		this.minScore = minScore;
	}

	public short getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(short avgScore) {
		this.avgScore = avgScore;
	}

	public short getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(short maxScore) {
		this.maxScore = maxScore;
	}

	public short getMinDistinct() {
		return minDistinct;
	}

	public void setMinDistinct(short minDistinct) {
		this.minDistinct = minDistinct;
	}

	public short getAvgDistinct() {
		return avgDistinct;
	}

	public void setAvgDistinct(short avgDistinct) {
		this.avgDistinct = avgDistinct;
	}

	public short getMaxDistinct() {
		return maxDistinct;
	}

	public void setMaxDistinct(short maxDistinct) {
		this.maxDistinct = maxDistinct;
	}

	/**
	 * Admission category is parsed first, so a bad value there throws before any field changes. A
	 * bad subject category is parsed near the end, after most fields have already been set.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		// Enum valueOf throws on any string that is not an exact constant name, including null,
		// which stops the whole parse.
		setAdmissionCategory(CollegeAdmissionCategory.valueOf(jsonConverter.getString("admissionCategory")));
		setAvgScore(jsonConverter.getShort("avgScore"));
		setCollegeId(jsonConverter.getInt("collegeId"));
		setId(jsonConverter.getInt("id"));
		setMaxScore(jsonConverter.getShort("maxScore"));
		setMinScore(jsonConverter.getShort("minScore"));
		setNumber(jsonConverter.getInt("number"));
		setMaxDistinct(jsonConverter.getShort("maxDistinct"));
		setAvgDistinct(jsonConverter.getShort("avgDistinct"));
		setMinDistinct(jsonConverter.getShort("minDistinct"));
		setProvinceId(jsonConverter.getInt("provinceId"));
		setSubjectCategory(SubjectCategory.valueOf(jsonConverter.getString("subjectCategory")));
		// The year is read with getShort like the scores; no range check is applied.
		setYear(jsonConverter.getShort("year"));
	}
}
