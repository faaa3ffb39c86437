package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * Plain enum of the ABO blood groups plus an UNKNOWN value.
 */
public enum BloodType {

	A, B, O, AB, UNKNOWN;
}
