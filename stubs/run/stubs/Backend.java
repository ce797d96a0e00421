/*
 * Stand-in for the app's backend, which can't be had here: the ApnaKisan paths of the API, served
 * from memory on 127.0.0.1 by the JDK's own HTTP server, seeded from stubs/seed.json and keeping
 * what is posted. Pages hold 10 rows; a page past the last answers with an empty body.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    private static HttpServer server;
    private static JSONObject data;

    /** Starts the server once in this process, fills it anew from the seed, and points the app's setting at it. */
    public static synchronized JSONObject start() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/ApnaKisan/", Backend::handle);
            server.start();
        }
        System.setProperty("apnakisan.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return data;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(exchange.getRequestURI().getRawQuery());
        form.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body;
        try {
            switch (exchange.getRequestURI().getPath().substring("/ApnaKisan/".length())) {
                case "Post.php": body = page(data.getJSONArray("posts"), form.get("page")); break;
                case "all_qustion.php": body = page(data.getJSONArray("questions"), form.get("page")); break;
                case "show_answer.php": body = rowsWith(data.getJSONArray("answers"), "qid", form.get("qid")); break;
                case "commant.php": body = rowsWith(data.getJSONArray("comments"), "pid", form.get("pid")); break;
                case "mandi_bhav.php": body = data.getJSONArray("mandi").toString(); break;
                case "post_qustion.php": {
                    JSONArray questions = data.getJSONArray("questions");
                    JSONObject question = new JSONObject(form).put("qid", String.valueOf(questions.length() + 1))
                            .put("time", String.valueOf(System.currentTimeMillis())).put("image", "no");
                    JSONArray newestFirst = new JSONArray().put(question);
                    for (int i = 0; i < questions.length(); i++) newestFirst.put(questions.get(i));
                    data.put("questions", newestFirst);
                    body = question.toString();
                    break;
                }
                case "upload_answer.php": {
                    JSONObject answer = new JSONObject(form).put("time", String.valueOf(System.currentTimeMillis()));
                    data.getJSONArray("answers").put(answer);
                    body = answer.toString();
                    break;
                }
                default: exchange.sendResponseHeaders(404, -1); return;
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String page(JSONArray rows, String page) throws JSONException {
        JSONArray result = new JSONArray();
        int first = (Integer.parseInt(page) - 1) * 10;
        for (int i = first; i < Math.min(rows.length(), first + 10); i++) {
            result.put(rows.get(i));
        }
        return result.length() == 0 ? "" : result.toString();
    }

    private static String rowsWith(JSONArray rows, String key, String value) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) result.put(rows.get(i));
        }
        return result.toString();
    }

    private static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return params;
    }
}
