/*
 * Checks the register and status round trip between a control client and server over loopback. A
 * registered client appears with its ID and reads ON, reads ON_TO_OFF after the server asks every
 * editor to shut down, and once it reports OFF the server counts no running editor. The server is
 * stopped in finally so its port is released even when an assertion fails.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;

import jp.ac.wellavik.h.first4.app.fteditor.communication.client.FtEditorControllClient;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.FtEditorControllServer;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.FtEditorController;

import org.junit.Test;

public class FtEditorControllServerTest {

	/**
	 * Binds port 0 to get a port that is free right now, then closes it; the port stays unbound
	 * until the server binds it.
	 */
	public static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void registeredEditorIsShutDownAndReportsOff() throws Exception {
		int port = freePort();
		FtEditorControllServer server = new FtEditorControllServer(port);
		FtEditorController controller = server;
		server.start();
		try {
			FtEditorControllClient client = new FtEditorControllClient("127.0.0.1", port);
			client.register();
			// Only this client has registered, so the first registering ID is its own.
			String id = controller.getRegisteringIDs()[0];
			assertArrayEquals(new FtEditorRepresentation[] {new FtEditorRepresentation(id)},
					controller.getRegisteredRepresentations());
			assertEquals(FteStatus.ON, client.getStatus());
			server.shutdownAllFtEditor();
			assertEquals(FteStatus.ON_TO_OFF, client.getStatus());
			client.updateStatus(FteStatus.OFF);
			assertEquals(FteStatus.OFF, server.getStatus(id));
			assertFalse(server.existRunningFtEditor());
		} finally {
			server.stop();
		}
	}
}
