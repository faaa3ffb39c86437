/*
 * Lists marker kinds; EDIT is its only constant.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

/**
 * マーカーの種類を表す列挙子
 */
public enum MarkerType {
	EDIT,	// 家系図を編集する

}
