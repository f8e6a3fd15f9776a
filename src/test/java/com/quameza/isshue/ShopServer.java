/*
 * Launches a Python script as a child process and polls the local port until it accepts TCP
 * connections, so later calls to start() return at once and only the first call spawns anything.
 * The static process field is set only after the port answers. A shutdown hook kills the child
 * when the JVM exits.
 */
package com.quameza.isshue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the shop server stand-in (stubs/shop_api/server.py) once per JVM, on 127.0.0.1:443. */
public final class ShopServer {

    private static Process process;

    private ShopServer() {
    }

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        // Refuse to spawn if something already listens, otherwise the polling below would succeed
        // against that other process.
        if (answers()) {
            throw new IllegalStateException("port 443 is already in use: stop the server started by hand");
        }
        File log = new File("target/shop-server.log");
        log.getParentFile().mkdirs();
        Process started = new ProcessBuilder("python3", "stubs/shop_api/server.py")
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // At most 200 rounds of 50 ms sleep plus up to 200 ms connect timeout each, ending early
        // if the script exits.
        for (int i = 0; i < 200 && started.isAlive(); i++) {
            if (answers()) {
                process = started;
                return;
            }
            Thread.sleep(50);
        }
        started.destroy();
        throw new IllegalStateException("shop server did not open port 443, see " + log);
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException notYet) {
            return false;
        }
    }
}
