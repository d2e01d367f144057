/*
 * Checks that a Schedule whose message spans lines survives a save and a load. toRecord must keep
 * the record on one line, and loading that record must restore the same message and produce the
 * same record again.
 */
package entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import main.Main;
import main.TestProject;

public class ScheduleTest {

    @Test
    public void recordWithMultiLineMessageLoadsBackWhole() {
        Schedule saved = TestProject.schedule(1700000000000L, "sale", "42", "first line" + Main.NEW_LINE + "second line");
        String record = saved.toRecord();
        assertFalse(record.contains(Main.NEW_LINE));

        Schedule loaded = new Schedule();
        loaded.loadFromRecord(record);
        assertEquals(saved.getMessage(), loaded.getMessage());
        assertEquals(record, loaded.toRecord());
    }
}
