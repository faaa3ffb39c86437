/*
 * Drives the editor's private nested StatusCheckTask through reflection against a real control
 * server on a free local port, and counts exit calls through an anonymous FtEditor subclass. The
 * client is put into the private client field before the task is built, so the task polls that
 * server. A shutdown request ends the editor on the next poll, and once the server is stopped only
 * the fourth failed poll in a row ends it.
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.EventObject;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorControllServerTest;
import jp.ac.wellavik.h.first4.app.fteditor.communication.client.FtEditorControllClient;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.FtEditorControllServer;

import org.junit.Test;

public class StatusCheckTaskTest {

	/**
	 * Instance field so the anonymous subclass can count exit calls into it.
	 */
	int exits;

	@Test
	public void pollExitsOnOnToOffAndAfterFourFailuresInARow() throws Exception {
		FtEditor editor = new FtEditor() {
			@Override
			public void exit(EventObject event) {
				exits++;
			}
		};
		int port = FtEditorControllServerTest.freePort();
		FtEditorControllServer server = new FtEditorControllServer(port);
		server.start();
		Field client = FtEditor.class.getDeclaredField("client");
		client.setAccessible(true);
		client.set(editor, new FtEditorControllClient("127.0.0.1", port));
		Constructor<?> c = Class.forName(FtEditor.class.getName() + "$StatusCheckTask").getDeclaredConstructor(FtEditor.class);
		c.setAccessible(true);
		Runnable poll = (Runnable) c.newInstance(editor);
		poll.run();
		assertEquals(0, exits);
		server.shutdownAllFtEditor();
		poll.run();
		assertEquals(1, exits);
		server.stop();
		// These three failed polls after stop leave the count at 1; the fourth poll below raises
		// it to 2.
		for (int i = 0; i < 3; i++)
			poll.run();
		assertEquals(1, exits);
		poll.run();
		assertEquals(2, exits);
	}
}
