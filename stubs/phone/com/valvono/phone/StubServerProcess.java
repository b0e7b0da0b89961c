/*
 * Part of the phone stand-in (see Phone): starts the servers' stand-in (stubs/server/StubServer.java)
 * in its own process, unless one already answers, and waits until it is ready. The JVM that runs
 * the app is pointed at it by -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore (pom.xml,
 * stubs/phone/start.sh), whose files the server writes into target/stub-server.
 */
package com.valvono.phone;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class StubServerProcess {
    public static final File STATE_DIR = new File("target/stub-server");
    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void ensure() {
        if (answers()) {
            return;
        }
        File ready = new File(STATE_DIR, "ready");
        ready.delete();
        String fastjson = null;
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.contains("fastjson")) {
                fastjson = entry;
            }
        }
        try {
            process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", fastjson, "stubs/server/StubServer.java", STATE_DIR.getPath())
                    .redirectErrorStream(true)
                    .redirectOutput(new File("target/stub-server.log"))
                    .start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stubs/server/StubServer.java", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long deadline = System.currentTimeMillis() + 60_000;
        while (!ready.exists() || !answers()) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stub server did not start; see target/stub-server.log");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 300);
            return new File(STATE_DIR, "ready").exists();
        } catch (IOException e) {
            return false;
        }
    }
}
