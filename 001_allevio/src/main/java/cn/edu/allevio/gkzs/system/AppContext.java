package cn.edu.allevio.gkzs.system;

import android.app.Application;
import android.content.Context;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.util.JPushUtil;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.util.LocalConfig;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the client, the configs, the image loader and push once, and holds
 * the logged-in user.
 */
public class AppContext extends Application {
	private static Context context;
	private static UserBean currentUser;

	/**
	 * What list images show while loading and when they fail.
	 */
	public static DisplayImageOptions globalOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		AppClient.init(this);
		// The first calls with a context; later callers pass null.
		LocalConfig.getInstance(this);
		ServerConfig.getInstance(this);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		globalOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_failed)
				.showImageOnFail(R.drawable.image_failed)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// JPushUtil's handler binds to the thread that first loads the class: this is the main one.
		JPushUtil.init(this);
	}

	/**
	 * The user stored in the pref "loginInfo", or null when nobody is logged in. The same object
	 * is returned until resetUser, so changes made to it are seen by every caller.
	 */
	public static synchronized UserBean getCurrentUser() {
		if (currentUser == null) {
			String loginInfo = SharedPrefHelper.get(context, "loginInfo", null);
			if (loginInfo != null) {
				UserBean user = new UserBean();
				user.json2Obj(JSONObject.parseObject(loginInfo));
				currentUser = user;
			}
		}
		return currentUser;
	}

	/**
	 * Called after "loginInfo" changes: the user is read again on the next getCurrentUser, and
	 * push registers the new alias and tags.
	 */
	public static synchronized void resetUser() {
		currentUser = null;
		JPushUtil.restart();
	}
}
