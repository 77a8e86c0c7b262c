package uk.ac.calvozo.dcs.cs247.server.keepalive;

import java.util.Date;

/** KeepAliveThread -- reports at a fixed interval that the DCS server is still running */

public class KeepAliveThread extends Thread {
    /* Milliseconds between two alive lines */
    private static final long INTERVAL = 60000;

    public KeepAliveThread() {
        // A daemon thread, so it never keeps the server process alive on its own.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            System.out.println(new Date() + " Server alive");
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
