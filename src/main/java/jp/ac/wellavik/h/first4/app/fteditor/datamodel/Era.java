/*
 * Supported eras, each holding its Japanese name, which toString returns, and the AD year of its
 * year 1; AD uses 1, so conversion leaves the year unchanged.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

public enum Era {

	AD("西暦", 1),

	MEIJI("明治", 1868),

	TAISHO("大正", 1912),

	SHOWA("昭和", 1926),

	HEISEI("平成", 1989),;

	private String eraString;

	private int firstYearInAD;

	Era(String eraString, int firstYearInAD) {
		this.eraString = eraString;
		this.firstYearInAD = firstYearInAD;
	}

	@Override
	public String toString() {
		return eraString;
	}

	public String getEraString() {
		return eraString;
	}

	public int getFirstYearInAD() {
		return firstYearInAD;
	}

}
