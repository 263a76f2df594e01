/*
 * Labels area levels with an index from 0 to 3, and resolves an index to its label through the
 * static categoryNames array, whose order must match the constants' indexes.
 */
package cn.edu.allevio.gkzs.model;

public enum AreaCategory {
	NONE ("-", 0),
	PROVINCE ("省", 1),
	CITY ("市", 2),
	DISTINCT ("区", 3);

	static String[] categoryNames = new String[] {"-", "省", "市", "区"};
	
	private String category;
	private int categoryIndex;
	
	private AreaCategory(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * Index 2 returns the CITY label; anything below 0 or above 3 raises NullPointerException
	 * instead of returning null.
	 */
	public static String getCategory(int index) {
		if (index < 0 || index >= categoryNames.length) {
			throw new NullPointerException();
		}
		return categoryNames[index];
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
