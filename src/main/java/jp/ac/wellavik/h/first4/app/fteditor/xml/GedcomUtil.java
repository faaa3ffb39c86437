/*
 * Converts between model values (Age, EraDate, Gender, booleans, death status) and the short text
 * forms read from and written to XML, and writes text as CDATA. Each to… parser has a matching
 * toGedcomString writer whose output it can read back, so a change to a constant such as ABOUT or
 * YEAR affects both directions. All methods are static and share only the constants.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Age;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class GedcomUtil {
	private GedcomUtil(){
	}

	private static Logger LOGGER = LoggerFactory.getLogger(GedcomUtil.class);
	final static String ABOUT = "ABT";
	final static String YEAR = "y";
	final static String MONTH = "m";
	final static String DATE = "d";
	final static String MALE_STRING = "M";
	final static String FEMALE_STRING = "F";
	final static String UNKNOWN_GENDER_STRING = "U";
	final static String BOOLEAN_TRUE_STRING = "Y";
	final static String BOOLEAN_FALSE_STRING = "N";

	final static String DEATH_STATUS_STILLBORN = "stillborn";
	final static String DEATH_STATUS_INFANT = "infant";
	final static String DEATH_STATUS_CHILD = "child";
	final static String DEATH_STATUS_DEAD = "dead";

	/**
	 * Parses text such as "ABT 3 y 2 m" into an Age. A case-sensitive ABT prefix sets about. After
	 * that, numbers and the units y, m and d must alternate, and each number is stored under the
	 * unit that follows it. Null or empty input gives an Age marked unknown, and a lone number
	 * such as "12" is taken as years. A bad order or an unknown unit throws
	 * IllegalArgumentException, and an IOException from the tokenizer logs a warning and returns a
	 * fresh Age.
	 */
	@NonNull
	static Age toAge(@Nullable String ageAsString) {
		Age age = new Age();
		if(ageAsString == null || ageAsString.isEmpty()) {
			age.setUnknown(true);
			return age;
		} else {
			age.setUnknown(false);
		}

		if(ageAsString.startsWith(ABOUT)) {
			age.setAbout(true);
			ageAsString = ageAsString.substring(ABOUT.length());
		}
		try{
			StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(ageAsString));
			// Integer.MIN_VALUE marks that no number is waiting for its unit; it is reset each
			// time a unit is applied.
			int num = Integer.MIN_VALUE;
			String str = null;
			// 次に期待するトークン種別 (TT_NUMBER: 数字, TT_WORD: 年月日指定)
			int expectedTokenType = StreamTokenizer.TT_NUMBER;
			int type;
			while((type = tokenizer.nextToken()) != StreamTokenizer.TT_EOF){
				switch(type){
				case StreamTokenizer.TT_NUMBER:
					if(expectedTokenType == StreamTokenizer.TT_NUMBER){
						num = (int) tokenizer.nval;
						expectedTokenType = StreamTokenizer.TT_WORD;
					}
					else throw new IllegalArgumentException("Ageの入力に数字が続いています. 年月日の指定が抜けている可能性があります. "+ageAsString);
					break;
				case StreamTokenizer.TT_WORD:
					if(expectedTokenType == StreamTokenizer.TT_WORD){
						str = tokenizer.sval;
						if(YEAR.equals(str)) { age.setYear(num); num= Integer.MIN_VALUE; }
						else if(MONTH.equals(str)) { age.setMonth(num); num= Integer.MIN_VALUE; }
						else if(DATE.equals(str)) { age.setDay(num); num= Integer.MIN_VALUE; }
						else throw new IllegalArgumentException("年月日の入力に利用できない文字列「"+str+"」が検出されました. "+ageAsString);
						expectedTokenType = StreamTokenizer.TT_NUMBER;
					}
					else throw new IllegalArgumentException("Ageの入力に非数字が続いています. "+ageAsString);
					break;
				// Other token types, such as punctuation characters, are ignored.
				default: break;
				}
			}
			// str stays null only if no word was ever read, so this accepts a lone number. A
			// trailing number after a unit falls through to the throw.
			if(str==null && num != Integer.MIN_VALUE){
				age.setYear(num);
			} else if(expectedTokenType == StreamTokenizer.TT_WORD){
				throw new IllegalArgumentException("末尾の数字「"+(int) tokenizer.nval+"」に対しての年月日指定がありません. "+ ageAsString);
			}
			return age;
		} catch(IOException e){
			LOGGER.warn("年齢の文字列解析中に入出力エラーが発生. ", e);
		}
		return new Age();
	}

	/**
	 * Writes an Age in the form toAge reads, leaving out fields equal to Age's UNKNOWN_ constants.
	 * For example, about with 3 years, 2 months and an unknown day gives "ABT 3 y 2 m", and an
	 * unknown age gives "".
	 */
	@NonNull
	static String toGedcomString(@NonNull Age age){
		int year = age.getYear();
		int month = age.getMonth();
		int day = age.getDay();
		if(age.isUnknown() || age.isInputElementAsUnknown()) return "";

		age.setUnknown(false);
		StringBuilder builder = new StringBuilder();
		if(age.isAbout()) builder.append(ABOUT).append(' ');
		if(year != Age.UNKNOWN_YEAR) builder.append(year).append(' ').append(YEAR).append(' ');
		if(month != Age.UNKNOWN_MONTH) builder.append(month).append(' ').append(MONTH).append(' ');
		if(day != Age.UNKNOWN_DAY) builder.append(day).append(' ').append(DATE);
		else builder.deleteCharAt(builder.length()-1);
		return builder.toString();
	}

	/**
	 * Parses a date such as "ABT 5 JAN 1900": the text is trimmed and lowercased, and an "abt "
	 * prefix sets about. The rest is tried as "d MMM y", then "MMM y", then "y", with US month
	 * names, and each fallback fills fewer fields. That example gives year 1900, month 1 and date
	 * 5 with about set. Null or blank input is marked unknown. If no pattern matches, the EraDate
	 * is returned with no field set and without about.
	 */
	static EraDate toEraDate(String eraDateAsString) {
		EraDate result = new EraDate();

		if(eraDateAsString == null) {
			result.setUnknown(true);
			return result;
		}

		String normalizedEraDate = eraDateAsString.trim().toLowerCase();

		if(normalizedEraDate.isEmpty()) {
			result.setUnknown(true);
			return result;
		}
		boolean isAbout;
		String eraDateWithoutAbout;
		if(normalizedEraDate.startsWith("abt ")) {
			isAbout = true;
			eraDateWithoutAbout = normalizedEraDate.substring(4);
		} else {
			isAbout = false;
			eraDateWithoutAbout = normalizedEraDate;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM y", Locale.US);

		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.clear();

		try {
			Date date = dateFormat.parse(eraDateWithoutAbout);
			cal.setTime(date);
			result.setYear(cal.get(Calendar.YEAR));
			// Calendar months count from 0, so 1 is added to give 1 for January.
			result.setMonth(cal.get(Calendar.MONTH)+1);
			result.setDate(cal.get(Calendar.DATE));
		} catch (ParseException e1) {
			dateFormat.applyPattern("MMM y");
			try {
				Date date = dateFormat.parse(eraDateWithoutAbout);
				cal.setTime(date);
				result.setYear(cal.get(Calendar.YEAR));
				result.setMonth(cal.get(Calendar.MONTH)+1);
			} catch (ParseException e2) {
				dateFormat.applyPattern("y");
				try {
					Date date = dateFormat.parse(eraDateWithoutAbout);
					cal.setTime(date);
					result.setYear(cal.get(Calendar.YEAR));
				} catch (ParseException e3) {
					return result;
				}
			}
		}
		
		result.setAbout(isAbout);
		return result;
	}

	/**
	 * Writes an EraDate as about, day, month and year, leaving out unknown parts. The month goes
	 * through Month.valueOf, the year comes from getAdYear, and unknown dates give "".
	 */
	static String toGedcomString(EraDate eraDate) {

		if(eraDate.isUnknown() || eraDate.isInputElementAsUnknown()) return "";

		StringBuilder builder = new StringBuilder();
		if(eraDate.isAbout()) builder.append(ABOUT).append(' ');
		int day = eraDate.getDate();
		if(day != EraDate.UNKNOWN_DATE) builder.append(day).append(' ');
		int month = eraDate.getMonth();
		if(month != EraDate.UNKNOWN_MONTH) builder.append(Month.valueOf(month)).append(' ');
		int year = eraDate.getAdYear();
		if(year != EraDate.UNKNOWN_YEAR) builder.append(year);
		else builder.deleteCharAt(builder.length()-1);
		return builder.toString();
	}

	/**
	 * Accepts only the exact, case-sensitive strings "M", "F" and "U"; any other value, null
	 * included, throws IllegalArgumentException.
	 */
	static Gender toGender(String genderAsString) {
		if(MALE_STRING.equals(genderAsString)) return Gender.MALE;
		if(FEMALE_STRING.equals(genderAsString)) return Gender.FEMALE;
		if(UNKNOWN_GENDER_STRING.equals(genderAsString)) return Gender.UNKNOWN;

		throw new IllegalArgumentException("性別に変換できない文字列["+genderAsString+"]が検出されました. ");
	}

	static String toGedcomString(Gender gender) {
		switch (gender) {
		case MALE:
			return MALE_STRING;
		case FEMALE:
			return FEMALE_STRING;
		case UNKNOWN:
			return UNKNOWN_GENDER_STRING;
		default:
			break;
		}

		throw new IllegalArgumentException("");
	}

	/**
	 * Accepts only the exact strings "Y" and "N"; any other value, null included, throws
	 * IllegalArgumentException.
	 */
	static boolean toBoolean(String booleanAsString) {
		if("Y".equals(booleanAsString)) return true;
		if("N".equals(booleanAsString)) return false;

		throw new IllegalArgumentException("bool型に変換できない文字列["+booleanAsString+"]が検出されました. ");
	}

	static String toGedcomString(boolean b) {
		if(b) return "Y";
		return "N";
	}

	/**
	 * 人物の死亡年齢から生死の状態をかえす
	 * @param personalData
	 * @return 0歳なら"infant"
	 * 			1歳以上7歳以下なら"child"
	 * 			8歳以上は"dead"
	 */
	static String toDeathStatus(PersonalDataModel personalData) {
		// The person must be dead or IllegalArgumentException is thrown. A death before birth is
		// reported as stillborn before the age in years is checked.
		if(!personalData.isDead()) {
			throw new IllegalArgumentException("生存している人物データのDeathStatusは存在しません。");
		}
		int ageAtDeathInYears = personalData.getAge().getYear();

		if(personalData.isBeforeBirth()) {
			return DEATH_STATUS_STILLBORN;
		}

		//死亡年齢が0歳
		if(ageAtDeathInYears == 0){
			return DEATH_STATUS_INFANT;
		}
		//死亡年齢が1歳以上7歳以下
		if(1 <= ageAtDeathInYears && ageAtDeathInYears < 8){
			return DEATH_STATUS_CHILD;
		}
		//死亡年齢が8歳以上
		else {
			return DEATH_STATUS_DEAD;
		}

	}

	/**
	 * Writes text as one or more CDATA events so that no section contains "]]>": each occurrence
	 * is split after its "]]", so "a]]>b" becomes the sections "a]]" and ">b". Text without "]]>"
	 * goes out as one section.
	 */
	static void writeCData(XMLEventWriter writer, XMLEventFactory eventFactory, @NonNull String cdataString) throws XMLStreamException {
		int lastPos = 0;
		int pos;
		while((pos = cdataString.indexOf("]]>", lastPos)) != -1) {
			writer.add(eventFactory.createCData(cdataString.substring(lastPos, pos + 2)));
			lastPos = pos + 2;
		}
		writer.add(eventFactory.createCData(cdataString.substring(lastPos)));
	}
}
