package jp.ac.wellavik.h.first4.app.fteditor.communication.server;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;

import org.restlet.resource.Get;

/**
 * 単一のFtEditorの情報を操作するインターフェイス
 * 
 *
 */
public interface FtEditorResourceInterface {

	/**
	 * ある特定のFtEditorインスタンスの情報を取得するメソッド
	 * 
	 * @return 該当のFtEditorRepresentation
	 */
	@Get
	public FtEditorRepresentation getFtEditor();
}
