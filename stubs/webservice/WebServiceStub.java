// A stand-in for the app's JSON web service, for tests and local runs. It answers the places,
// hotels, room availability and version requests from the tab-separated files in a data folder,
// which are read again on every request.
// Run alone: java stubs/webservice/WebServiceStub.java [port] [dataDir]   (defaults 18089, stubs/data)
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStub {
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);

    private final File dataDir;
    private final HttpServer server;

    private WebServiceStub(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port, starts serving the files in dataDir and returns. */
    public static WebServiceStub start(File dataDir, int port) throws IOException {
        WebServiceStub stub = new WebServiceStub(dataDir, port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        start(dir, port);
        System.out.println("Web service stand-in on http://127.0.0.1:" + port + "/service/ serving " + dir);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            String[] p = ex.getRequestURI().getPath().split("/", -1);
            String what = p.length >= 3 && p[1].equals("service") ? p[2] : "";
            if (p.length == 3 && what.equals("places")) {
                if (allowed(ex, "POST")) send(ex, 200, listJson("fetchPlacesResult", read("places.tsv")));
            } else if (p.length == 3 && what.equals("hotels")) {
                if (allowed(ex, "POST")) send(ex, 200, listJson("fetchHotelsResult", read("hotels.tsv")));
            } else if (p.length == 5 && what.equals("availability")) {
                if (!allowed(ex, "POST")) return;
                LocalDate day;
                try {
                    day = LocalDate.parse(p[4], DATE);
                } catch (DateTimeParseException e) {
                    send(ex, 400, "{\"error\":" + str("bad date, expected dd-MM-yyyy: " + p[4]) + "}");
                    return;
                }
                send(ex, 200, availability(p[3], day));
            } else if (p.length == 3 && what.equals("version")) {
                if (allowed(ex, "GET")) send(ex, 200, version(query(ex.getRequestURI().getRawQuery())));
            } else {
                send(ex, 404, "{\"error\":" + str("not found: " + ex.getRequestURI().getPath()) + "}");
            }
        } catch (Exception e) {
            send(ex, 500, "{\"error\":" + str(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    /** Answers 405 and returns false when the request does not use the given method. */
    private static boolean allowed(HttpExchange ex, String method) throws IOException {
        if (ex.getRequestMethod().equals(method)) return true;
        ex.getResponseHeaders().set("Allow", method);
        send(ex, 405, "{\"error\":" + str("method not allowed, use " + method) + "}");
        return false;
    }

    private String availability(String code, LocalDate day) throws IOException {
        Map<String, Integer> booked = new HashMap<>();
        for (Map<String, String> b : read("bookings.tsv")) {
            if (b.get("dest_code").equals(code)) {
                String key = b.get("unit_type") + "|" + LocalDate.parse(b.get("date"), DATE);
                booked.merge(key, Integer.parseInt(b.get("rooms_booked").trim()), Integer::sum);
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : read("rooms.tsv")) {
            if (!r.get("dest_code").equals(code)) continue;
            int total = Integer.parseInt(r.get("rooms").trim());
            String type = r.get("unit_type");
            Map<String, String> o = new LinkedHashMap<>();
            o.put("unit_no", String.valueOf(total));
            o.put("unit_type", type);
            o.put("unit_name", r.get("unit_name"));
            o.put("rate", r.get("rate"));
            String[] names = {"dayOne", "dayTwo", "dayThree"};
            for (int i = 0; i < 3; i++) {
                int used = booked.getOrDefault(type + "|" + day.plusDays(i), 0);
                o.put(names[i], String.valueOf(Math.max(0, total - used)));
            }
            out.add(o);
        }
        return listJson("AvailabilityResult", out);
    }

    private String version(Map<String, String> q) throws IOException {
        Map<String, String> latest = null;
        for (Map<String, String> v : read("versions.tsv")) {
            if (v.get("platform").equals(q.get("Platform")) && v.get("packageid").equals(q.get("packageid"))) {
                latest = v;
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        if (latest != null) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("VersionNumber", latest.get("version"));
            o.put("WhatsNew", latest.get("whats_new"));
            o.put("Url", latest.get("url"));
            o.put("Mandatory", latest.get("mandatory"));
            out.add(o);
        }
        return listJson("appVersionDetails", out);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Rows of a TSV file as maps keyed by the header line's column names; blank lines skipped. */
    private List<Map<String, String>> read(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        List<Map<String, String>> rows = new ArrayList<>();
        if (lines.isEmpty()) return rows;
        String[] head = lines.get(0).replace("\uFEFF", "").split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.replace("\r", "").split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                row.put(head[i].trim(), i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static String listJson(String key, List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("{").append(str(key)).append(":[");
        for (int i = 0; i < rows.size(); i++) {
            sb.append(i == 0 ? "{" : ",{");
            boolean first = true;
            for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                sb.append(first ? "" : ",").append(str(e.getKey())).append(':').append(str(e.getValue()));
                first = false;
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
