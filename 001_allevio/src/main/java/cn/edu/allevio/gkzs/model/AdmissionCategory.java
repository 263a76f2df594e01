/*
 * Maps admission batch labels to constants, each pairing a display label with an integer index
 * equal to its declaration position. getCategory(String) parses a label into a constant and
 * getCategory(int) turns an index back into a label, both by scanning values() and reading the
 * mutable fields.
 */
package cn.edu.allevio.gkzs.model;

import cn.edu.allevio.calvin.prj.util.StringUtil;

public enum AdmissionCategory {
	NONE ("-", 0),
	B1 ("本科一批", 1),
	B2 ("本科二批", 2),
	B2A ("本科二批A", 3),
	B2B ("本科二批B", 4),
	B3 ("本科三批", 5),
	B3A ("本科三批A", 6),
	B3B ("本科三批B", 7),
	ZK ("专科", 8),
	ZK0 ("专科提前批", 9),
	ZK1 ("专科一批", 10),
	ZK2 ("专科二批", 11),
	ART ("艺术类本科", 12),
	PE ("体育类本科", 13),
	ART2 ("艺术类专科", 14),
	PE2 ("体育类专科", 15),
	OTHER ("其它", 16);
	
	private String category;
	private int categoryIndex;
	
	private AdmissionCategory(String category, int categoryIndex) {
		this.category = category;
		this.categoryIndex = categoryIndex;
	}

	/**
	 * Labels with no exact match fall through to OTHER rather than NONE, while "-" reaches NONE
	 * through the loop.
	 */
	public static AdmissionCategory getCategory(String name) {
		if (StringUtil.isStartWithUnderLine(name)) {
			return AdmissionCategory.NONE;
		}
		for (AdmissionCategory ac : AdmissionCategory.values()) {
			if (ac.getCategory().equals(name)) {
				return ac;
			}
		}
		
		return OTHER;
	}
	
	/**
	 * Reads the live fields, so index 5 yields B3's label unless a setter changed it; an index no
	 * constant holds gives null.
	 */
	public static String getCategory(int index) {
		for (AdmissionCategory ac : values()) {
			if (ac.getCategoryIndex() == index) 
				return ac.category;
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
}
