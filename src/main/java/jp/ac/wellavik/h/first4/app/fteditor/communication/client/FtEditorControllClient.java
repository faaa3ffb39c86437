/*
 * Client side of the registration protocol: it POSTs to the server's editor collection, reads the
 * Location of the new entry, and from then on talks to that entry's status resource. The status
 * proxy field doubles as the registered flag. Both status calls register first while it is still
 * unset, so callers need no explicit register step.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication.client;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.RegisterInterface;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.StatusInterface;

import org.restlet.resource.ClientResource;

/**
 * FtEditorインスタンスの状態を操作するRESTfulクライアント
 * 
 *
 */
public class FtEditorControllClient {

	/**
	 * FtEditorの登録URI
	 */
	private final String registerURI;
	/**
	 * FtEditorの状況を操作するインターフェイス
	 */
	private StatusInterface statusI;

	/**
	 * コンストラクタ
	 * 
	 * @param hostName ホスト名
	 * @param port ポート番号
	 */
	public FtEditorControllClient(String hostName, int port) {
		this.registerURI = new StringBuilder().append("http://").append(hostName).append(':').append(port)
				.append("/apps/fteditors").toString();
	}

	/**
	 * 自身をサーバに登録するためのメソッド
	 */
	public void register() {
		if (!this.isRegistered()) {
			ClientResource registerClient = new ClientResource(this.registerURI);
			try {
				RegisterInterface registerI = registerClient.wrap(RegisterInterface.class);
				registerI.register();
				// The server answers with a Location such as .../apps/fteditors/0, and appending
				// "/status" gives the per-editor resource.
				String fteditorURI = registerClient.getLocationRef().getIdentifier();
				statusI = ClientResource.create(new StringBuilder(String.valueOf(fteditorURI)).append("/status").toString(),
						StatusInterface.class);
			} finally {
				// Released even if the POST fails; statusI then stays null, so the next call
				// registers again.
				registerClient.release();
			}
		}
	}

	/**
	 * 自身がサーバに登録済みかどうかを返すメソッド
	 * 
	 * @return 自身がサーバに登録済みであればtrue
	 */
	public boolean isRegistered() {
		if (this.statusI != null) {
			return true;
		}
		return false;
	}

	/**
	 * サーバの自身の状態を取得するメソッド
	 * 
	 * @return サーバ上に記録されている自身の状態
	 */
	public FteStatus getStatus() {
		if (!this.isRegistered()) {
			this.register();
		}
		return statusI.getFtEditorStatus();
	}

	/**
	 * サーバ上の自身の状態を更新するためのメソッド
	 * 
	 * @param status 更新する状態
	 */
	public void updateStatus(FteStatus status) {
		if (!this.isRegistered()) {
			this.register();
		}
		statusI.updateFtEditorStatus(status);
	}
}
