/*
 * Serves one connected client on its own thread. The constructor wraps the socket's streams. Then
 * run reads one line of credentials and checks them against the shared AuthModule instance. If
 * they pass, it streams messages from a MessageGenerator, paced by Server.RPS, until the generator
 * returns null or a write fails. Any rejection sends a fixed error text and closes the socket.
 */
package uk.ac.calvozo.dcs.cs247.server.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import uk.ac.calvozo.dcs.cs247.server.Server;
import uk.ac.calvozo.dcs.cs247.server.leaderboard.AuthModule;
import uk.ac.calvozo.dcs.cs247.server.messages.MessageGenerator;

/** ClientConnection -- a thread for managing a client's connection */

public class ClientConnection implements Runnable {

    /* Socket to use */
    private Socket socket;
    /* Output stream to client */
    private BufferedWriter bw;
    /* Input from client */
    private BufferedReader br;

    /* Message generator producing messages */
    private MessageGenerator messageGenerator;

    /**
     * If either stream cannot be opened, System.exit ends the whole server process, not just this
     * client.
     */
    public ClientConnection(Socket toClient) throws IOException {
        socket = toClient;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(
                    socket.getOutputStream()));
            br = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
            System.err
                    .println("Error Creating output stream for client. Exiting.");
            System.exit(1);
        }

        messageGenerator = new MessageGenerator();
    }

    @Override
    public void run() {
        try {
            String authline = br.readLine();
            // A null line means the client closed its side before sending any credentials.
            if (authline == null) {
                bw.write("Invalid username/password");
                bw.flush();
                socket.close();
                return;
            }
            // Trimming and splitting on runs of whitespace turns "  alice   secret " into
            // ["alice", "secret"]; any tokens after the second are ignored.
            String[] parts = authline.trim().split("\\s+");
            /* If they didn't send any credentials */
            if (parts.length < 2) {
                bw.write("Invalid username/password");
                bw.flush();
                socket.close();
                return;
            }
            /* If the credentials are invalid */
            if (!(AuthModule.getInstance().testCredentials(parts[0], parts[1]))) {
                bw.write("Invalid username/password");
                bw.flush();
                socket.close();
                return;
            }

        } catch (IOException e) {
            // An I/O error while reading or rejecting the credentials ends the connection unserved.
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return;
        }
        // The loop ends when the generator returns null, a write or flush fails, or the sleep is
        // interrupted; every exit falls through to the socket close below.
        while (true) {
            String message = messageGenerator.nextMessage();
            if (message == null)
                break;
            try {
                // Each message is written exactly as the generator returns it; no line separator
                // is added here.
                bw.write(message);
            } catch (IOException e) {
                e.printStackTrace();
                System.err.println("Writing to client failed");
                break;
            }
            try {
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            /* Sleep for a given number of milliseconds between messages */
            if (Server.RPS <= 1000) {
                try {
                    Thread.sleep(1000 / Server.RPS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // Free the client resources
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("Error closing client socket.");
        }
    }
}
