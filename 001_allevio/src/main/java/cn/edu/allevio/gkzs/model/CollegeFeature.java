/*
 * Classifies a college's feature tags into four constants and turns indexes back into labels.
 * toString prints the label, so string concatenation shows it directly.
 */
package cn.edu.allevio.gkzs.model;

public enum CollegeFeature {
	NONE ("-", 0),
	C985211 ("985, 211", 1),
	C985 ("985", 2),
	C211 ("211", 3);

	static String[] categoryNames = new String[] {"-", "985, 211", "985", "211"};
	
	private String category;
	private int categoryIndex;
	
	private CollegeFeature(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * Check order matters: any name holding both "985" and "211", such as "211, 985", becomes
	 * C985211, while a single tag must match exactly, so "985 " falls to NONE. A leading "-" gives
	 * NONE, and a null name throws NullPointerException.
	 */
	public static CollegeFeature getCategory(String name) {
		if (name.startsWith("-") || name.startsWith("-")) { 
			return CollegeFeature.NONE;
		} else {
			if (name.contains("211") && name.contains("985")) return C985211;
			else if (name.equals("211")) return C211;
			else if (name.equals("985")) return C985;
		}
		return CollegeFeature.NONE;
	}
	
	/**
	 * Searches the constants by index, so 3 gives "211" and 4 gives null.
	 */
	public static String getCategory(int index) {
		for (CollegeFeature sc : values()) {
			if (sc.getCategoryIndex() == index) 
				return sc.category;
		}
		return null;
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

	/**
	 * @return the category
	 */
	@Override
	public String toString() {
		return this.category;
	}
}
