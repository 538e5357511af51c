package com.hn.travelyunnan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

/**
 * The replacement backend (stubs/stubserver), started once per JVM. Call {@link #start()} before any
 * app class is used in a test: HttpUrlUtils reads the host property when its class is initialised.
 * The server's log (System.out) is also written to the file named by "travelyunnan.log", where
 * {@link #smsCode} finds the code that the send-code endpoint made.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static synchronized void start() {
        // The host property doubles as the started flag, so later calls return here and the JVM
        // keeps one server and one log redirect.
        if (System.getProperty("travelyunnan.host") != null) return;
        try {
            Path log = Files.createTempFile("stubserver", ".log");
            log.toFile().deleteOnExit();
            final OutputStream file = new FileOutputStream(log.toFile());
            final PrintStream console = System.out;
            // Tee: every byte goes to the old console and to the log file. Both write overloads
            // are overridden so bulk writes are not split into single bytes.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    console.write(b);
                    file.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    console.write(b, off, len);
                    file.write(b, off, len);
                }
            }, true));
            System.setProperty("travelyunnan.log", log.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Port 0 lets the OS pick a free port. The host property takes whatever base URL the
        // server reports.
        BackendServer server = new BackendServer(0);
        server.start();
        // Set only after the server has started, so a call that returns early at the check above
        // finds a running server.
        System.setProperty("travelyunnan.host", server.getBaseUrl());
    }

    /** The last SMS code the server logged for this phone number. */
    public static String smsCode(String phone) throws IOException {
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("travelyunnan.log"))), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log);
        // Keeps the last match, so a phone that asked twice gets its newest code. Returns null if
        // nothing was logged.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Idles the paused main looper until the condition holds (OkHttp answers arrive there). */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms (about 5 s). A timeout returns quietly, so the caller's own
        // assertion reports it.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
