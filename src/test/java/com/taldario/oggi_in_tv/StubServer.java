package com.taldario.oggi_in_tv;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * Starts stubs/server (once per JVM, stopped when the JVM ends) and points the JVM's standard proxy
 * and trust-store properties at it, so that the app's OkHttp, Ktor and image clients reach it.
 */
final class StubServer {
    private StubServer() {}

    static synchronized void start() {
        // Each Robolectric sandbox loads this class anew; the server and the JVM's proxy settings are one per JVM.
        if (System.getProperty("stubs.server.started") != null) return;
        try {
            File root = new File(System.getProperty("user.dir")).getParentFile();
            File dir = Files.createTempDirectory("tv-guide-stub").toFile();
            Process process = new ProcessBuilder("python3",
                    new File(root, "stubs/server/server.py").getPath(), "--port", "0", "--dir", dir.getPath())
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = out.readLine()) != null; ) {
                if (!line.startsWith("JVM_ARGS=")) continue;
                for (String arg : line.substring("JVM_ARGS=".length()).split(" ")) {
                    String[] kv = arg.substring(2).split("=", 2);
                    System.setProperty(kv[0], kv.length > 1 ? kv[1] : "");
                }
                System.setProperty("stubs.server.started", "true");
                return;
            }
            throw new IllegalStateException("stub server did not start");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
