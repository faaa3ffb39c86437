package jp.ac.wellavik.h.first4.app.fteditor.communication.server;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;

import org.restlet.resource.Get;
import org.restlet.resource.Post;

/**
 * FtEditorの発見、登録
 * 
 *
 */
public interface RegisterInterface {

	/**
	 * サーバにすでに登録されているFtEditorに関する情報を取得するメソッド
	 * 
	 * @return サーバに登録されているFtEditorRepresentation
	 */
	@Get
	public FtEditorRepresentation[] getRegisteredFtEditors();
	
	/**
	 * FtEditorをサーバに登録するためのメソッド
	 */
	@Post
	public void register();
}
