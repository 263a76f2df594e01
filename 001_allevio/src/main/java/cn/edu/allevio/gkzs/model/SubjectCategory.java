/*
 * Labels subject streams with indexes from 0 to 4. getCategory(String) matches against the
 * constants' fields and getCategory(int) reads categoryNames, so the two lookups agree only while
 * the setters are unused.
 */
package cn.edu.allevio.gkzs.model;

import cn.edu.allevio.calvin.prj.util.StringUtil;

public enum SubjectCategory {
	NONE ("-", 0),
	CULTURE ("文科", 1),
	SCIENCE ("理科", 2),
	COMPO ("综合", 3),
	OTHER ("其它", 4);
	
	static String[] categoryNames = new String[] {"-", "文科", "理科", "综合", "其它"};
	
	private String category;
	private int categoryIndex;
	
	private SubjectCategory(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * Names accepted by StringUtil.isStartWithUnderLine return NONE without scanning; unmatched
	 * labels also return NONE.
	 */
	public static SubjectCategory getCategory(String name) {
		if (StringUtil.isStartWithUnderLine(name)) {
			return SubjectCategory.NONE;
		}
		for (SubjectCategory ac : SubjectCategory.values()) {
			if (ac.getCategory().equals(name)) {
				return ac;
			}
		}
		
		return SubjectCategory.NONE;
	}
	
	/**
	 * Out-of-range indexes return "-", the NONE label, instead of null, so callers always get a
	 * printable string.
	 */
	public static String getCategory(int index) {
		if (index >= 0 && index < categoryNames.length) return categoryNames[index];
		else return "-";
	}
	
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the categoryIndex
	 */
	public int getCategoryIndex() {
		return categoryIndex;
	}

	/**
	 * @param categoryIndex the categoryIndex to set
	 */
	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
}
