package co.tallato.gtfs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** GTFS times around noon and past midnight of the service day. */
public class GtfsTimeTest {

    @Test
    public void timesAcrossNoonAndMidnight() {
        assertEquals("11:45 AM", GtfsTime.toDisplay("11:45:00"));
        assertEquals("12:30 PM", GtfsTime.toDisplay("12:30:00"));
        assertEquals("12:00 AM", GtfsTime.toDisplay("00:00:00"));
        assertEquals("12:15 AM", GtfsTime.toDisplay("24:15:00"));
        assertEquals("1:05 AM", GtfsTime.toDisplay("25:05:00"));
        // 23:50 to 24:10 is twenty minutes, not a negative day.
        assertEquals(20, new DataObjects.Schedule("t", "TR 1", "TR", "23:50:00", "24:10:00").getDurationMinutes());
        assertEquals(-1, GtfsTime.toSeconds("12:61:00"));
        assertEquals("soon", GtfsTime.toDisplay("soon"));
    }
}
