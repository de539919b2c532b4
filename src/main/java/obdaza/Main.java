/*
 * Starts a socket listener thread on local port 40405 and waits briefly. It then launches an
 * external executable from the working directory with XML-like parameters. It polls the shared
 * reply field every second until the listener thread, or a failed launch, sets it, then prints it
 * and exits.
 */
package obdaza;

import java.io.IOException;

public class Main {
	/**
	 * Written by SocketListener from another thread, and read by the polling loop below.
	 */
	String reply = null;
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		Main program = new Main();
		program.testClient();
	}

	public void listen() {
		try {
			SocketListener socketListener = new SocketListener(this, 40405);
			Thread sockTh = new Thread(socketListener);
			sockTh.start();
		}
		catch (Exception ex) {
		}
	}
	
	public void testClient() {
		listen();
		try {
			// Gives the listener thread time to bind its port before the launched client connects.
			Thread.sleep(3000);
		} catch (InterruptedException ex) {
		}
		String prog = System.getProperty("user.dir") +
				"/SageEMVClientUS.exe";
		String params[] = new String[2];
		params[0] = prog;
		// The Port value must equal the port given to SocketListener, or the reply never arrives.
		params[1] = "<Port>40405</Port><Action>ProcessCard</Action><MerchantID>YOUR_MERCHANT_ID</MerchantID><Password>YOUR_PASSWORD</Password><Amount>0.01</Amount><Debug>True</Debug><Transaction>1001</Transaction><PinPadPort>COM11</PinPadPort><Gratuity>True</Gratuity><AccuPOSSerial>000000000000001</AccuPOSSerial>";
		try {
			Runtime.getRuntime().exec(params);
		}	catch (IOException ex) {
			System.out.println(ex.getLocalizedMessage());
			reply = "Exception";
		}
		
		// wait for the socket listener to deliver the client's reply
		while (reply == null) {
			try {
				Thread.sleep(1000);
			}	catch (InterruptedException ex) {
				
			}
		}
		System.out.println(reply);
		// Ending the JVM also stops the listener thread, which may still be blocked in accept.
		System.exit(0);
	}
	
	
}
