/*
 * Holds one entry of the coin history: id, time, the number and money amounts, and two text
 * fields, source and remark. json2Obj copies each from the JSON key of the same name through
 * JsonConverter. The time stays a string, so sorting or date display is left to the caller.
 */
package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * One entry of the user's coin (升学豆) history: number is the change, money the balance after it.
 */
public class PocketHistoryBean implements IBaseEntity {

	private int id;
	private String createTime;
	/**
	 * An int read with getInt; the class does no arithmetic between this and number.
	 */
	private int money;
	private int number;
	private String remark;
	private String source;

	/**
	 * Overwrites all six fields on each call, so one instance can be refilled from another JSON
	 * object.
	 */
	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setCreateTime(jsonConverter.getString("createTime"));
		setId(jsonConverter.getInt("id"));
		setMoney(jsonConverter.getInt("money"));
		setNumber(jsonConverter.getInt("number"));
		setRemark(jsonConverter.getString("remark"));
		setSource(jsonConverter.getString("source"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" as the server sends it.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
