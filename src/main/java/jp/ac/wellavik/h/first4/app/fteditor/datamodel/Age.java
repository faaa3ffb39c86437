/*
 * Holds an age as years, months and days, each -1 when unknown, plus approximate and unknown
 * flags. It is either filled through the setters or computed from two EraDates by subtracting AD
 * years, then months, then days, with borrowing. equals and hashCode use the same five fields, and
 * toString renders Japanese text that stops at the first unknown part.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.io.Serializable;
import java.util.Calendar;

public class Age implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int year;

	private int month;

	private int day;

	/**
	 * Approximate flag; the date-based constructor sets it when either input date is approximate,
	 * and toString then prefixes 約.
	 */
	private boolean isAbout;

	private boolean isUnknown;

	public static final int MAX_YEAR = 160, MAX_MONTH = 11, MAX_DAY = 365;

	public static final int UNKNOWN_YEAR = -1, UNKNOWN_MONTH = -1, UNKNOWN_DAY = -1;

	{
		// Runs before every constructor body, so the early returns in the date-based constructor
		// leave all three parts at -1.
		year = UNKNOWN_YEAR;
		month = UNKNOWN_MONTH;
		day = UNKNOWN_DAY;
	}

	public Age() {
		this(UNKNOWN_YEAR, UNKNOWN_MONTH, UNKNOWN_DAY);
	}

	public Age(int year, int month, int day) {
		setYear(year);
		setMonth(month);
		setDay(day);
	}

	/**
	 * 誕生日からendPeriodまでの満年齢を求める
	 */
	public Age(EraDate birthday, EraDate endPeriod) {
		// Null or flagged-unknown inputs leave every part at -1 and isAbout false; the isUnknown
		// flag is never set here.
		if (birthday == null || endPeriod == null) {
			return;
		}
		if (birthday.isUnknown() || endPeriod.isUnknown()) {
			return;
		}
		isAbout = birthday.isAbout() || endPeriod.isAbout();
		int birthdayYear = birthday.getAdYear();
		int endPeriodYear = endPeriod.getAdYear();
		if (birthdayYear == EraDate.UNKNOWN_YEAR || endPeriodYear == EraDate.UNKNOWN_YEAR) {
			// 不明年を含むのでageは不明
			return;
		}
		// Example: birthday 2000-05-20 to 2010-03-10 gives year 10; the month difference -2
		// borrows to 9 years 10 months; the day difference -10 borrows to 9 months; May 2000 has
		// 31 days, so the result is 9 years 9 months 21 days.
		year = endPeriodYear - birthdayYear;
		int birthdayMonth = birthday.getMonth();
		int endPeriodMonth = endPeriod.getMonth();
		if (birthdayMonth == EraDate.UNKNOWN_MONTH || endPeriodMonth == EraDate.UNKNOWN_MONTH) {
			// 不明月を含むので年のみ
			if (year < 0) {
				year = UNKNOWN_YEAR;
			}
			return;
		}
		int diff = endPeriodMonth - birthdayMonth;
		if (diff < 0) {
			year--;
			month = diff + 12;
		} else {
			month = diff;
		}
		int birthdayDate = birthday.getDate();
		int endPeriodDate = endPeriod.getDate();
		// 不明日を含むときは日齢は不明のまま
		if (birthdayDate != EraDate.UNKNOWN_DATE && endPeriodDate != EraDate.UNKNOWN_DATE) {
			int diffDay = endPeriodDate - birthdayDate;
			if (diffDay < 0) {
				int tempMonth = month - 1;
				if (tempMonth < 0) {
					year--;
					month = tempMonth + 12;
				} else {
					month = tempMonth;
				}
				// 月末計算
				Calendar cal = Calendar.getInstance();
				// 時間は切り捨てられる
				cal.clear();
				// Calendar months are zero-based, hence the -1; the borrow uses the length of the
				// birthday's month in the birthday's year, so February 2001 gives 28.
				cal.set(birthdayYear, birthdayMonth - 1, 1);
				int lastdayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				day = lastdayOfMonth + diffDay;
			} else {
				day = diffDay;
			}
		}
		// An end date before the birthday leaves year negative after borrowing, so all three parts
		// are reset to -1 while isAbout keeps its value.
		if (year < 0) {
			year = UNKNOWN_YEAR;
			month = UNKNOWN_MONTH;
			day = UNKNOWN_DAY;
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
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

	public void setUnknown(boolean isUnknown) {
		this.isUnknown = isUnknown;
	}

	public boolean isInputElementAsUnknown() {
		if (year == UNKNOWN_YEAR && month == UNKNOWN_MONTH && day == UNKNOWN_DAY) {
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int hashcode = 17;
		hashcode = hashcode * prime + (isAbout ? 1 : 0);
		hashcode = hashcode * prime + (isUnknown ? 1 : 0);
		hashcode = hashcode * prime + year;
		hashcode = hashcode * prime + month;
		hashcode = hashcode * prime + day;
		return hashcode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof Age)) {
			return false;
		}
		Age target = (Age) obj;
		if (year != target.year ||
				month != target.month ||
				day != target.day ||
				isUnknown != target.isUnknown ||
				isAbout != target.isAbout) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The unknown label is returned without the 約 prefix; otherwise parts print until the
		// first -1, so approximate 9, 9, 21 gives 約9歳9ヶ月21日, and year 3 with an unknown month
		// gives 3歳.
		if (isUnknown() || this.isInputElementAsUnknown()) {
			return "不明";
		}
		StringBuilder builder = new StringBuilder();
		if (isAbout) {
			builder.append('約');
		}
		if (year == UNKNOWN_YEAR) {
			return "不明";
		}
		builder.append(year).append('歳');
		if (month == UNKNOWN_MONTH) {
			return builder.toString();
		}
		builder.append(month).append("ヶ月");
		if (day == UNKNOWN_DAY) {
			return builder.toString();
		}
		builder.append(day).append('日');
		return builder.toString();
	}

}
