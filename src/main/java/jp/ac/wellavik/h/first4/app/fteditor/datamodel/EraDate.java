/*
 * Holds a date as an era, a year within that era, a month and a day, where 0 marks each unknown
 * part, plus approximate and unknown flags. Setters range-check every part, and getAdYear and
 * setAdYear convert between era years and AD years through Era.getFirstYearInAD. Age reads the AD
 * year, month and day to compute ages. equals and hashCode cover the era, all three parts and both
 * flags.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.io.Serializable;

/**
 *
 * EraDate.getYear()を使うときは注意 (判明していないときは0)
 *
 */
public class EraDate implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Era era;

	private int year;

	private int month;

	private int date;

	private boolean isAbout;

	private boolean isUnknown;

	/**
	 * Zero marks a missing part, so each setter accepts 0 through its MAX value and throws
	 * IllegalArgumentException for anything outside that range.
	 */
	public static final int UNKNOWN_YEAR = 0, UNKNOWN_MONTH = 0, UNKNOWN_DATE = 0;

	public static final int MAX_YEAR = 9999, MAX_MONTH = 12, MAX_DATE = 31;
	{
		// The era is AD before any constructor body runs, so years set by the constructors count
		// as AD until setEra is called.
		era = Era.AD;
	}
	public EraDate() {
		this(UNKNOWN_YEAR, UNKNOWN_MONTH, UNKNOWN_DATE);
	}

	public EraDate(int year, int month, int date) {
		setYear(year);
		setMonth(month);
		setDate(date);
	}


	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	public Era getEra() {
		return era;
	}

	public void setEra(Era era) {
		// Rejecting null keeps era usable by getAdYear, setAdYear and hashCode.
		if (era == null) {
			throw new IllegalArgumentException("年号にnullは指定できません. ");
		}
		this.era = era;
	}

	public int getYear() {
		return year;
	}


	public int getAdYear() {
		if (year == UNKNOWN_YEAR) {
			return UNKNOWN_YEAR;
		}
		// An era's year 1 is its first AD year, so SHOWA 64 gives 64 + 1926 - 1 = 1989, and HEISEI
		// 1 also gives 1989.
		return (year + era.getFirstYearInAD() - 1);
	}

	public void setYear(int year) {
		if (year < UNKNOWN_YEAR || year > MAX_YEAR) {
			throw new IllegalArgumentException("年として不適切な入力「" + year + "」が入力されました. ");
		}
		this.year = year;
	}

	public void setAdYear(int adYear) {
		int year;
		if (adYear == UNKNOWN_YEAR) {
			year = UNKNOWN_YEAR;
		} else {
			// Conversion uses the current era, so set the era first: 1989 gives HEISEI 1 or SHOWA
			// 64, 1900 under HEISEI gives -88 and throws, and 1988 under HEISEI gives 0, which
			// reads as unknown.
			year = adYear - era.getFirstYearInAD() + 1;
		}
		setYear(year);
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		if (month < UNKNOWN_MONTH || month > MAX_MONTH) {
			throw new IllegalArgumentException("月として不適切な入力「" + month + "」が入力されました. ");
		}
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		if (date < UNKNOWN_DATE || date > MAX_DATE) {
			throw new IllegalArgumentException("日付として不適切な入力「" + date + "」が入力されました. ");
		}
		this.date = date;
	}

	public boolean isAbout() {
		return isAbout;
	}

	public void setAbout(boolean isAbout) {
		this.isAbout = isAbout;
	}

	public boolean isUnknown() {
		return isUnknown;
	}

	public boolean isInputElementAsUnknown() {
		if (year == UNKNOWN_YEAR && month == UNKNOWN_MONTH && date == UNKNOWN_DATE) {
			return true;
		}
		return false;
	}

	public void setUnknown(boolean isUnknown) {
		this.isUnknown = isUnknown;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hashcode = 17;
		hashcode = hashcode * prime + era.hashCode();
		hashcode = hashcode * prime + (isAbout ? 1 : 0);
		hashcode = hashcode * prime + (isUnknown ? 1 : 0);
		hashcode = hashcode * prime + year;
		hashcode = hashcode * prime + month;
		hashcode = hashcode * prime + date;
		return hashcode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof EraDate)) {
			return false;
		}
		EraDate target = (EraDate) obj;
		if (year != target.year ||
				month != target.month ||
				date != target.date ||
				era != target.era ||
				isUnknown != target.isUnknown ||
				isAbout != target.isAbout) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// An unknown year prints as unknown even when the month or date is set; otherwise non-AD
		// eras prefix their name, so SHOWA 64-1-7 gives 昭和64年1月7日.
		if (year == UNKNOWN_YEAR) {
			return "不明";
		}
		StringBuilder builder = new StringBuilder();
		if (isUnknown() || this.isInputElementAsUnknown() || isUnknown) {
			return "不明";
		}
		if (era != Era.AD) {
			builder.append(era);
		}
		builder.append(year).append('年');
		if (month == UNKNOWN_MONTH) {
			return builder.toString();
		}
		builder.append(month).append('月');
		if (date == UNKNOWN_DATE) {
			return builder.toString();
		}
		builder.append(date).append('日');
		return builder.toString();
	}
}
