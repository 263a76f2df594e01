/*
 * Names college admission batches with an index from 0 to 10. getCategory(String) matches a label
 * against the constants' fields, while getCategory(int) reads the parallel categoryNames array, so
 * both must list labels in index order. Setters change a constant's fields but not the array.
 */
package cn.edu.allevio.gkzs.model;

import cn.edu.allevio.calvin.prj.util.StringUtil;

public enum CollegeAdmissionCategory {
	NONE("-", 0), B0 ("提前批", 1), B1 ("第一批", 2), B2 ("第二批", 3), B3 ("第三批", 4),
	B2A ("文理科第二批", 5), B2B ("本科二批B", 6), B2C ("本科二批C", 7), B3A ("本科三批A", 8), B3A2 ("本科三批A2", 9), NORMAL ("普通本科批", 10);
	
	static String[] categoryNames = new String[] {"-", "提前批", "第一批", "第二批", "第三批", "文理科第二批", "本科二批B", "本科二批C", "本科三批A", "本科三批A2", "普通本科批"};
	
	private String category;
	private int categoryIndex;
	
	private CollegeAdmissionCategory(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * Names accepted by StringUtil.isStartWithUnderLine and labels with no exact match both yield
	 * NONE.
	 */
	public static CollegeAdmissionCategory getCategory(String name) {
		if (!StringUtil.isStartWithUnderLine(name)) {
			for (CollegeAdmissionCategory ac : CollegeAdmissionCategory.values()) {
				if (ac.getCategory().equals(name)) {
					return ac;
				}
			}
		}
		return CollegeAdmissionCategory.NONE;
	}
	
	/**
	 * Index 10 gives NORMAL's label; out-of-range indexes give null.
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
