/*
 * Reads group settings and pending schedules from text files under the working directory, then
 * opens the settings window and starts the background posting thread. The groups and schedules
 * lists are public and static, so the executor thread reads and changes them directly.
 * saveScheduleInformation rewrites the whole schedule file from the list, while addPostedContent
 * and addPostedResult append lines to the finished log. Loading runs before the window and the
 * executor start.
 */
package main;

import entities.Group;
import entities.Schedule;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import layout.AdSettingFrame;

import util.FileUtil;

public class Main {
    public static String NEW_LINE = System.lineSeparator();

    private static String GROUP_SETTING_FILE = "/setting/groups.txt";
    private static String SCHEDULE_FILE = "/data/schedule.txt";
    private static String FINISH_SCHEDULE_FILE = "/data/finish/finish_schedule.txt";

	public static int TIME_DISTANCE_2POST = 300000; //5-phut

    public static List<Group> groups = new ArrayList<Group>();
    public static List<Schedule> schedules = new ArrayList<Schedule>();

    public static SimpleDateFormat dFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static void main(String args[]) throws IOException {

        refreshGroupInformation();
        loadScheduleInformation();

        AdSettingFrame frame = new AdSettingFrame("Auto post");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        ScheduleExecuter schedulerExecuter = new ScheduleExecuter();
        schedulerExecuter.start();
    }


    /**
     * Rebuilds the groups list from the settings file, one group per line. Each group keeps the
     * checked flag of an earlier group with the same id, so a reload keeps selections; new ids
     * start unchecked.
     */
    private static void refreshGroupInformation() {
        // Keep the previous list before it is replaced so its flags can still be looked up.
        List<Group> oldList = groups;

        List<String> lines = FileUtil.fileToLines(System.getProperty("user.dir") + GROUP_SETTING_FILE);
        groups = new ArrayList<Group>();
        for (String line : lines) {
            // "123:Sales" gives id "123" and name "Sales"; text after a second colon is dropped,
            // and a line without a colon throws at splits[1].
            String splits[] = line.split(":");
            Group group = new Group();
            group.setGroupId(splits[0]);
            group.setGroupName(splits[1]);

            boolean isChecked  = false;
            // Linear search where the first matching id wins if ids repeat.
            for (Group oldGroup : oldList) {
                if (oldGroup.getGroupId().equals(group.getGroupId())) {
                    isChecked = oldGroup.isChecked();
                    break;
                }
            }
            group.setChecked(isChecked);

            groups.add(group);
        }

    }

    /**
     * Replaces the schedules list with one Schedule per line of the schedule file, parsed by
     * loadFromRecord in file order.
     */
    private static void loadScheduleInformation() {


	    List<String> lines = FileUtil.fileToLines(System.getProperty("user.dir") + SCHEDULE_FILE);
        schedules = new ArrayList<Schedule>();
        for (String line : lines) {
            Schedule schedule = new Schedule();
		    schedule.loadFromRecord(line);
            schedules.add(schedule);
        }
    }

    /**
     * Truncates the schedule file and writes one toRecord line per schedule in UTF-8. Errors are
     * only printed, so callers go on with the in-memory list even if the file is stale.
     */
    public static void saveScheduleInformation(){
        try{
            PrintWriter output =
                    new PrintWriter(
                            new BufferedWriter(
                                    new OutputStreamWriter(
                                            new FileOutputStream(new File(System.getProperty("user.dir") + SCHEDULE_FILE))
                                    , "UTF-8")));
            //Write to the file
            for (Schedule schedule : schedules) {
                output.println(schedule.toRecord());
            }

            //Close the file and we are done!
            output.close();
        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * Opens the finished log in append mode (true), so earlier entries stay and each call adds one
     * toFinishedLog line.
     */
    public static void addPostedContent(Schedule schedule) {
        try{
            PrintWriter output =
                    new PrintWriter(
                            new BufferedWriter(
                                    new OutputStreamWriter(
                                            new FileOutputStream(new File(System.getProperty("user.dir") + FINISH_SCHEDULE_FILE),
                                                    true), "UTF-8")));
            //Write to the file
            output.append(schedule.toFinishedLog() + System.lineSeparator());

            //Close the file and we are done!
            output.close();
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Appends a raw result string to the same finished log used by addPostedContent.
     */
    public static void addPostedResult(String result) {
        try{
            PrintWriter output =
                    new PrintWriter(
                            new BufferedWriter(
                                    new OutputStreamWriter(
                                            new FileOutputStream(new File(System.getProperty("user.dir") + FINISH_SCHEDULE_FILE),
                                                true), "UTF-8")));
            //Write to the file
            output.append(result + System.lineSeparator());

            //Close the file and we are done!
            output.close();
        }catch(Exception e){e.printStackTrace();}
    }
}
