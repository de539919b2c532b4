/*
 * Drives SocketListener over real loopback sockets and reads each outcome from the reply field of
 * the Main it is given. connect retries until the listener is accepting, and awaitReply polls for
 * the reply. The tests cover a reply sent in two writes, and the Exception value left after a
 * failed bind or a reset connection.
 */
package obdaza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

public class SocketListenerTest {
	private Socket connect(int port) throws Exception {
		for (int tries = 0; ; tries++) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (ConnectException ex) {
				// This allows 52 attempts 100 ms apart, about five seconds, before the connect
				// error is rethrown.
				if (tries > 50) throw ex;
				Thread.sleep(100);
			}
		}
	}

	private void awaitReply(Main program) throws Exception {
		// This stops after about five seconds without failing, leaving the assertion after it to
		// report a missing reply.
		for (int i = 0; program.reply == null && i < 50; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void readsOnUntilTheClosingTag() throws Exception {
		Main program = new Main();
		new Thread(new SocketListener(program, 40406)).start();
		try (Socket connected = connect(40406)) {
			OutputStream out = connected.getOutputStream();
			out.write("<SageEMVClientReply><Transaction>1001".getBytes("UTF-8"));
			out.flush();
			// The pause makes it likely that the halves arrive in separate reads.
			Thread.sleep(500);
			out.write("</Transaction></SageEMVClientReply>".getBytes("UTF-8"));
			out.flush();
			// the connection stays open: only the closing tag may end the read
			awaitReply(program);
		}
		assertEquals("<SageEMVClientReply><Transaction>1001</Transaction></SageEMVClientReply>", program.reply);
	}

	@Test
	public void failuresEndTheWaitWithException() throws Exception {
		// the port is taken, so the listener cannot start
		Main taken = new Main();
		try (ServerSocket other = new ServerSocket(40407, 0, InetAddress.getLoopbackAddress())) {
			// run is called on the test thread here, so the reply is already set when it returns.
			new SocketListener(taken, 40407).run();
		}
		assertEquals("Exception", taken.reply);

		// the client's connection is reset before its reply has come
		Main reset = new Main();
		// Port 40407 is free again because the try block closed the other server socket.
		new Thread(new SocketListener(reset, 40407)).start();
		Socket socket = connect(40407);
		// A zero linger timeout makes close reset the connection instead of ending it normally.
		socket.setSoLinger(true, 0);
		socket.close();
		awaitReply(reset);
		assertEquals("Exception", reset.reply);
	}
}
