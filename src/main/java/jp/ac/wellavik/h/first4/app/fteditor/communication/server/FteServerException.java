package jp.ac.wellavik.h.first4.app.fteditor.communication.server;

/**
 * {@link FtEditorControllServer} のメソッド呼び出しの過程で発生したエラーをラップするクラス
 * 
 *
 */
public class FteServerException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * コンストラクタ
	 * 
	 * @param message 例外のメッセージ
	 * @param t 元の例外
	 */
	public FteServerException(String message,Throwable t){
		// Wraps any failure from the Restlet component and keeps it as the cause.
		super(message,t);
	}
}
