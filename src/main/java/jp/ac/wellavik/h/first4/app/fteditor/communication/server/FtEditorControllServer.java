/*
 * Runs an embedded Restlet HTTP server on the loopback address and also serves local calls by
 * reading and writing the same application object directly, without HTTP. Start and stop are
 * synchronized and skip the work when the component is already in the requested state. Editor
 * records are looked up by ID, and unknown IDs surface as a 404 ResourceException from the
 * application. Shutting editors down only marks them ON_TO_OFF, and existRunningFtEditor reports
 * whether any has not yet reached OFF.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication.server;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.impl.FtEditorControllApplication;

import org.restlet.Component;
import org.restlet.data.Protocol;
import org.restlet.resource.ResourceException;

/**
 * FtEditorインスタンスの状態を操作するRESTfulサーバ
 * 
 *
 */
public class FtEditorControllServer implements FtEditorController {

	/**
	 * コンポーネント
	 */
	private final Component component;

	/**
	 * アプリケーション
	 */
	private final FtEditorControllApplication application =
			new FtEditorControllApplication();

	/**
	 * コンストラクタ
	 * 
	 * @param port ポート番号
	 */
	public FtEditorControllServer(int port) {
		this.component = new Component();
		component.getLogService().setEnabled(false);

		String localhost = "127.0.0.1";

		this.component.getServers().add(Protocol.HTTP, localhost, port);
		this.component.getClients().add(Protocol.HTTP);
		// Attaching at /apps prefixes every route of the application, so editors live under
		// /apps/fteditors.
		this.component.getDefaultHost().attach("/apps", application);
	}

	/**
	 * サーバーを開始します。
	 * 
	 * @throws FteServerException 起動時にエラーが発生した場合
	 */
	public synchronized void start() throws FteServerException {
		try {
			if (this.isStopped()) {
				this.component.start();
			}
		} catch (Exception e) {
			// Any failure from the component, checked or unchecked, is wrapped so callers handle a
			// single exception type.
			throw new FteServerException("サーバー起動時にエラーが発生しました. ", e);
		}
	}

	/**
	 * サーバーが稼働しているかどうかを返すメソッド
	 * 
	 * @return サーバーが稼働している場合
	 */
	public boolean isStarted() {
		return component.isStarted();
	}

	/**
	 * サーバーを終了します。
	 * 
	 * @throws FteServerException 終了時にエラーが発生した場合
	 */
	public synchronized void stop() throws FteServerException {
		try {
			if (this.isStarted()) {
				this.component.stop();
			}
		} catch (Exception e) {
			throw new FteServerException("サーバー終了時にエラーが発生しました. ", e);
		}
	}

	/**
	 * サーバーが停止しているかどうかを返すメソッド
	 * 
	 * @return サーバーが停止している場合
	 */
	public boolean isStopped() {
		return component.isStopped();
	}

	/**
	 * 指定IDのインスタンス状態を取得するメソッド
	 * 
	 * @param id FtEditorのID
	 * @return ID: idのFtEditorインスタンスの状態
	 */
	public FteStatus getStatus(String id) throws ResourceException {
		return application.getFteStatus(id);
	}

	/**
	 * ID: idのFtEditorインスタンスの状態を更新するメソッド
	 * 
	 * @param status 更新する状態
	 */
	public void updateStatus(String id, FteStatus status) {
		application.updateFteStatus(id, status);
	}

	/**
	 * ID: idのFtEditorインスタンスを終了させるためのメソッド
	 */
	public void shutdownFtEditor(String id) throws ResourceException {
		FteStatus status = this.application.getFteStatus(id);
		// Only ON moves to ON_TO_OFF; an editor already OFF or ON_TO_OFF is left unchanged, so
		// repeating the call has no further effect.
		if (status == FteStatus.ON) {
			this.application.updateFteStatus(id, FteStatus.ON_TO_OFF);
		}
	}

	/**
	 * すでにON状態となっている全てのFtEditorインスタンスを終了させるためのメソッド
	 */
	public void shutdownAllFtEditor() {
		// Iterates over a copied array of IDs, so editors registered during the loop are not
		// visited.
		for (String id : getRegisteredIDs()) {
			shutdownFtEditor(id);
		}
	}

	/**
	 * 登録済みのIDを参照するためのメソッド
	 * 
	 * @return 登録済みのID
	 */
	public String[] getRegisteredIDs() {
		return this.application.getRegisteredIDs();
	}

	public String[] getRegisteringIDs() {
		return getRegisteredIDs();
	}

	/**
	 * 現在登録されている全てのFtEditorRepresentationを取得するメソッド
	 * 
	 * @return 登録されている全てのFtEditorRepresentation
	 */
	public FtEditorRepresentation[] getRegisteredRepresentations() {
		return this.application.getRegisteredFtEditors();
	}

	/**
	 * ID: idのFtEditorRepresentationを取得するメソッド
	 * 
	 * @param id FtEditorのID
	 * @return ID: idのFtEditorRepresentation
	 * @throws ResourceException idのFtEditorが見つからなかった場合
	 */
	public FtEditorRepresentation getRepresentation(String id) throws ResourceException {
		return this.application.getFtEditor(id);
	}

	/**
	 * 状態が"OFF"以外の FtEditor が１つでも存在するかを調べるメソッド
	 * 
	 * @return 状態が"OFF"以外の FtEditor が１つでも存在する場合 true<br>
	 *         それ以外の場合 false
	 */
	public boolean existRunningFtEditor() {

		// ON and ON_TO_OFF both count as running; with no registered editors the loop never runs
		// and the result is false.
		for (String id : this.getRegisteredIDs()) {
			FteStatus status = this.getStatus(id);
			if (status != FteStatus.OFF) {
				return true;
			}
		}

		return false;
	}
}
