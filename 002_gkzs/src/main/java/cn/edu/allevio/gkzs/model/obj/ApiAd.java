/*
 * Plain data holder for one ad from the API server: id, text, image, link and apk strings, plus
 * two int codes. The fields are public, and each setter only assigns its own field, with no
 * checks.
 */
package cn.edu.allevio.gkzs.model.obj;

/**
 * One ad as the API server sends it.
 */
public class ApiAd {
	public String id;
	public String text;
	public String img;
	public String linkUrl;
	public String apk;
	public int type;
	public int linkType;

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
}
