/*
 * Serves HTTPS on port 443 with a single handler that routes each request by its Host header, with
 * any port suffix removed, and by its path. It merges the form fields of the body with the query
 * fields, and a query field wins over a body field of the same name. The draws and shared numbers
 * replies reread their files on every request and compare each draw's "date time" as plain text.
 * Reports and push tokens are stored in copy-on-write lists that a caller can read while requests
 * still arrive. Any exception while building a reply answers 500 with no body.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the app's servers (draws.example, 49s.lottoapp.example, lotto.example): one
 * HTTPS server on port 443 of 127.0.0.1 (or the system property server.ip) that answers from the data files given to it.
 * <ul>
 * <li>draws.example /: the draws of the draws file (lines as in assets/drawdata.txt) after the
 * date and time "after", as {"JsonRespDrawData": [{"drawdata": line}, ...]}.</li>
 * <li>draws.example /report: records a StatsReporter report.</li>
 * <li>49s.lottoapp.example /getusrnumsstat.php: the last draw id of the draws file and, per
 * number, how many users of the shared numbers file ("regID#n,n,...") chose it.</li>
 * <li>lotto.example /register: records a push token; any other path answers a small page.</li>
 * </ul>
 * The key store comes from the system property server.keystore (password changeit).
 */
public class LottoServer {
    private final HttpsServer server;
    private final Path drawsFile;
    private final Path sharedNumbersFile;
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    public LottoServer(Path drawsFile, Path sharedNumbersFile) throws Exception {
        this.drawsFile = drawsFile;
        this.sharedNumbersFile = sharedNumbersFile;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        String body;
        String type = "application/json";
        try {
            if (host.equals("draws.example") && path.equals("/report")) {
                reports.add(form);
                body = "{\"result\":\"ok\"}";
            } else if (host.equals("draws.example")) {
                body = drawsAfter(form.getOrDefault("after", "")).toString();
            } else if (host.equals("49s.lottoapp.example") && path.equals("/getusrnumsstat.php")) {
                body = sharedNumbers().toString();
            } else if (host.equals("lotto.example") && path.equals("/register")) {
                tokens.add(form.get("regID"));
                body = "{\"result\":\"ok\"}";
            } else {
                type = "text/html";
                body = "<html><body><h1>" + host + "</h1></body></html>";
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null || query.isEmpty())
            return values;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    /** "date time" of a draw line: its second field, "date,time". */
    private static String dateTime(String line) {
        return line.split("#")[1].replace(',', ' ');
    }

    private JSONObject drawsAfter(String after) throws Exception {
        JSONArray draws = new JSONArray();
        for (String line : Files.readAllLines(drawsFile)) {
            if (!line.isEmpty() && dateTime(line).compareTo(after) > 0)
                draws.put(new JSONObject().put("drawdata", line));
        }
        return new JSONObject().put("JsonRespDrawData", draws);
    }

    private JSONObject sharedNumbers() throws Exception {
        String lastDrawId = "";
        String lastDateTime = "";
        for (String line : Files.readAllLines(drawsFile)) {
            if (!line.isEmpty() && dateTime(line).compareTo(lastDateTime) > 0) {
                lastDateTime = dateTime(line);
                lastDrawId = line.split("#")[0].split(",")[0];
            }
        }
        TreeMap<Integer, Integer> counts = new TreeMap<>();
        for (String line : Files.readAllLines(sharedNumbersFile)) {
            if (line.isEmpty())
                continue;
            for (String number : line.split("#")[1].split(","))
                counts.merge(Integer.valueOf(number.trim()), 1, Integer::sum);
        }
        JSONArray numbers = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : counts.entrySet())
            numbers.put(new JSONObject().put("number", entry.getKey()).put("users", entry.getValue()));
        return new JSONObject()
                .put("JsonRespDrawID", new JSONArray().put(new JSONObject().put("drawID", lastDrawId)))
                .put("JsonRespUsrNums", numbers);
    }
}
