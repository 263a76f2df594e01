/*
 * Labels college kinds with indexes from 0 to 4. getCategory(String) compares against each
 * constant's field, whereas getCategory(int) reads categoryNames, whose order must track the
 * indexes.
 */
package cn.edu.allevio.gkzs.model;

public enum CollegeQuantity {
	NONE ("-", 0),
	REGULAR ("本科", 1),
	SPECIAL ("高职专科", 2),
	COLLEGE ("独立学院", 3),
	OTHER ("其它", 4);
	
	static String[] categoryNames = new String[] {"-", "本科", "高职专科", "独立学院", "其它"};
	
	private String category;
	private int categoryIndex;
	
	private CollegeQuantity(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * A name beginning with "-", or matching no label, resolves to NONE; a null name throws
	 * NullPointerException.
	 */
	public static CollegeQuantity getCategory(String name) {
		if (!name.startsWith("-") && !name.startsWith("-")) {
			for (CollegeQuantity cq : CollegeQuantity.values()) {
				if (cq.getCategory().equals(name)) {
					return cq;
				}
			}
		}
		return CollegeQuantity.NONE;
	}
	
	/**
	 * For example, 3 gives the COLLEGE label and 5 gives null.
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
