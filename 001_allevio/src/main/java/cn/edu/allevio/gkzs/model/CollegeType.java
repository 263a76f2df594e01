/*
 * Labels college disciplines with indexes from 0 to 13. A label is parsed by scanning the
 * constants' fields, and an index becomes a label through categoryNames, which must keep the same
 * order as the declared indexes.
 */
package cn.edu.allevio.gkzs.model;

public enum CollegeType {
	NONE ("-", 0),
	ALL ("综合", 1),
	ENGINEER ("工科", 2),
	AGICULTURE ("农业", 3),
	TEACH ("师范", 4),
	RACE ("民族", 5),
	FOREST ("林业", 6),
	MEDICAL ("医药", 7),
	LANGUAGE ("语言", 8),
	FINANCE ("财经", 9),
	PE ("体育", 10),
	ART ("艺术", 11),
	POLITICS ("政法", 12),
	WAR ("军事", 13);
	
	static String[] categoryNames = new String[] {"-", "综合", "工科", "农业", "师范", "民族", "林业", "医药", "语言", "财经", "体育", "艺术", "政法", "军事"};
	
	private String category;
	private int categoryIndex;
	
	private CollegeType(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * A leading "-" short-circuits to NONE, as does any unmatched label; a null name throws
	 * NullPointerException before the loop.
	 */
	public static CollegeType getCategory(String name) {
		if (name.startsWith("-") || name.startsWith("-")) { 
			return CollegeType.NONE;
		} else {
			for (CollegeType ct : CollegeType.values()) {
				if (ct.getCategory().equals(name)) {
					return ct;
				}
			}
		}
		return CollegeType.NONE;
	}
	
	/**
	 * Index 7 yields MEDICAL's label; values outside 0 to 13 yield null.
	 */
	public static String getCategory(int index) {
		if (index >= 0 && index < categoryNames.length) return categoryNames[index];
		else return null;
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
