/*
 * Drives the live AdSettingFrame that TestProject's start opens on three groups and one saved
 * schedule. Private fields are read by reflection through field, so renaming one breaks these
 * tests with NoSuchFieldException. Execute is clicked on the event thread while the test thread
 * answers each JOptionPane it opens, because the click blocks inside modal dialogs. All tests
 * share one frame and Main.schedules, so each compares against sizes read at its own start and
 * re-ticks any row it unticks.
 */
package layout;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import entities.Schedule;
import main.Main;
import main.TestProject;

public class AdSettingFrameTest {

    /**
     * 64 characters in all: "EAAB" followed by 60 'x' made from a char array of NULs. Execute
     * accepts it, while "too short" is refused.
     */
    private static final String TOKEN = "EAAB" + new String(new char[60]).replace('\0', 'x');
    /**
     * A time far in the future, so the saved schedule is never due while the tests run.
     */
    private static final long YEAR_2100 = 4102444800000L;
    private static Path dir;
    private static AdSettingFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // MouseEvent's class is readied before any window exists: readied later, off the AWT
        // toolkit's thread, it can deadlock with that thread (a JDK fault).
        Class.forName(MouseEvent.class.getName());
        // The first group name is non-ASCII, which checks that the groups file is read back as
        // UTF-8.
        dir = TestProject.start("1:Nhóm một\n2:Group two\n3:Group three\n",
                TestProject.schedule(YEAR_2100, "saved", "2", "hello"));
        // If no frame has this title, frame stays null and every test fails with a
        // NullPointerException.
        for (Frame each : Frame.getFrames()) {
            if ("Auto post".equals(each.getTitle())) {
                frame = (AdSettingFrame) each;
            }
        }
    }

    @Test
    public void startListsTheGroupsAllTickedAndTheSchedules() throws Exception {
        assertTrue(frame.isShowing());
        JList list = field("groupList");
        String[] names = {"Nhóm một", "Group two", "Group three"};
        assertEquals(names.length, list.getModel().getSize());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(i).getName());
            // Ids are the text before the colon, 1 to 3 in file order.
            assertEquals(String.valueOf(i + 1), row(i).getId());
            assertTrue(row(i).isSelected());
        }
        // A saved schedule is listed as "<time>: <task> - <group name>", with the time in
        // Main.dFormat and the name "Group 2" given by TestProject.schedule.
        assertTrue(scheduleText().contains(Main.dFormat.format(YEAR_2100) + ": saved - Group 2"));
    }

    @Test
    public void clickInTheBoxAndSpaceFlipTheSelectedRow() throws Exception {
        JList list = field("groupList");
        // Row 2 is selected so that space acts on it. A click at x=60 falls past the box and must
        // leave the tick alone, while x=5 lands in the box and flips it.
        list.setSelectedIndex(2);
        click(list, 60);
        assertTrue(row(2).isSelected());
        click(list, 5);
        assertFalse(row(2).isSelected());
        // The event goes straight to the list's key listeners, so the test does not depend on the
        // list having keyboard focus.
        KeyEvent space = new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
        for (KeyListener listener : list.getKeyListeners()) {
            listener.keyPressed(space);
        }
        assertTrue(row(2).isSelected());
    }

    @Test
    public void executeSchedulesOnePostPerTickedGroupFiveMinutesApart() throws Exception {
        fill(TOKEN, "2100/01/02 10:00");
        int before = Main.schedules.size();
        // Unticking group 2 leaves groups 1 and 3, so exactly two schedules are expected. The
        // finally block re-ticks the row so that later tests see all three ticked.
        row(1).setSelected(false);
        try {
            // Only one dialog opens here: the task-name input, answered with "launch" and OK.
            execute("launch", JOptionPane.OK_OPTION);
        } finally {
            row(1).setSelected(true);
        }

        assertEquals(before + 2, Main.schedules.size());
        Schedule first = Main.schedules.get(before);
        Schedule second = Main.schedules.get(before + 1);
        long start = Main.dFormat.parse("2100/01/02 10:00").getTime();
        assertEquals(start, first.getTime());
        // Posts are spaced 300000 ms apart, that is 5 × 60 × 1000, so the second post falls at
        // 10:05.
        assertEquals(start + 300000, second.getTime());
        assertEquals("1", first.getGroupId());
        assertEquals("3", second.getGroupId());
        assertEquals("launch", second.getTaskName());
        // The "a\nb" typed into the text area is stored with Main.NEW_LINE between the lines.
        assertEquals("a" + Main.NEW_LINE + "b", second.getMessage());
        assertEquals(TOKEN, second.getFbAccessKey());
        assertTrue(scheduleText().contains("2100/01/02 10:05: launch - Group three"));
        List<String> lines = Files.readAllLines(dir.resolve("data/schedule.txt"), UTF_8);
        assertEquals(before + 2, lines.size());
        assertEquals(second.toRecord(), lines.get(before + 1));
    }

    @Test
    public void badStartTimeShortTokenOrCancelledKeywordScheduleNothing() throws Exception {
        int before = Main.schedules.size();
        // The file's bytes are kept so that, after all three refused attempts, the file can be
        // shown to be unchanged byte for byte.
        byte[] saved = Files.readAllBytes(dir.resolve("data/schedule.txt"));

        fill(TOKEN, "tomorrow 10:00");
        // Each bad input raises two dialogs: the task name accepted, then an error message
        // dismissed with OK. execute returns the text of that last message.
        assertTrue(execute("launch", JOptionPane.OK_OPTION, null, JOptionPane.OK_OPTION).contains("Start time format is wrong"));
        fill("too short", "2100/01/02 10:00");
        assertTrue(execute("launch", JOptionPane.OK_OPTION, null, JOptionPane.OK_OPTION).contains("access token"));
        fill(TOKEN, "2100/01/02 10:00");
        // Cancelling the task-name dialog must also schedule nothing.
        execute(null, JOptionPane.CANCEL_OPTION);

        assertEquals(before, Main.schedules.size());
        assertEquals(new String(saved, UTF_8), new String(Files.readAllBytes(dir.resolve("data/schedule.txt")), UTF_8));
    }

    /**
     * Sets the three inputs directly on the fields; the message is always the two-line "a\nb".
     */
    private static void fill(String token, String startTime) throws Exception {
        ((JTextField) field("fbAccessToken")).setText(token);
        ((JTextField) field("startTimeText")).setText(startTime);
        ((JTextArea) field("messageText")).setText("a\nb");
    }

    /**
     * Presses Execute and answers its dialogs in turn, each with an input (null for none) and a
     * value; returns the message of the last dialog.
     */
    private static String execute(Object... answers) throws Exception {
        // The latch is released only when doClick returns, which happens after every modal dialog
        // it opened has been answered. The wait for it is bounded at five seconds.
        CountDownLatch done = new CountDownLatch(1);
        AbstractButton button = (AbstractButton) find(frame, "Execute");
        // The click uses invokeLater rather than invokeAndWait because it blocks the event thread
        // in a modal dialog, and the test thread must stay free to answer that dialog.
        SwingUtilities.invokeLater(() -> {
            button.doClick();
            done.countDown();
        });
        String message = null;
        // Answers come in pairs of input and value; an odd count would read past the end of the
        // array.
        for (int i = 0; i < answers.length; i += 2) {
            JOptionPane pane = dialog();
            Object input = answers[i];
            Object value = answers[i + 1];
            // The input is set before the value because setting the value closes the dialog and
            // lets the blocked click read what was entered.
            SwingUtilities.invokeAndWait(() -> {
                if (input != null) {
                    pane.setInputValue(input);
                }
                pane.setValue(value);
            });
            message = String.valueOf(pane.getMessage());
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return message;
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about five seconds, for any showing JDialog. It
     * takes the dialog's first content child to be the JOptionPane, which is how
     * JOptionPane.createDialog lays it out.
     */
    private static JOptionPane dialog() throws Exception {
        for (int wait = 0; wait < 100; wait++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog was shown");
    }

    /**
     * Searches depth-first for a button whose text matches exactly, descending into every nested
     * container; returns null when none matches.
     */
    private static Component find(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(JList list, int x) {
        // A single click with y fixed at 5, so only x matters. dispatchEvent delivers it on the
        // calling thread.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
    }

    private static InstallData row(int index) throws Exception {
        // Returns the model's own InstallData, so calling setSelected on it changes what the frame
        // will schedule.
        return (InstallData) ((JList) field("groupList")).getModel().getElementAt(index);
    }

    private static String scheduleText() throws Exception {
        return ((JTextArea) field("schedule")).getText();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String name) throws Exception {
        // The unchecked cast to T fails only where the caller uses the value, if the field's type
        // differs.
        java.lang.reflect.Field field = AdSettingFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }
}
