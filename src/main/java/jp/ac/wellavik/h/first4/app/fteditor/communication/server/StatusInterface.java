package jp.ac.wellavik.h.first4.app.fteditor.communication.server;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;

import org.restlet.resource.Get;
import org.restlet.resource.Put;

/**
 * FtEditorの状態を制御するインターフェイス
 * 
 *
 */
public interface StatusInterface {

	/**
	 * FtEditorの状態を取得するメソッド
	 * 
	 * @return サーバ上に記録されているFtEditorの状態
	 */
	@Get
	public FteStatus getFtEditorStatus();
	
	/**
	 * FtEditorの状態を更新するメソッド
	 * 
	 * @param status 更新する状態
	 */
	@Put
	public void updateFtEditorStatus(FteStatus status);
}
