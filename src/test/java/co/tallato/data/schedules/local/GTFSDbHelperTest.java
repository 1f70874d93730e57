/*
 * Installs the timetable database from ScheduleApi.sqliteZip(2) as GTFS.db before each test. It
 * then checks GTFSDbHelper's stop lists and its dated trip queries between two stops. Destinations
 * depend on stop order within trips, and trip counts depend on which services the given date's
 * calendar runs.
 */
package co.tallato.data.schedules.local;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipInputStream;

import co.tallato.backend.ScheduleApi;
import co.tallato.gtfs.DataObjects.Schedule;
import co.tallato.gtfs.Stop;

/** The timetable queries: stops reached downstream, and trips of the date's service. */
@RunWith(RobolectricTestRunner.class)
public class GTFSDbHelperTest {

    private GTFSDbHelper helper;

    @Before
    public void installFeed() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File db = context.getDatabasePath("GTFS.db");
        // The databases directory may not exist yet in a fresh context, and Files.copy needs the
        // parent directory.
        db.getParentFile().mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ScheduleApi.sqliteZip(2)))) {
            // Only the archive's first entry is copied; the zip stream then reads that entry's
            // bytes up to its end.
            zip.getNextEntry();
            Files.copy(zip, db.toPath());
        }
        // As GtfsUpdater_new stages it.
        SQLiteDatabase staged = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        staged.execSQL("PRAGMA user_version = 3");
        staged.close();
        // The helper is created only after the file is in place and the staging connection is
        // closed, so it opens the staged file.
        helper = new GTFSDbHelper(context);
    }

    /**
     * Keeps the query's order, so the assertions check ordering as well as membership.
     */
    private static List<String> names(List<Stop> stops) {
        List<String> names = new ArrayList<>();
        for (Stop stop : stops) names.add(stop.getStopName());
        return names;
    }

    @Test
    public void destinationsAreStopsAfterTheOrigin() {
        assertEquals(List.of("Airport", "Bloor", "Union", "Weston"), names(helper.getStops()));
        // Union ends the inbound trips, so only the outbound stops follow it.
        assertEquals(List.of("Airport", "Bloor", "Weston"), names(helper.getDestinations("UN")));
        assertEquals(List.of("Airport", "Union", "Weston"), names(helper.getDestinations("BL")));
    }

    @Test
    public void tripsFollowTheServiceCalendar() {
        // Calendar months are zero-based, so the month argument 11 is December.
        List<Schedule> wednesday = helper.getStopTimesWithDuration("UN", "AP", new GregorianCalendar(2026, 11, 16).getTime());
        assertEquals(26, wednesday.size());
        assertEquals("05:30:00", wednesday.get(0).getTripDepartureTime());
        // Weekday trips run every 45 minutes: 05:30 to 12:15 is 405 minutes over nine gaps. Index
        // 25 gives 05:30 plus 1125 minutes, written 24:15 because GTFS counts times past midnight
        // within the service day.
        assertEquals("12:15:00", wednesday.get(9).getTripDepartureTime());
        Schedule last = wednesday.get(25);
        assertEquals("24:15:00", last.getTripDepartureTime());
        assertEquals("24:51:00", last.getTripArrivalTime());
        // Duration is arrival minus departure on the service day's clock: 24:51 − 24:15 = 36
        // minutes.
        assertEquals(36, last.getDurationMinutes());
        // Weekend service runs every 90 minutes; Christmas removes the weekday service.
        assertEquals(13, helper.getStopTimesWithDuration("UN", "AP", new GregorianCalendar(2026, 11, 19).getTime()).size());
        assertEquals(0, helper.getStopTimesWithDuration("UN", "AP", new GregorianCalendar(2026, 11, 25).getTime()).size());
        // No trip goes from the airport back to itself or upstream on the outbound line.
        assertEquals(0, helper.getStopTimesWithDuration("AP", "AP", new GregorianCalendar(2026, 11, 16).getTime()).size());
    }
}
