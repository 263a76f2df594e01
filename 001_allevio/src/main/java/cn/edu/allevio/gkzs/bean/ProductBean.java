package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONObject;

/**
 * A paid service. price is in 升学豆 (ten make one yuan). valid means "still active" for a
 * bought product; in the list of products to buy the client uses it as the selection.
 */
public class ProductBean implements IBaseEntity {

	private int id;
	private String name;
	private int price;
	private String thumbnail;
	private String tip;
	private boolean valid;

	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setId(jsonConverter.getInt("id"));
		setName(jsonConverter.getString("name"));
		setPrice(jsonConverter.getInt("price"));
		setThumbnail(jsonConverter.getString("thumbnail"));
		setTip(jsonConverter.getString("tip"));
		setValid(jsonConverter.getBoolean("valid"));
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
