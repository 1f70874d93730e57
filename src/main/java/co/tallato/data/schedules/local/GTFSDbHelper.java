/*
 * Opens the GTFS.db schedule database through SQLiteOpenHelper and answers timetable queries
 * against it. onCreate lays down the GTFS tables empty. The query methods list agencies and served
 * stops, find stops reachable from an origin, and list a date's trips between two stops.
 * Destinations and schedules both join stop_times with itself, taking a later stop_sequence of the
 * same trip as the downstream call. Each query opens the readable database on demand.
 */
package co.tallato.data.schedules.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import co.tallato.gtfs.Agency;
import co.tallato.gtfs.DataObjects.Schedule;
import co.tallato.gtfs.GtfsTime;
import co.tallato.gtfs.Stop;

/**
 * Queries over GTFS.db, the feed database that GtfsUpdater_new installs (user_version 3). Until a
 * feed is installed the database holds the same tables, empty.
 */
public class GTFSDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "GTFS.db";
    /**
     * SQLiteOpenHelper compares this with the file's user_version: a file at 3 opens without
     * onCreate or onUpgrade, version 0 runs onCreate, and a lower version runs onUpgrade and is
     * then marked 3.
     */
    private static final int DATABASE_VERSION = 3;

    /** calendar's weekday columns, indexed by Calendar.DAY_OF_WEEK - 1. */
    private static final String[] WEEKDAY_COLUMNS = {"sunday", "monday", "tuesday", "wednesday",
            "thursday", "friday", "saturday"};

    public GTFSDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a file at user_version 0, so every query has its tables before any feed
        // data exists.
        db.execSQL("CREATE TABLE agency (agency_id TEXT, agency_name TEXT, agency_url TEXT, agency_timezone TEXT)");
        db.execSQL("CREATE TABLE stops (stop_id TEXT, stop_code TEXT, stop_name TEXT, stop_desc TEXT, stop_lat REAL, stop_lon REAL, zone_id TEXT, stop_url TEXT, location_type TEXT, parent_station TEXT, stop_timezone TEXT, wheelchair_boarding INTEGER, agency_id TEXT)");
        db.execSQL("CREATE TABLE trips (route_id TEXT, service_id TEXT, trip_id TEXT, trip_headsign TEXT, trip_short_name TEXT, agency_id TEXT)");
        db.execSQL("CREATE TABLE stop_times (trip_id TEXT, arrival_time TEXT, departure_time TEXT, stop_id TEXT, stop_sequence INTEGER, stop_headsign TEXT, pickup_type INTEGER, drop_off_type INTEGER, shape_dist_traveled REAL, agency_id TEXT)");
        db.execSQL("CREATE TABLE calendar (service_id TEXT, monday INTEGER, tuesday INTEGER, wednesday INTEGER, thursday INTEGER, friday INTEGER, saturday INTEGER, sunday INTEGER, start_date TEXT, end_date TEXT)");
        db.execSQL("CREATE TABLE calendar_dates (service_id TEXT, date TEXT, exception_type INTEGER)");
        db.execSQL("CREATE TABLE feed_info (feed_publisher_name TEXT, feed_publisher_url TEXT, feed_lang TEXT, feed_version TEXT)");
    }

    /**
     * Nothing is migrated: an older file keeps its tables as they are and is only stamped with the
     * new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Agency> getAgencies() {
        return Agency.parseAgencies(getReadableDatabase().rawQuery(
                "SELECT agency_id, agency_name FROM agency ORDER BY agency_name", null));
    }

    /**
     * Stops where some trip stops, by name.
     */
    public List<Stop> getStops() {
        // A row of stops never named in stop_times is left out.
        return Stop.parseStops(getReadableDatabase().rawQuery(
                "SELECT * FROM stops WHERE stop_id IN (SELECT stop_id FROM stop_times) ORDER BY stop_name", null));
    }

    /**
     * Stops that some trip reaches after calling at the origin, by name.
     */
    public List<Stop> getDestinations(String origin) {
        // A null origin gives an empty list without touching the database.
        if (origin == null) return new ArrayList<>();
        // For a trip calling at A, B, C in sequence 1, 2, 3, origin B yields C and origin C yields
        // nothing; a stop reached by several trips appears once, since IN tests membership.
        return Stop.parseStops(getReadableDatabase().rawQuery(
                "SELECT * FROM stops WHERE stop_id IN (SELECT d.stop_id FROM stop_times o"
                        + " JOIN stop_times d ON d.trip_id = o.trip_id AND d.stop_sequence > o.stop_sequence"
                        + " WHERE o.stop_id = ?) ORDER BY stop_name", new String[]{origin}));
    }

    /**
     * Trips of the date's service that call at the origin and later at the destination, by
     * departure from the origin. A service runs on the date when its calendar covers the weekday
     * and the date, or calendar_dates adds it (exception 1), unless calendar_dates removes it
     * (exception 2).
     */
    public List<Schedule> getStopTimesWithDuration(String origin, String destination, Date date) {
        List<Schedule> schedules = new ArrayList<>();
        // Any null argument gives the empty list without a query.
        if (origin == null || destination == null || date == null) return schedules;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Formatted as eight ASCII digits, year first, so text comparisons with start_date and
        // end_date follow date order.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array; Monday, 2, picks the monday column. Only names from this fixed array are spliced
        // into the SQL.
        String weekday = WEEKDAY_COLUMNS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        // SQLite applies the compound selects left to right, so exception 2 removes a service even
        // when calendar or exception 1 adds it. NULLIF turns an empty trip_short_name into NULL,
        // so COALESCE falls back to the headsign.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT t.trip_id, COALESCE(NULLIF(t.trip_short_name, ''), t.trip_headsign) AS trip_name,"
                        + " o.agency_id, o.departure_time, d.arrival_time"
                        + " FROM stop_times o"
                        + " JOIN stop_times d ON d.trip_id = o.trip_id AND d.stop_sequence > o.stop_sequence"
                        + " JOIN trips t ON t.trip_id = o.trip_id"
                        + " WHERE o.stop_id = ? AND d.stop_id = ? AND t.service_id IN ("
                        + "SELECT service_id FROM calendar WHERE " + weekday + " = 1 AND start_date <= ? AND end_date >= ?"
                        + " UNION SELECT service_id FROM calendar_dates WHERE date = ? AND exception_type = 1"
                        + " EXCEPT SELECT service_id FROM calendar_dates WHERE date = ? AND exception_type = 2)",
                new String[]{origin, destination, day, day, day, day});
        while (cursor.moveToNext()) {
            schedules.add(new Schedule(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        // GTFS times may lack a leading zero and may pass 24:00:00, so text order can misplace
        // them; sorting on the GtfsTime.toSeconds value of the departure compares numbers, and
        // equal departures keep their query order.
        Collections.sort(schedules, Comparator.comparingInt(s -> GtfsTime.toSeconds(s.getTripDepartureTime())));
        return schedules;
    }
}
