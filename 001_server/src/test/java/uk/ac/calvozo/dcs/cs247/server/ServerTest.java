/*
 * Starts the server once for the whole class and talks to it over real sockets on the loopback
 * port 9006. One test logs in with a user name and password line and counts message lines until
 * the first end-of-hour line. The other sends a wrong password and expects one rejection line and
 * then a closed stream.
 */
package uk.ac.calvozo.dcs.cs247.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// The tests run only after this call returns. The expected count of 250 in the first test
		// depends on these arguments, so changing them changes that number.
		Server.main(new String[] { "100", "1", "1", "7" });
	}

	private static Socket connect() throws Exception {
		// The server may still be starting, so the connect is retried. That gives up to 51
		// attempts, 100 ms apart, about five seconds in all, before the last ConnectException is
		// rethrown.
		for (int i = 0;; i++) {
			try {
				Socket s = new Socket("127.0.0.1", 9006);
				// A 20 second read timeout makes a silent server fail the test instead of blocking
				// readLine forever.
				s.setSoTimeout(20000);
				return s;
			} catch (java.net.ConnectException e) {
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void loggedInClientReceivesMessagesAndHourEnds() throws Exception {
		try (Socket s = connect()) {
			new PrintWriter(s.getOutputStream(), true).println("Group1 PASSWORD_1");
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			int messages = 0;
			String line;
			// If the server closes the stream before any end-of-hour line, readLine returns null
			// and startsWith throws, so the test fails.
			while (!(line = in.readLine()).startsWith("End of hour"))
				if (line.startsWith("<ns0:DBGMMessage"))
					messages++;
			assertEquals("End of hour 1", line);
			// 1 minute days at 100 per second: 250 an hour, so hour 0 sends its surplus of 250.
			assertEquals(250, messages);
		}
	}

	@Test
	public void wrongPasswordIsRejectedAndClosed() throws Exception {
		try (Socket s = connect()) {
			new PrintWriter(s.getOutputStream(), true).println("Group1 PASSWORD_2");
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			assertEquals("Invalid username/password", in.readLine());
			// A null here means the server closed the connection right after the rejection line.
			assertNull(in.readLine());
		}
	}
}
