/*
 * Static helpers for an ad-mediation layer on Android. The largest part, checkMark with
 * checkSdcardMark, writeMarkFile and deleteRecursively, decides whether a key is used for the
 * first time, in a new day or in a new hour. It keeps an hour stamp both in SharedPreferences and
 * as the name of an empty file on external storage, and each copy can restore the other.
 * getPlatformInfo maps a numeric platform id to the adapter class names for each ad form. The
 * remaining methods are independent: MD5 hex encoders, starting the download service, WebView zoom
 * control hiding, asset, JSON and APK probes, and emulator detection.
 */
package cn.edu.allevio.gkzs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import cn.edu.allevio.gkzs.adp.AdapterTracker;
import cn.edu.allevio.gkzs.controller.service.UpdateService;
import cn.edu.allevio.gkzs.model.PlatformInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no instance state, so every method is static. The only data shared between calls is the
 * "mark" preference and the external-storage mark directory used by the check methods.
 */
public class GkzsUtilTool {

	static {
		new StringBuilder().append(Environment.getExternalStorageDirectory())
				.append("/.Syztem/");
	}

	/**
	 * 用于检测一天是否使用过的标识
	 * @param context
	 * @param key
	 * @return 0-this period ,1-first time,2-change day,3-change time
	 */
	public synchronized static int checkMark(Context context, String key) {
		int result = 1;
		// The preferences file name combines the package name, the caller's key and the MAC-based
		// id with colons removed. Each key therefore gets its own file, and that file holds a
		// single "mark" entry.
		key = GetUserInfo.getPackageName(context) + key
				+ GetUserInfo.getIDByMAC(context).replaceAll(":", "");
		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String lastMark = sp.getString("mark", "");
		// No preference mark yet, for example after app data was cleared. The decision falls back
		// to the copy on external storage, which also writes a fresh preference mark.
		if (TextUtils.isEmpty(lastMark)) {
			result = checkSdcardMark(key, editor);
		} else {
			// After the split, mark[0] is the stored key and mark[1] is the stamp. For a stamp
			// whose last two digits are 14, lastTime is 14 and lastDay is the integer made from
			// the first six digits. Because those digits run year, month, day, comparing them as
			// integers orders days correctly.
			String[] mark = lastMark.split("Delimiter");
			int lastDay = Integer.parseInt(mark[1].substring(0,
					mark[1].length() - 2));
			int lastTime = Integer.parseInt(mark[1].substring(mark[1].length()
					- 2, mark[1].length()));
			String hourTimeStr = getHourStamp();
			int nowDay = Integer.parseInt(hourTimeStr.substring(0,
					hourTimeStr.length() - 2));
			int nowTime = Integer.parseInt(hourTimeStr.substring(
					hourTimeStr.length() - 2, hourTimeStr.length()));
			// The clock now reads an earlier day than the stored one. The mark is moved to the
			// current stamp, but result stays 1, so the call counts as a first use.
			if (nowDay < lastDay) {
				lastMark = mark[0] + "Delimiter" + hourTimeStr;
				editor.putString("mark", lastMark);
				editor.commit();
				writeMarkFile(key, lastMark);
			} else if (nowDay > lastDay) {
				lastMark = mark[0] + "Delimiter" + hourTimeStr;
				editor.putString("mark", lastMark);
				editor.commit();
				writeMarkFile(key, lastMark);
				result = 2;
			} else if (nowDay == lastDay) {
				// Same day, later hour, for example stored hour 09 and now 14. The mark is
				// rewritten and 3 is returned.
				if (nowTime > lastTime) {
					lastMark = mark[0] + "Delimiter" + hourTimeStr;
					editor.putString("mark", lastMark);
					editor.commit();
					writeMarkFile(key, lastMark);
					result = 3;
				} else if (Integer.parseInt(mark[1]) == Integer
						.parseInt(hourTimeStr)) {
					writeMarkFile(key, lastMark);
					result = 0;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 用于检测一天是否使用过的标识，在存储卡放置标识文件作为判断依据
	 * @param key
	 * @param editor
	 * @return 0-this period ,1-first time,2-change day,3-change time
	 */
	private static int checkSdcardMark(String key, SharedPreferences.Editor editor) {
		int result = 1;
		String sdPath = GetUserInfo.getSDcardPath();
		// Without a storage path, the preference alone records the current stamp and the call
		// counts as a first use.
		if (!TextUtils.isEmpty(sdPath)) {
			String filePath = sdPath + "/MOGO_AUDIANCE";
			File audienceDir = new File(filePath);
			// mkdir creates only one level, so the audience directory has to exist before the key
			// directory. The key directory has to exist before its empty mark file. Here both are
			// new, so this is a first use.
			if (!audienceDir.exists()) {// 如果该标识文件夹不存在则创建
				audienceDir.mkdir();
				filePath = filePath + "/" + key;
				File keyDir = new File(filePath);
				keyDir.mkdir();
				// The mark is stored as the name of an empty file, for example
				// <key>/<key>Delimiter<stamp>. The file has no contents, only the name matters.
				filePath = filePath + "/" + key + "Delimiter"
						+ getHourStamp();
				File keyFile = new File(filePath);
				try {
					keyFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				editor.putString("mark", key + "Delimiter" + getHourStamp());
				editor.commit();
			} else {
				String keyFilePath = filePath + "/" + key;
				File keyDir = new File(keyFilePath);
				// The audience directory exists but this key has never been recorded. The same
				// three steps run as above and the result is 1.
				if (!keyDir.exists()) {
					keyDir.mkdir();
					keyFilePath = keyFilePath + "/" + key + "Delimiter"
							+ getHourStamp();
					File keyFile = new File(keyFilePath);
					try {
						keyFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					editor.putString("mark", key + "Delimiter"
							+ getHourStamp());
					editor.commit();
				} else {
					// An existing key directory should hold exactly one file. Zero files or more
					// than one are treated as unreadable: writeMarkFile resets the directory to a
					// single current mark and the call counts as a first use.
					File[] markFiles = keyDir.listFiles();
					if (markFiles.length == 0) {
						String newMark = key + "Delimiter" + getHourStamp();
						editor.putString("mark", newMark);
						editor.commit();
						writeMarkFile(key, newMark);
					} else if (markFiles.length > 1) {
						String newMark = key + "Delimiter" + getHourStamp();
						editor.putString("mark", newMark);
						editor.commit();
						writeMarkFile(key, newMark);
					} else {
						// The single file name is parsed exactly like the preference mark in
						// checkMark, and the branches below mirror its day and hour comparison.
						String keyFileName = markFiles[0].getName();
						String[] mark = keyFileName.split("Delimiter");
						int lastDay = Integer.parseInt(mark[1].substring(0,
								mark[1].length() - 2));
						int lastTime = Integer.parseInt(mark[1].substring(
								mark[1].length() - 2, mark[1].length()));
						String hourTimeStr = getHourStamp();
						int nowDay = Integer.parseInt(hourTimeStr.substring(0,
								hourTimeStr.length() - 2));
						int nowTime = Integer.parseInt(hourTimeStr.substring(
								hourTimeStr.length() - 2, hourTimeStr.length()));
						if (nowDay < lastDay) {
							String newMark = mark[0] + "Delimiter" + hourTimeStr;
							editor.putString("mark", newMark);
							editor.commit();
							writeMarkFile(key, newMark);
						} else if (nowDay > lastDay) {
							String newMark = mark[0] + "Delimiter" + hourTimeStr;
							editor.putString("mark", newMark);
							editor.commit();
							writeMarkFile(key, newMark);
							result = 2;
						} else if (nowDay == lastDay) {
							if (nowTime > lastTime) {
								String newMark = mark[0] + "Delimiter" + hourTimeStr;
								editor.putString("mark", newMark);
								editor.commit();
								writeMarkFile(key, newMark);
								result = 3;
							} else if (Integer.parseInt(mark[1]) == Integer
									.parseInt(hourTimeStr)) {
								// Same stamp: the file name is copied back into the preference,
								// which restores the preference from the external copy, and 0 is
								// returned.
								editor.putString("mark", keyFileName);
								editor.commit();
								result = 0;
							} else {
								result = 0;
							}
						}
					}
				}
			}
		} else {
			editor.putString("mark", key + "Delimiter" + getHourStamp());
			editor.commit();
		}
		return result;
	}

	/**
	 * Returns a new PlatformInfo for the id. An unknown id gets no assignments, so all fields keep
	 * the PlatformInfo defaults. Fields a case does not set also stay at their defaults; for
	 * example 92 sets only the video fields.
	 */
	public static PlatformInfo getPlatformInfo(int platformId) {
		L.i("AdsMOGO SDK", "getPlatformInfo type:" + platformId);
		PlatformInfo pf = new PlatformInfo();
		// Across the cases, type 0 goes with an SDK adapter class name and an empty API name, and
		// type 1 with an API name and an empty SDK name. Type 2 usually fills both. Type 3 leaves
		// both empty. The flag fields are 0 or 1.
		switch (platformId) {
		case 2000:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.GkzsS2sAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.GkzsItlAdapter";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			pf.splashType = 1;
			pf.splashApiAdapter = "cn.edu.allevio.gkzs.adp.a2.GkzsS2sAdapter";
			pf.splashSdkAdapter = "";
			break;
		case 1:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GoogleServiceAdMobAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GoogleServiceInterstitialAdMobAdapter";
			pf.interstitialFlag = 1;
			break;
		case 6:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MillennialAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MillennialInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 7:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GreystripeAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GreystripeInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		// These five ids share one configuration, the public custom adapters, for banner,
		// interstitial, video and splash.
		case 9:
		case 27:
		case 45:
		case 48:
		case 54:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.PublicCustomAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.PublicCustomInterstitialAdapter";
			pf.interstitialSdkAdapter = "";
			pf.videoType = 1;
			pf.videoApiAdapter = "cn.edu.allevio.gkzs.adp.a2.PublicCustomInterstitialAdapter";
			pf.videoSdkAdapter = "";
			pf.interstitialFlag = 1;
			pf.videoFlag = 1;
			pf.splashType = 1;
			pf.splashApiAdapter = "cn.edu.allevio.gkzs.adp.a2.PublicCustomAdapter";
			pf.splashSdkAdapter = "";
			break;
		case 12:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MdotMAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 18:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.InmobiSdkAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.InmobiInterstitialSdkAdapter";
			pf.interstitialFlag = 1;
			break;
		case 20:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.ZestAdzAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 21:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.api.AXdXCXhXiXnXaApiAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdChinaAdapter";
			pf.interstitialType = 2;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AXdXCXhXiXnXaXInterstitalApiAdapter";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdChinaInterstitalAdapter";
			pf.videoType = 2;
			pf.videoApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AXdXCXhXiXnXaVideoApiAdapter";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdChinaInterstitalAdapter";
			pf.splashType = 2;
			pf.splashApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AXdXCXhXiXnXaSplashApiAdapter";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdChinaSplashAdapter";
			pf.interstitialFlag = 1;
			pf.videoFlag = 1;
			break;
		case 22:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.WiyunAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 23:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.WoobooAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.WoobooInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 24:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YoumiAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YoumiInterstitialAdapter";
			pf.interstitialFlag = 0;
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YoumiVideoAdapter";
			pf.videoFlag = 1;
			break;
		case 26:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.SmartMADAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.SmartMADInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 28:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdTouchAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 29:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.DomobAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.DomobInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.DomobSplashAdapter";
			break;
		case 30:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.VponCNAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.VponCNInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 31:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobiSageAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobiSageInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobiSageSplashAdapter";
			break;
		case 32:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AirAdAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 33:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AXdXwXoApiAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdwoAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdwoInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdwoSplashAdapter";
			break;
		case 34:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.LSenseAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.LSenseInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 35:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.SXmXaXaXtXoAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.SXmXaXaXtXoInterstitialAdapter";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 36:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AppMediaAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 39:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AnMobAPIAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 0;
			break;
		case 40:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.IZPAdAdapter";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 44:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.BaiduJsonAdapter";
			pf.interstitialType = 2;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.BaiDuInterstitialApiAdapter";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.BaiduInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.BaiduSplashAdapter";
			break;
		case 46:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.LXmXMXoXbAPIAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.LXmXMXoXbInterstitialAPIAdapter";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 47:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.ZhidianAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 50:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.FXrXaXcXtXaXlAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.FractalSDKAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.FractalInterstitialSDKAdapter";
			pf.interstitialFlag = 0;
			break;
		case 53:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobWINAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 55:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AlimamaAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AlimamaInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 56:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.WeiQianAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.WeiQianInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.WeiQianVideoAdapter";
			pf.videoFlag = 1;
			break;
		case 57:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdAderInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 59:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AllYesAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 60:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AXdXuXuAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdAduuAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdAduuInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdAduuSplashAdapter";
			break;
		case 62:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.UmengWWWAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 63:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MidiAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MidiInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 66:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.api.APIAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 67:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.JuDianAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 69:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MomarkAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 70:
			pf.bannerType = 1;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AXdXfXoXnXiXcAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 74:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.ChartboostInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 75:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GuoMengAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GuoMengInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 77:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YJFAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YJFInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 79:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.PunchBoxAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.PunchBoxInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 80:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.PingCooAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.PingCooInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 81:
			pf.bannerType = 3;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 3;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 82:
			pf.bannerType = 3;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 3;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 83:
			pf.bannerType = 3;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 3;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 85:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.LomarkAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.LomarkInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 88:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MixInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 89:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.LeadboltAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 90:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.MobFoxBannerApiAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobFoxBannerAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobFoxInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 91:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.MojivaAdapter";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			break;
		case 92:
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.VungleVideoAdapter";
			pf.videoFlag = 0;
			break;
		case 95:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.HaoBaiAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 0;
			break;
		case 99:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdarriveAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdarriveInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdarriveSplashAdapter";
			break;
		case 104:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.OtomodAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.OtomodInterstitialAdapter";
			pf.interstitialFlag = 0;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.OtomodSplashAdapter";
			break;
		case 106:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.IiSenseAdapter";
			break;
		case 107:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GuangDianTongAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GuangDianTongInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.GuangDianTongSplashAdapter";
			break;
		case 108:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AdsameApiAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdsameAdapter";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AdsameInterstitialApiAdapter";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			pf.splashType = 0;
			pf.splashApiAdapter = "";
			pf.splashSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdsameSplashAdapter";
			break;
		case 110:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.RenrenApiAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.RenRenAdapter";
			pf.interstitialType = 2;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.RenrenInterstitialApiAdapter";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.RenRenInterstitalAdapter";
			pf.interstitialFlag = 1;
			break;
		case 114:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdWalkerInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 115:
			pf.bannerType = 2;
			pf.bannerApiAdapter = "cn.edu.allevio.gkzs.adp.a2.BeiJingMobileApiAdapter";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.BeiJingMoblieAdAdapter";
			pf.interstitialType = 2;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.BeiJingMobileInterstitialApiAdapter";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.BeiJingMoblieAdInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 135:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YuanChuangAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.YuanChuangInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 145:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.ZMediaAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.ZMediaInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 149:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdCocoaInterstitialAdapter";
			pf.interstitialFlag = 1;
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "";
			pf.videoFlag = 1;
			break;
		case 163:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AppLovinVideoAdapter";
			pf.videoFlag = 1;
			break;
		case 164:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.TapJoyVideoAdapter";
			pf.videoFlag = 1;
			break;
		case 165:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdShowAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.AdShowInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 166:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.DydInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 167:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MediaVAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MediaVInterstitialAdapter";
			pf.interstitialFlag = 1;
			break;
		case 168:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobgiAdapter";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.MobgiInterstitialAdapter";
			pf.interstitialFlag = 0;
			break;
		case 169:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 1;
			pf.interstitialApiAdapter = "cn.edu.allevio.gkzs.adp.a2.AppcoachSInterstitalAdapter";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			break;
		case 170:
			pf.bannerType = 0;
			pf.bannerApiAdapter = "";
			pf.bannerSdkAdapter = "";
			pf.interstitialType = 0;
			pf.interstitialApiAdapter = "";
			pf.interstitialSdkAdapter = "";
			pf.interstitialFlag = 1;
			pf.videoType = 0;
			pf.videoApiAdapter = "";
			pf.videoSdkAdapter = "cn.edu.allevio.gkzs.adp.sdk.PhunwareVideoAdapter";
			pf.videoFlag = 1;
			break;
		}
		return pf;
	}

	/**
	 * Formats the current local time as yyMMddHH, two digits each for year, month, day and hour.
	 * The mark logic relies on this layout: the last two characters are the hour and the first six
	 * are the day.
	 */
	private static String getHourStamp() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyMMddHH");
		return fmt.format(new Date());
	}

	/**
	 * The input is encoded as UTF-8, so the digest doesn't depend on the device's default charset.
	 * It returns 32 lowercase hex characters, or null if MD5 or UTF-8 is unavailable.
	 */
	public static String getMd5(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(str.getBytes("UTF-8"));
			byte[] md5Bytes = md5.digest();
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				// 0xFF & byte turns a negative byte into 0 to 255 before formatting. Single-digit
				// results are padded: byte 0x0A gives "a", which becomes "0a", so every byte
				// yields exactly two characters.
				if (Integer.toHexString(0xFF & md5Bytes[i]).length() == 1) {
					hexValue.append("0").append(
							Integer.toHexString(0xFF & md5Bytes[i]));
				} else {
					hexValue.append(Integer.toHexString(0xFF & md5Bytes[i]));
				}
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The checks run in a fixed order: a null context does nothing, and a missing service hands
	 * off the click. Only then is an empty click URL rejected with a toast, so when the service is
	 * missing even an empty URL goes to AdapterTracker.handleClick.
	 */
	public static void startUpdateService(int intPromptInstall,
			String strClickUrl, String title, Context context, String pkg,
			String iurl, String rurl, String durl, List<String> impUrlList) {
		if (context == null)
			return;
		Intent service = new Intent(context, UpdateService.class);
		// resolveService returns null when no matching service is declared in the manifest. In
		// that case the click goes to AdapterTracker.handleClick with the impression list instead
		// of a download.
		if (context.getPackageManager().resolveService(service, 0) == null) {
			AdapterTracker.handleClick(context, impUrlList, strClickUrl);
			return;
		}
		if ((strClickUrl == null) || (strClickUrl.equals(""))) {
			Toast.makeText(context, "\"" + title + "\"下载地址存在异常",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent it = new Intent(context, UpdateService.class);
		it.putExtra("promptInstall", intPromptInstall);
		it.putExtra("mogo_title", title);
		it.putExtra("mogo_link", strClickUrl);
		// The four extra fields are added all together, and only if at least one of them is
		// non-empty. Values that are null or empty are still put alongside the non-empty one.
		if ((!TextUtils.isEmpty(durl)) || (!TextUtils.isEmpty(iurl))
				|| (!TextUtils.isEmpty(rurl)) || (!TextUtils.isEmpty(pkg))) {
			it.putExtra("durl", durl);
			it.putExtra("iurl", iurl);
			it.putExtra("rurl", rurl);
			it.putExtra("pkg", pkg);
		}
		context.startService(it);
	}

	/**
	 * Probes two classes of one ad library by reflection. If AdView is absent, the library is not
	 * present and nothing happens. If AdView is present but AdService is missing, warnings are
	 * logged in Chinese and English.
	 */
	public static void checkBaiduSdkVersion(Activity activity) {
		try {
			Class.forName("com.baidu.mobads.AdView");
			try {
				Class.forName("com.baidu.mobads.AdService");
				L.d("AdsMOGO SDK", "com.baidu.mobads.AdService is exist");
			} catch (Exception e) {
				Log.e(
						"AdsMOGO SDK",
						"您使用的百度SDK不是最佳版本。");
				Log.e("AdsMOGO SDK",
						"建议您使用在芒果官网下载(即芒果SDK中附带)的百度SDK，");
				Log.e("AdsMOGO SDK",
						"此SDK是百度与芒果技术联调测试通过后双方认证的最稳定版本，");
				Log.e("AdsMOGO SDK",
						"可以最大程度的保证广告的正常展示及您的APP稳定运行。");
				Log.e("AdsMOGO SDK",
						"The Baidu SDK you are using is not the optimum one.");
				Log.e("AdsMOGO SDK",
						"An updated version from AdsMoGo website is highly recommanded.  It has passed the joint debugging and test of Baidu and AdsMOGO. A more stable version can best optimise your APP performance.");
				try {
					// The warning dialog is shown only when the activity is alive and isEmulator
					// returns true. On a real device only the log lines appear.
					if ((activity == null) || (activity.isFinishing())
							|| (!isEmulator(activity))) return;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage(
							"您使用的百度SDK不是最佳版本。建议您使用在芒果官网下载(即芒果SDK中附带)的百度SDK，此SDK是百度与芒果技术联调测试通过后双方认证的最稳定版本，可以最大程度的保证广告的正常展示及您的APP稳定运行。")
							.setTitle("提示").setPositiveButton("确认",
									new PositiveClickListener())
							.setNegativeButton("取消",
									new NegativeClickListener());
					AlertDialog dlg = builder.create();
					// The window type is set before show(), so the dialog is created as a system
					// alert window. Any exception while building or showing it is swallowed, so
					// the check never breaks the caller.
					dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dlg.show();
				} catch (Exception dialogException) {
				}
			}
		} catch (ClassNotFoundException notFound) {
		}
	}

	/**
	 * On API 11 and above the public setDisplayZoomControls(false) is enough. Older versions fall
	 * back to reflection on WebView's private mZoomButtonsController field.
	 */
	@SuppressLint("NewApi")
	public static void disableZoomControls(WebSettings settings, WebView aWebView) {
		boolean bOptimised = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
			bOptimised = true;
		}
		if (!bOptimised) {
			try {
				// Replaces the WebView's private zoom controller with a new one whose zoom
				// controls are set to GONE. If the field is missing or not writable, the exception
				// is printed and the WebView keeps its default controls.
				Field zoomCtrlsField = WebView.class
						.getDeclaredField("mZoomButtonsController");
				zoomCtrlsField.setAccessible(true);
				ZoomButtonsController btnCtrler = new ZoomButtonsController(
						aWebView);
				btnCtrler.getZoomControls().setVisibility(View.GONE);
				try {
					zoomCtrlsField.set(aWebView, btnCtrler);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For a directory, it empties each child first and then deletes the child, because File.delete
	 * fails on a non-empty directory. The top-level directory itself is left in place. A plain
	 * file is simply deleted.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				deleteRecursively(f);
				f.delete();
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Leaves the key directory holding exactly one empty file, named by nowMark. Any previous
	 * marks are removed first, which keeps checkSdcardMark's single-file rule true.
	 */
	private static void writeMarkFile(String key, String nowMark) {
		String sdPath = GetUserInfo.getSDcardPath();
		String filePath = sdPath + "/MOGO_AUDIANCE";
		File audienceDir = new File(filePath);
		if (!audienceDir.exists()) {// 如果该标识文件夹不存在则创建
			audienceDir.mkdir();
		}

		String keyFilePath = filePath + "/" + key;
		File keyDir = new File(keyFilePath);
		if (!keyDir.exists()) {
			keyDir.mkdir();
			File nowMarkFile = new File(keyFilePath + "/" + nowMark);
			try {
				nowMarkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Clearing rather than adding keeps old stamps from piling up. keyDir.mkdir() after
			// the clear is harmless, because deleteRecursively leaves the directory itself in
			// place.
			deleteRecursively(keyDir);
			keyDir.mkdir();
			File nowMarkFile = new File(keyFilePath + "/" + nowMark);
			try {
				nowMarkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns an open stream that the caller must close, or null if the asset can't be opened.
	 * Callers have to check for null.
	 */
	public static InputStream openAsset(Context context, String asset) {
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(asset);
		} catch (IOException ex) {
			ex.printStackTrace();
			L
					.e("AdsMOGO SDK",
							"Read assets images error" + ex.getMessage());
		}
		return is;
	}

	/**
	 * True only when the text parses as a JSON object that has a top-level "rts" key. Null,
	 * malformed text or a JSON array all end in false.
	 */
	public static boolean hasRts(String response) {
		try {
			JSONObject root = new JSONObject(response);
			if (root.has("rts"))
				return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Null or empty input gives "". Otherwise the result is a 32-character lowercase hex MD5 of
	 * the id's default-charset bytes.
	 */
	public static String convertToHex(String imei) {
		if (imei != null && !imei.equals("")) {
			// The all-zero 15-digit id is not hashed. It is repeated and padded to 32 characters,
			// the same length as a hex digest.
			if (imei.equals("000000000000000")) {
				return imei + imei + "00";
			}
			try {
				MessageDigest md5Digest = MessageDigest.getInstance("MD5");
				byte[] digestDeviceId = md5Digest.digest(imei.getBytes());
				StringBuffer hex = new StringBuffer();
				for (int i = 0; i < digestDeviceId.length; i++) {
					int n = digestDeviceId[i];
					// Java bytes are signed, so adding 256 maps, for example, -1 to 255, which
					// becomes "ff". Values below 16 get a leading "0", so 5 becomes "05".
					if (n < 0)
						n = 256 + n;
					if (n < 16)
						hex.append("0");
					hex.append(Integer.toHexString(n));
				}
				imei = hex.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				imei = "";
			}
		} else {
			imei = "";
		}
		return imei;
	}

	/**
	 * return md5, written with a custom hex alphabet
	 * 
	 * @param text
	 * @return
	 */
	public static String encrypt(String text) {
		// Encodes the MD5 digest of the default-charset bytes as 32 characters, using hexDigits as
		// the 16-symbol alphabet. It returns null if MD5 is unavailable, and a null text throws
		// before the try.
		String strDes = null;
		byte[] bt = text.getBytes();
		char[] hexDigits = { '9', '0', '6', 'e', 'd', 'c', '1', 'b', '3', '8',
				'7', '2', 'a', '5', 'f', '4' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bt);
			byte[] digest = md.digest();
			char[] out = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte b = digest[i];
				// b is sign-extended to an int, but masking with 0xf after the shift still
				// isolates the high nibble. For example, byte 0x3C looks up index 3 for the first
				// character and index 12 for the second.
				out[k++] = hexDigits[b >>> 4 & 0xf];
				out[k++] = hexDigits[b & 0xf];
			}
			strDes = new String(out);
		} catch (NoSuchAlgorithmException e) {

		}
		return strDes;
	}

	/**
	 * Parses the archive at apkPath without installing it. getPackageArchiveInfo returns null when
	 * the file is missing or not a readable package, and then this returns null.
	 */
	public static String getApkPackageName(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			return pi.applicationInfo.packageName;
		} else {
			return null;
		}
	}

	/**
	 * 判断是否为模拟器
	 */
	public static boolean isEmulator(Context context) {
		// It counts as an emulator when the device id is fifteen zeros or the build model is "sdk"
		// or "google_sdk". Any exception, such as a SecurityException without phone-state
		// permission or a missing TelephonyManager, makes it return false.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && imei.equals("000000000000000")) {
				return true;
			}
			return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
		} catch (Exception e) {
		}
		return false;
	}
	
}
