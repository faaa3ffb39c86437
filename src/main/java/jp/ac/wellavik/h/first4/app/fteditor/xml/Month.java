package jp.ac.wellavik.h.first4.app.fteditor.xml;

/**
 * GEDCOM の月の表記.
 */
enum Month {
	JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC;

	/**
	 * @param month 1 から 12 の月
	 * @return その月の表記
	 */
	static Month valueOf(int month) {
		return values()[month - 1];
	}
}
