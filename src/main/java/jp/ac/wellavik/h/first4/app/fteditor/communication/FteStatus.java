package jp.ac.wellavik.h.first4.app.fteditor.communication;

/**
 * FtEditorの取りえる状態を表現する列挙
 * 
 *
 */
public enum FteStatus {

	/**
	 * 有効
	 */
	ON,
	/**
	 * 無効
	 */
	OFF,
	/**
	 * 無効に遷移
	 */
	ON_TO_OFF;
}
