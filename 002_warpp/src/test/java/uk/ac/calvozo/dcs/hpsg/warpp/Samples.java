/*
 * Test helpers that copy a classpath resource into a folder, read a file into a string, and
 * capture console output. The capture runs a Body while System.out or System.err is swapped for an
 * in-memory buffer, then returns the buffer's text.
 */
package uk.ac.calvozo.dcs.hpsg.warpp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Copies sample inputs out of the test resources and captures what a program prints.
 */
public final class Samples {

    public interface Body {
        void run() throws Exception;
    }

    /** Copies resource (e.g. "preload/preload.prof") into dir and returns the copy's path. */
    public static String copy(File dir, String resource) throws IOException {
        // Only the part after the last slash names the copy, so "preload/preload.prof" becomes
        // dir/preload.prof. Files.copy fails if a file of that name already exists.
        File f = new File(dir, resource.substring(resource.lastIndexOf('/') + 1));
        try (InputStream in = Samples.class.getResourceAsStream("/" + resource)) {
            Files.copy(in, f.toPath());
        }
        return f.getAbsolutePath();
    }

    public static String read(String path) throws IOException {
        return Files.readString(new File(path).toPath());
    }

    public static String out(Body body) throws Exception {
        return capture(false, body);
    }

    public static String err(Body body) throws Exception {
        return capture(true, body);
    }

    private static String capture(boolean err, Body body) throws Exception {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true);
        if (err) System.setErr(ps); else System.setOut(ps);
        try {
            body.run();
        } finally {
            // The old stream is restored in finally, so a Body that throws still leaves the real
            // console in place for later tests.
            if (err) System.setErr(old); else System.setOut(old);
        }
        return buf.toString();
    }
}
