package cn.edu.allevio.gkzs.util;

import android.content.Context;
import android.util.SparseArray;

/**
 * Province names by id. The ids are the two-digit GB/T 2260 codes, the same the server uses.
 */
public class ProvinceUtil {
	private static ProvinceUtil instance;

	private final SparseArray<String> names = new SparseArray<String>();

	private ProvinceUtil() {
		names.put(11, "北京");
		names.put(12, "天津");
		names.put(13, "河北");
		names.put(14, "山西");
		names.put(15, "内蒙古");
		names.put(21, "辽宁");
		names.put(22, "吉林");
		names.put(23, "黑龙江");
		names.put(31, "上海");
		names.put(32, "江苏");
		names.put(33, "浙江");
		names.put(34, "安徽");
		names.put(35, "福建");
		names.put(36, "江西");
		names.put(37, "山东");
		names.put(41, "河南");
		names.put(42, "湖北");
		names.put(43, "湖南");
		names.put(44, "广东");
		names.put(45, "广西");
		names.put(46, "海南");
		names.put(50, "重庆");
		names.put(51, "四川");
		names.put(52, "贵州");
		names.put(53, "云南");
		names.put(54, "西藏");
		names.put(61, "陕西");
		names.put(62, "甘肃");
		names.put(63, "青海");
		names.put(64, "宁夏");
		names.put(65, "新疆");
		names.put(71, "台湾");
		names.put(81, "香港");
		names.put(82, "澳门");
	}

	/**
	 * The table is built in, so the context is not used.
	 */
	public static synchronized ProvinceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ProvinceUtil();
		}
		return instance;
	}

	/**
	 * An unknown id, such as 0 (not set), gives "-".
	 */
	public String getProvinceName(int provinceId) {
		return names.get(provinceId, "-");
	}
}
