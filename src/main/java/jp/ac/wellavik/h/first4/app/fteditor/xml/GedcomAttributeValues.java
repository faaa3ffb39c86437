/*
 * Holds the string attribute values used in the program's gedcom XML: one group of event kinds and
 * one group of name parts. The private constructor prevents any instance from being made.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

/**
 * FTEditorのgedcomが使う属性値
 */
public final class GedcomAttributeValues {
	// TAPなどの種類
	public static final String  AGE = "age";
	public static final String  BIRTH = "birth";
	public static final String  MARRIAGE = "marriage";
	public static final String  DEATH = "death";
	public static final String  DISEASE = "disease";
	public static final String  INJURY = "injury";

	private GedcomAttributeValues() {
	}
	
	// xml:language
	public static final String  SURNAME = "surname";
	/**
	 * The value contains a space.
	 */
	public static final String  GIVEN_NAME = "given name";
	public static final String  KANA = "kana"; 
}
