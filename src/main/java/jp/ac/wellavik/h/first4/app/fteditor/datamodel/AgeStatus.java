package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * Plain enum of age categories with no fields or behavior.
 */
public enum AgeStatus {
	
	NORMAL,
	STILLBONE,
	INFANT,
	UNKNOWN,
}
