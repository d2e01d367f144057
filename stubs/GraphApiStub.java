// A stand-in of the Graph API's group feed, for running the program where the Graph API can't be
// reached. It takes POST /<group id>/feed with the form fields message, link and access_token,
// prints each post, and answers as the Graph API does: {"id":"<group id>_<n>"}, or a JSON error
// with 400 when access_token is missing or empty.
// Start: java stubs/GraphApiStub.java <port>, then the program with -Dgraph.url=http://localhost:<port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GraphApiStub {

    private static int posts = 0;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", GraphApiStub::handle);
        server.start();
        System.out.println("Graph API stand-in on http://localhost:" + server.getAddress().getPort());
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        // "/<group id>/feed" splits into "", the group id and "feed".
        String[] path = exchange.getRequestURI().getPath().split("/");
        // Only a POST to /<id>/feed is served in this stub, and every other request gets 404,
        // whereas the Graph API also serves reads such as GET on a feed.
        if (!"POST".equals(exchange.getRequestMethod()) || path.length != 3 || !"feed".equals(path[2])) {
            answer(exchange, 404, error("Unknown path " + exchange.getRequestURI().getPath()));
            return;
        }
        Map<String, String> form = readForm(exchange.getRequestBody());
        String token = form.get("access_token");
        // This stub accepts any non-empty token for any group id, unlike the Graph API, which
        // refuses tokens that are invalid or not allowed to post there.
        if (token == null || token.isEmpty()) {
            answer(exchange, 400, error("An access token is required to post to a feed."));
            return;
        }
        posts++;
        System.out.println("post " + posts + " to group " + path[1] + ": message=" + form.get("message")
                + " link=" + form.get("link"));
        answer(exchange, 200, "{\"id\":\"" + path[1] + "_" + posts + "\"}");
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String error(String message) {
        return "{\"error\":{\"message\":\"" + message.replace("\"", "\\\"") + "\",\"type\":\"OAuthException\"}}";
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream output = exchange.getResponseBody();
        output.write(bytes);
        output.close();
    }
}
