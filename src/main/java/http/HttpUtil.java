/*
 * Sends one post to a group feed over HttpURLConnection and reports the outcome in two ways: the
 * boolean return, and one line handed to Main.addPostedResult. The server base is read from the
 * graph.url system property on every call, falling back to GRAPH_URL, so setting the property
 * after this class has loaded still takes effect.
 */
package http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import main.Main;

public class HttpUtil {

    /**
     * The Graph API's address. The system property graph.url points the program at another
     * server, such as the stand-in in stubs/.
     */
    private static String GRAPH_URL = "https://graph.facebook.com";

    /**
     * Posts the message and link to the group's feed. The server's answer, or the error, goes to
     * the finish log through Main.addPostedResult; true when the server accepts the post (2xx).
     */
    public static boolean postToGroup(String groupId, String accessKey, String message, String link) {
        try {
            // Each field is percent-encoded as UTF-8, so text holding &, = or non-ASCII letters
            // stays one field. A null message, link or token throws here and ends in the catch,
            // giving false.
            String form = "message=" + URLEncoder.encode(message, "UTF-8")
                    + "&link=" + URLEncoder.encode(link, "UTF-8")
                    + "&access_token=" + URLEncoder.encode(accessKey, "UTF-8");
            URL url = new URL(System.getProperty("graph.url", GRAPH_URL) + "/" + groupId + "/feed");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream output = connection.getOutputStream();
            output.write(form.getBytes("UTF-8"));
            output.close();

            int code = connection.getResponseCode();
            boolean accepted = code >= 200 && code < 300;
            // For a 4xx or 5xx status, getInputStream would throw, so the error stream is read
            // instead. getErrorStream can return null when there is no body, which is why input is
            // checked.
            InputStream input = accepted ? connection.getInputStream() : connection.getErrorStream();
            String answer = "";
            if (input != null) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token. An empty body has no token, which is why hasNext guards the
                // read.
                Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A");
                answer = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            }
            // For example, "200 {"id":"11_1"}" on success, or the 400 status and its JSON error on
            // refusal.
            Main.addPostedResult(code + " " + answer);
            return accepted;
        } catch (Exception e) {
            // Any failure, such as a refused connection, is logged as the exception's text and
            // returned as false, so callers never see an exception.
            Main.addPostedResult(e.toString());
            return false;
        }
    }
}
