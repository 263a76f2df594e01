package cn.edu.allevio.gkzs.model.obj;

public class Extra {
	/** Version of the config; the service answers only when it has a different one. */
	public String timestamp = "";
}
