package jp.ac.wellavik.h.first4.app.fteditor.communication.server;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;

/**
 * FtEditorの全体的な制御を表現するインターフェース
 * 
 *
 */
public interface FtEditorController {

	/**
	 * FtEditorの状態を更新するメソッド
	 * 
	 * @param id FtEditorのID
	 * @param status 更新する状態
	 */
	public void updateStatus(String id, FteStatus status);
	
	/**
	 * 現在登録されている全てのFtEditorRepresentationを取得するメソッド
	 * 
	 * @return 登録されている全てのFtEditorRepresentation
	 */
	public FtEditorRepresentation[] getRegisteredRepresentations();
	
	/**
	 * 現在登録されているIDを取得するメソッド
	 * 
	 * @return 登録されている全てのID
	 */
	public String[] getRegisteringIDs();
}
