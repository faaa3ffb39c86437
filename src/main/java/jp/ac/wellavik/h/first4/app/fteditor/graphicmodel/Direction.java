/*
 * Names four compass directions as enum constants with no fields or behaviour.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

public enum Direction {
	NORTH, SOUTH, WEST, EAST
}
