package cn.edu.allevio.gkzs.bean;

import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;
import cn.edu.allevio.gkzs.model.PushCategory;

import com.alibaba.fastjson.JSONObject;

/**
 * One message of the user's inbox. extras carries what the message's category needs, e.g.
 * collegeId for S_ImproveWish.
 */
public class UserMessageBoxBean implements IBaseEntity {

	private int id;
	private String content;
	private String createTime;
	private JSONObject extras;
	private boolean hasRead;
	private PushCategory pushCategory;
	private String title;

	@Override
	public void json2Obj(JSONObject json) {
		JsonConverter jsonConverter = new JsonConverter(json);
		setContent(jsonConverter.getString("content"));
		setCreateTime(jsonConverter.getString("createTime"));
		setExtras(json.getJSONObject("extras"));
		setHasRead(jsonConverter.getBoolean("hasRead"));
		setId(jsonConverter.getInt("id"));
		setTitle(jsonConverter.getString("title"));
		// A name that is no constant throws from valueOf; it is read last so the fields above are
		// set all the same.
		setPushCategory(PushCategory.valueOf(jsonConverter.getString("pushCategory")));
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

	public JSONObject getExtras() {
		return extras;
	}

	public void setExtras(JSONObject extras) {
		this.extras = extras;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public PushCategory getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(PushCategory pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
