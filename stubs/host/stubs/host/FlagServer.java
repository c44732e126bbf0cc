// Stands in for the ad-flag web service behind R.string.myurl (http://localhost:8765/flag): GET /flag answers the configured integer.
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FlagServer {

    public static final int PORT = 8765;

    private static HttpServer server;

    /** Serves {@code flag} (e.g. "0" AdMob, "1" Facebook, other StartApp) until {@link #stop()}. */
    public static synchronized void start(final String flag) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/flag", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = flag.getBytes(StandardCharsets.UTF_8);
                int status = 200;
                if (!"/flag".equals(exchange.getRequestURI().getPath())) {
                    status = 404;
                    body = new byte[0];
                } else if (!"GET".equals(exchange.getRequestMethod())) {
                    status = 405;
                    body = new byte[0];
                }
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
