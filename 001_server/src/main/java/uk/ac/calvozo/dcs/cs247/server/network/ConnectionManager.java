/*
 * Listens on port 9006 and gives each accepted socket to a new ClientConnection running on its own
 * thread. The server socket is bound in the constructor, so construction must succeed before the
 * thread is started.
 */
package uk.ac.calvozo.dcs.cs247.server.network;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.ServerSocket;
import java.net.Socket;

import uk.ac.calvozo.dcs.cs247.server.Server;

/** ConnectionManager -- A thread for managing server connections */

public class ConnectionManager extends Thread {
    private int port = 9006;

    private ServerSocket serverSocket;

    public ConnectionManager() {
        try {
            // When Server.DCS_SERVER is set, the socket binds to one named host with a backlog of
            // 100; otherwise it listens on all local addresses.
            if (Server.DCS_SERVER) {
                // in dcs building, we need to specifically bind to a specific
                // address, not just any address
                serverSocket = new ServerSocket(port, 100,
                        Inet4Address.getByName("relay.example"));
                System.out
                        .println("Server Socket " + serverSocket.getInetAddress());
            } else {
                serverSocket = new ServerSocket(port);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("Unable to create server socket. Exiting.");
            System.exit(1);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // accept blocks until a client connects. An IOException from accept or from
                // building the ClientConnection is printed and the loop keeps running.
                Socket forClient = serverSocket.accept();
                Thread t = new Thread(new ClientConnection(forClient));
                t.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
