/*
 * Runs the program against a local HttpServer standing in for the Graph API and checks the
 * executer's first round. The overdue schedule must be posted, logged and removed, while the
 * refused schedule and the future one stay. The server records every request's path and body in
 * posts. It answers 400 for paths under /bad/ and 200 otherwise, so the refused schedule's group
 * id "bad" decides which post fails.
 */
package main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import entities.Schedule;

public class ScheduleExecuterTest {

    /**
     * A copy-on-write list, because the server's handler thread adds entries while the test thread
     * reads them.
     */
    private static final List<String> posts = new CopyOnWriteArrayList<String>();
    /**
     * Due one minute ago and refused two minutes ago, so both are due as soon as the program
     * starts; later is far ahead and must stay untouched.
     */
    private static final Schedule due = TestProject.schedule(System.currentTimeMillis() - 60000, "due", "11", "Chào" + Main.NEW_LINE + "bye");
    private static final Schedule refused = TestProject.schedule(System.currentTimeMillis() - 120000, "refused", "bad", "refused");
    private static final Schedule later = TestProject.schedule(4102444800000L, "later", "22", "later");
    private static Path dir;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for graph.url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            posts.add(path + "?" + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            boolean bad = path.startsWith("/bad/");
            byte[] answer = (bad ? "{\"error\":{\"message\":\"refused\"}}" : "{\"id\":\"11_1\"}").getBytes(UTF_8);
            exchange.sendResponseHeaders(bad ? 400 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // This is set before TestProject's start because posting can begin as soon as the program
        // runs.
        System.setProperty("graph.url", "http://localhost:" + server.getAddress().getPort());
        dir = TestProject.start("11:Group 11\n22:Group 22\n", refused, due, later);
    }

    @Test
    public void firstRoundPostsTheDueScheduleLogsItAndKeepsTheRefusedAndFutureOnes() throws Exception {
        Path scheduleFile = dir.resolve("data/schedule.txt");
        // Waits up to 200 × 50 ms, ten seconds, for the due record to leave the schedule file,
        // which the test takes as the end of the round.
        for (int wait = 0; wait < 200 && Files.readAllLines(scheduleFile, UTF_8).contains(due.toRecord()); wait++) {
            Thread.sleep(50);
        }
        // The refused record stays even though it was posted, and file order is kept: refused,
        // then later.
        assertEquals(Arrays.asList(refused.toRecord(), later.toRecord()), Files.readAllLines(scheduleFile, UTF_8));
        assertEquals(2, Main.schedules.size());
        assertEquals("refused", Main.schedules.get(0).getTaskName());

        String post = posts.stream().filter(each -> each.startsWith("/11/feed?")).findFirst().get();
        assertTrue(post.contains("message=" + URLEncoder.encode(due.getMessage(), "UTF-8")));
        assertTrue(post.contains("link=" + URLEncoder.encode(due.getLink(), "UTF-8")));
        assertTrue(post.contains("access_token=token-due"));
        String finished = new String(Files.readAllBytes(dir.resolve("data/finish/finish_schedule.txt")), UTF_8);
        assertTrue(finished.contains("200 {\"id\":\"11_1\"}"));
        // The posted schedule is logged with its NEW_LINE written as <br>. The refused schedule
        // leaves only the server's 400 answer and no record line.
        assertTrue(finished.contains("|due|11|Group 11|Chào<br>bye|https://example.org/due|"));
        assertTrue(finished.contains("400 {\"error\":{\"message\":\"refused\"}}"));
        assertFalse(finished.contains("|refused|"));
    }
}
