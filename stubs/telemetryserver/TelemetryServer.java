package telemetryserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the telemetry server, which can't be had here: a small HTTP server on loopback that
 * stores each POST body as a file in the folder it is given and answers 200.
 * Run: java -cp target/classes telemetryserver.TelemetryServer FOLDER PORT
 */
public final class TelemetryServer {
    private final HttpServer server;

    public TelemetryServer(Path folder, int port) throws IOException {
        Files.createDirectories(folder);
        AtomicInteger count = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            try (InputStream body = exchange.getRequestBody()) {
                Files.write(folder.resolve("event_" + count.incrementAndGet() + ".bin"), body.readAllBytes());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The address to hand to the monitor's setServerUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TelemetryServer server = new TelemetryServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Telemetry server at " + server.url() + ", storing into " + args[0]);
    }
}
