/*
 * Holds the QName constants for attribute names in the program's gedcom XML, and the private
 * constructor prevents any instance. Matching is case-sensitive, and most names start with a
 * capital while era and outcome are lowercase.
 */
package jp.ac.wellavik.h.first4.app.fteditor.xml;

import javax.xml.namespace.QName;

/**
 * FTEditorのgedcomが使う属性名
 */
public final class GedcomAttributes {
	public static final QName  ID = new QName("Id");
	public static final QName  TYPE = new QName("Type");
	public static final QName  VITAL_TYPE = new QName("VitalType");
	public static final QName  DATE = new QName("Date");
	public static final QName  TIME = new QName("Time");
	public static final QName  METHOD = new QName("Method");
	/**
	 * xml:lang属性名
	 */
	public static final QName  XML_LANG = new QName("xml:lang");
	public static final QName  REF = new QName("Ref");
	public static final QName  LEVEL = new QName("Level");
	public static final QName  AGE = new QName("Age");
	public static final QName  ERA = new QName("era");
	/**
	 * outcome属性名
	 */
	public static final QName  OUTCOME = new QName("outcome");
	
	private GedcomAttributes() {
	}
}
