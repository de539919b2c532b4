package obdaza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

public class SocketListenerTest {
	@Test
	public void readsOnUntilTheClosingTag() throws Exception {
		Main program = new Main();
		new Thread(new SocketListener(program, 40406)).start();
		Socket socket = null;
		for (int tries = 0; socket == null; tries++) {
			try {
				socket = new Socket(InetAddress.getLoopbackAddress(), 40406);
			} catch (ConnectException ex) {
				if (tries > 50) throw ex;
				Thread.sleep(100);
			}
		}
		try (Socket connected = socket) {
			OutputStream out = connected.getOutputStream();
			out.write("<SageEMVClientReply><Transaction>1001".getBytes("UTF-8"));
			out.flush();
			Thread.sleep(500);
			out.write("</Transaction></SageEMVClientReply>".getBytes("UTF-8"));
			out.flush();
			// the connection stays open: only the closing tag may end the read
			for (int i = 0; program.reply == null && i < 50; i++) {
				Thread.sleep(100);
			}
		}
		assertEquals("<SageEMVClientReply><Transaction>1001</Transaction></SageEMVClientReply>", program.reply);
	}
}
