package cn.edu.allevio.gkzs.model;

public enum AreaCategory {
	NONE ("-", 0),
	PROVINCE ("省", 1),
	CITY ("市", 2),
	DISTINCT ("区", 3);

	/**
	 * Positions must match each constant's index, because getCategory(int) reads this array and
	 * not the constants.
	 */
	static String[] categoryNames = new String[] {"-", "省", "市", "区"};
	
	private String category;
	private int categoryIndex;
	
	private AreaCategory(String category, int i) {
		this.category = category;
		this.categoryIndex = i;
	}

	public static String getCategory(int i) {
		// An index outside 0..3 throws NullPointerException rather than returning null.
		if (i < 0 || i >= categoryNames.length) {
			throw new NullPointerException();
		}
		return categoryNames[i];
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
