/*
 * Labels selection strategies with indexes from 0 to 3; unlike its sibling enums, it offers no
 * label parser.
 */
package cn.edu.allevio.gkzs.model;

public enum CollegeStrategyCategory {
	NONE ("-", 0),
	DEFAULT ("中立型", 1),
	RISK ("风险型", 2),
	TRADITIONAL ("保守型", 3);

	static String[] categoryNames = new String[] {"-", "中立型", "风险型", "保守型"};
	
	private String category;
	private int categoryIndex;
	
	private CollegeStrategyCategory(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * As an instance method it needs some constant as receiver, yet ignores it:
	 * NONE.getCategory(2) and RISK.getCategory(2) both return RISK's label from categoryNames.
	 * Out-of-range indexes give null.
	 */
	public String getCategory(int index) {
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
