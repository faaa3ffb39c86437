// Stand-in for the record-keeping (OCS) host program that runs FtEditor in forOCSClient mode.
// It hosts FtEditorControllServer on 127.0.0.1:<port>; typed lines: list | shutdown [id] | stop
import java.util.Scanner;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.FtEditorControllServer;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.FtEditorController;

public class OcsHost {
	public static void main(String[] args) throws Exception {
		FtEditorControllServer server = new FtEditorControllServer(Integer.parseInt(args[0]));
		FtEditorController controller = server;
		server.start();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] tokens = in.nextLine().trim().split(" +");
			try {
				if (tokens[0].equals("list"))
					for (FtEditorRepresentation r : controller.getRegisteredRepresentations())
						System.out.println(r);
				else if (tokens[0].equals("shutdown") && tokens.length > 1)
					server.shutdownFtEditor(tokens[1]);
				else if (tokens[0].equals("shutdown"))
					server.shutdownAllFtEditor();
				else if (tokens[0].equals("stop"))
					break;
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		server.stop();
	}
}
