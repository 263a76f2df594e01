/*
 * Holds one year's score line for a province, by subject and admission category, parsed from JSON.
 * json2Obj fills every field but name, which is set only through setName.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;
import cn.edu.allevio.gkzs.model.AdmissionCategory;
import cn.edu.allevio.gkzs.model.SubjectCategory;

import com.alibaba.fastjson.JSONObject;

public class ProvinceScoreBean implements IBaseEntity {

	/**
	 * This uses AdmissionCategory, a different enum from the CollegeAdmissionCategory used in the
	 * college score bean.
	 */
	private AdmissionCategory admissionCategory;
	private int admissionId;
	private int id;
	private String name;
	private int provinceId;
	/**
	 * Score and year are shorts, read through JsonConverter.getShort.
	 */
	private short score;
	private SubjectCategory subjectCategory;
	private short year;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public SubjectCategory getSubjectCategory() {
		return subjectCategory;
	}

	public void setSubjectCategory(SubjectCategory subjectCategory) {
		this.subjectCategory = subjectCategory;
	}

	public short getYear() {
		return year;
	}

	public void setYear(short year) {
		this.year = year;
	}

	public short getScore() {
		return score;
	}

	public void setScore(short score) {
		this.score = score;
	}

	public AdmissionCategory getAdmissionCategory() {
		return admissionCategory;
	}

	public void setAdmissionCategory(AdmissionCategory admissionCategory) {
		this.admissionCategory = admissionCategory;
	}

	public int getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(int admissionId) {
		this.admissionId = admissionId;
	}

	/**
	 * Admission category is parsed first, so an unknown value throws before any field changes. A
	 * bad subject category fails after id, province and score are already set.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setAdmissionCategory(AdmissionCategory.valueOf(jsonConverter.getString("admissionCategory")));
		setAdmissionId(jsonConverter.getInt("admissionId"));
		setId(jsonConverter.getInt("id"));
		setProvinceId(jsonConverter.getInt("provinceId"));
		setScore(jsonConverter.getShort("score"));
		setSubjectCategory(SubjectCategory.valueOf(jsonConverter.getString("subjectCategory")));
		setYear(jsonConverter.getShort("year"));
	}
}
