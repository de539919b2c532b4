/*
 * Runs on its own thread and binds a server socket on the loopback address. It accepts connections
 * and stores the text of each reply in the shared Main.reply field. A read ends at end of stream,
 * or once no bytes are pending and the closing tag has been received. A failed read closes the
 * server, sets "Exception" and stops listening.
 */
package obdaza;

import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketListener implements Runnable {
   	Main program = null;
   	int port;
   
   	public SocketListener (Main program, int port) {
   		this.program = program;
   		this.port = port;
   	}   	
   	
   	public String readSocketBytes(Socket sock, String tag) throws Exception {
   		String endTag = "</" + tag + ">";
   		ByteVector bytes = new ByteVector();

   		BufferedInputStream br = new BufferedInputStream(sock.getInputStream());
   		boolean done = false;
   		int size = 32000;

   		byte[] buffer = new byte[size];
   		int bytesRead;

   		try {
   			while (done == false) {
   				bytesRead = br.read(buffer);
   				if (bytesRead > -1) {
   					// Appends only the bytesRead bytes that were filled, not the whole 32000-byte
   					// buffer.
   					bytes.appendBytes(buffer, bytesRead);

   					// stop once no more data is pending and the closing tag has arrived
   					done = (br.available() == 0);
   					if (done == true) {
   						// Searches the whole accumulated data, so a closing tag split across reads
   						// is still found.
   						int pos = bytes.find(endTag);
   						if (pos < 0) {
   							done = false;
   						}
   					}
   				} else {
   					// End of stream ends the read even without the closing tag.
   					done = true;
   				}
   			}
   		} catch (Exception ex) {
   			System.out.println(ex.getLocalizedMessage());
   			return null;
   		}
   		// Decodes as UTF-8, unlike ByteVector.toString, which uses the platform default charset.
   		return new String(bytes.toBytes(), "UTF-8");
   	}

   	public void listen(){
   		boolean quit = false;
   		try {
   			// Binding to loopback accepts connections only from processes on the same machine.
   			ServerSocket server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

   			while (!quit) {
   				Socket socket = null;
   				try {
   					socket = server.accept();
   					String msg = readSocketBytes(socket, "SageEMVClientReply");
   					if (msg == null){
   						if (server.isClosed() == false){
   							server.close();
   						}
   						program.reply = "Exception";
   						return;
   					}
   					// After storing a reply the loop goes on to accept further connections.
   					program.reply = msg;
   				} catch (Exception ex) {
   					// On an exception only this connection is closed, and the server keeps
   					// accepting.
   					if (socket != null){
   						socket.close();
   					}
   				}
   			}
   		} catch (Exception e){
   			System.out.println(e.getLocalizedMessage());
   			program.reply = "Exception";
   		}
   	}
   	
   	public void run() {
   		listen();
   	}
}
