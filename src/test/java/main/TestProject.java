/*
 * Builds a temporary project folder holding setting/groups.txt and data/schedule.txt, points
 * user.dir at it and runs Main.main, so each test class starts the real program on chosen data.
 * The schedule method builds Schedules whose group name, link and token are derived from the group
 * id and the task name.
 */
package main;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;

import entities.Schedule;

/**
 * Starts the program as its README does, from a temporary project folder holding setting/ and data/.
 */
public class TestProject {

    public static Path start(String groups, Schedule... schedules) throws Exception {
        Path dir = Files.createTempDirectory("adpost");
        Files.createDirectories(dir.resolve("setting"));
        Files.createDirectories(dir.resolve("data/finish"));
        Files.write(dir.resolve("setting/groups.txt"), groups.getBytes(UTF_8));
        StringBuilder records = new StringBuilder();
        for (Schedule schedule : schedules) {
            // Every record ends with Main.NEW_LINE, one record per line; with no schedules the
            // file is written empty.
            records.append(schedule.toRecord()).append(Main.NEW_LINE);
        }
        Files.write(dir.resolve("data/schedule.txt"), records.toString().getBytes(UTF_8));
        // user.dir is JVM-wide and is set before Main.main runs, so the program started here sees
        // this folder as its working directory.
        System.setProperty("user.dir", dir.toString());
        Main.main(new String[0]);
        return dir;
    }

    public static Schedule schedule(long time, String task, String groupId, String message) {
        Schedule schedule = new Schedule();
        schedule.setTime(time);
        schedule.setTaskName(task);
        schedule.setGroupId(groupId);
        schedule.setGroupName("Group " + groupId);
        schedule.setMessage(message);
        // For the task "due", the link ends in /due and the token is token-due, which
        // ScheduleExecuterTest asserts.
        schedule.setLink("https://example.org/" + task);
        schedule.setFbAccessKey("token-" + task);
        return schedule;
    }
}
