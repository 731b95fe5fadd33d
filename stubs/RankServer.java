package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's rank server (not the real server): answers the three requests that
 * game.core2.HttpClient sends, under /rivergame/, from memory, on a port of localhost.
 * Start: java stubs/RankServer.java [port] [--flag 0]   (port 8080 by default, flag 1 by default)
 */
public class RankServer {

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))");

    private final HttpServer server;
    private final int flag;
    // gid -> username -> best score
    private final Map<String, Map<String, Integer>> best = new HashMap<>();

    private RankServer(int port, int flag) throws IOException {
        this.flag = flag;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rivergame/get_flag.do", ex -> reply(ex, String.valueOf(this.flag)));
        server.createContext("/rivergame/user/submit.do", this::submit);
        server.createContext("/rivergame/user/rank.do", this::rank);
        server.start();
    }

    public static RankServer start(int port, int flag) throws IOException {
        return new RankServer(port, flag);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange ex) throws IOException {
        Map<String, String> body = new HashMap<>();
        Matcher m = FIELD.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            body.put(m.group(1), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        String name = body.get("username");
        String score = body.get("maxscore");
        if (name == null || score == null) {
            reply(ex, 400, "{\"code\":1}");
            return;
        }
        String gid = String.valueOf((int) Double.parseDouble(body.getOrDefault("gid", "0")));
        synchronized (best) {
            best.computeIfAbsent(gid, k -> new TreeMap<>()).merge(name, (int) Double.parseDouble(score), Math::max);
        }
        reply(ex, "{\"code\":0}");
    }

    private void rank(HttpExchange ex) throws IOException {
        String gid = query(ex, "gid");
        List<Map.Entry<String, Integer>> rows;
        synchronized (best) {
            rows = new ArrayList<>(best.getOrDefault(gid, Map.of()).entrySet());
        }
        rows.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < rows.size(); i++) {
            json.append(i > 0 ? "," : "").append("{\"username\":\"").append(escape(rows.get(i).getKey()))
                .append("\",\"maxscore\":").append(rows.get(i).getValue()).append('}');
        }
        reply(ex, json.append("]}").toString());
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                if (e == 'u' && i + 4 < s.length()) {
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, body);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        int flag = 1;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--flag") && i + 1 < args.length) {
                flag = Integer.parseInt(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        RankServer server = start(port, flag);
        System.out.println("Rank server stand-in on http://localhost:" + server.port() + "/rivergame/ (flag " + flag + ")");
    }
}
