// Stand-in for the SSP ad server (a host that cannot be had here): a small HTTP server on this machine.
// GET /ad?posid=X answers the fill of position X from the data file fills.json ({"status": an HTTP status for a
// failing position, else the answer {"message", "data"}}); an unknown position gets {"message": "no fill"}.
// GET /creative/NAME serves the file NAME of the creatives folder (with Range requests, for resumable downloads;
// an APK comes slowly, 4 KiB every 50 ms, as over a real network).
// Any other request is a tracking or report hit: it is recorded (hits()) and answered 200.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
    /** The address the app's manifest names (application meta-data ssp-server). */
    public static final int PORT = 18090;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final HttpServer server;
    private final JSONObject fills;
    private final File creatives;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    public AdServer(File folder) throws Exception {
        fills = new JSONObject(new String(Files.readAllBytes(new File(folder, "fills.json").toPath()),
                StandardCharsets.UTF_8));
        creatives = new File(folder, "creatives");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server on the data of stubs/adserver. */
    public static AdServer start() throws Exception {
        AdServer adServer = new AdServer(new File("stubs/adserver"));
        adServer.server.start();
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The tracking and report requests received so far (path and query), oldest first. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/ad")) {
                String query = exchange.getRequestURI().getQuery();
                String posId = query == null ? "" : query.replaceAll(".*(^|&)posid=([^&]*).*", "$2");
                JSONObject fill = fills.optJSONObject(posId);
                if (fill == null) {
                    fill = new JSONObject().put("message", "no fill");
                }
                send(exchange, fill.optInt("status", 200), fill.toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.startsWith("/creative/")) {
                File file = new File(creatives, path.substring("/creative/".length()));
                if (!file.isFile() || !file.getParentFile().equals(creatives)) {
                    send(exchange, 404, new byte[0], null);
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                String range = exchange.getRequestHeaders().getFirst("Range");
                Matcher matcher = range == null ? null : RANGE.matcher(range);
                if (matcher != null && matcher.matches()) {
                    int start = Integer.parseInt(matcher.group(1));
                    int end = matcher.group(2).isEmpty() ? bytes.length - 1
                            : Math.min(Integer.parseInt(matcher.group(2)), bytes.length - 1);
                    send(exchange, 206, Arrays.copyOfRange(bytes, Math.min(start, end + 1), end + 1),
                            "bytes " + start + "-" + end + "/" + bytes.length, file.getName().endsWith(".apk"));
                } else {
                    send(exchange, 200, bytes, null, file.getName().endsWith(".apk"));
                }
            } else {
                hits.add(exchange.getRequestURI().toString());
                send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentRange) throws IOException {
        send(exchange, status, body, contentRange, false);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentRange, boolean slow)
            throws IOException {
        if (contentRange != null) {
            exchange.getResponseHeaders().set("Content-Range", contentRange);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < body.length; at += 4096) {
                out.write(body, at, Math.min(4096, body.length - at));
                if (slow) {
                    out.flush();
                    LockSupport.parkNanos(50_000_000L);
                }
            }
        }
    }
}
