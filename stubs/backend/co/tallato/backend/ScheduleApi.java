// Stand-in for the organisation's GTFS feed host (not the real service): serves feed_info.txt and
// sqlite.zip, a zipped SQLite database of a small timetable that it builds itself.
package co.tallato.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /gtfs/{feed}/feed_info.txt and GET /gtfs/{feed}/sqlite.zip. The timetable: one line of four
 * stops, trips both ways every 45 minutes on weekdays (from 05:30 until after midnight, so times
 * pass noon and 24:00) and every 90 minutes at weekends, 12 minutes between stops; weekday service
 * does not run on 25 December 2026.
 */
public final class ScheduleApi {

    /** The published feed version; the database's feed_info holds the same. */
    public static volatile int feedVersion = 2;

    private static final String[][] STOPS = {
            {"UN", "Union"}, {"BL", "Bloor"}, {"WE", "Weston"}, {"AP", "Airport"}};

    private ScheduleApi() {
    }

    public static void register(Backend backend) {
        backend.server.createContext("/gtfs/", ScheduleApi::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (!"GET".equals(exchange.getRequestMethod())) {
            body = new byte[0];
            type = null;
        } else if (path.endsWith("/feed_info.txt")) {
            body = ("feed_publisher_name,feed_publisher_url,feed_lang,feed_version\n"
                    + "Tallato Rail,http://127.0.0.1/,en," + feedVersion + "\n").getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (path.endsWith("/sqlite.zip")) {
            body = sqliteZip(feedVersion);
            type = "application/zip";
        } else {
            body = new byte[0];
            type = null;
        }
        if (type == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The feed database for the version, zipped as the single entry sqlite.db. */
    public static byte[] sqliteZip(int version) throws IOException {
        File db = File.createTempFile("gtfs", ".db");
        try {
            Files.delete(db.toPath());
            buildDatabase(db, version);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("sqlite.db"));
                zip.write(Files.readAllBytes(db.toPath()));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (SQLException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(db.toPath());
        }
    }

    private static void buildDatabase(File file, int version) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
             Statement s = c.createStatement()) {
            c.setAutoCommit(false);
            s.execute("CREATE TABLE agency (agency_id TEXT, agency_name TEXT, agency_url TEXT, agency_timezone TEXT)");
            s.execute("CREATE TABLE stops (stop_id TEXT, stop_code TEXT, stop_name TEXT, stop_desc TEXT, stop_lat REAL, stop_lon REAL, zone_id TEXT, stop_url TEXT, location_type TEXT, parent_station TEXT, stop_timezone TEXT, wheelchair_boarding INTEGER, agency_id TEXT)");
            s.execute("CREATE TABLE trips (route_id TEXT, service_id TEXT, trip_id TEXT, trip_headsign TEXT, trip_short_name TEXT, agency_id TEXT)");
            s.execute("CREATE TABLE stop_times (trip_id TEXT, arrival_time TEXT, departure_time TEXT, stop_id TEXT, stop_sequence INTEGER, stop_headsign TEXT, pickup_type INTEGER, drop_off_type INTEGER, shape_dist_traveled REAL, agency_id TEXT)");
            s.execute("CREATE TABLE calendar (service_id TEXT, monday INTEGER, tuesday INTEGER, wednesday INTEGER, thursday INTEGER, friday INTEGER, saturday INTEGER, sunday INTEGER, start_date TEXT, end_date TEXT)");
            s.execute("CREATE TABLE calendar_dates (service_id TEXT, date TEXT, exception_type INTEGER)");
            s.execute("CREATE TABLE feed_info (feed_publisher_name TEXT, feed_publisher_url TEXT, feed_lang TEXT, feed_version TEXT)");
            s.execute("INSERT INTO agency VALUES ('TR', 'Tallato Rail', 'http://127.0.0.1/', 'America/Toronto')");
            s.execute("INSERT INTO calendar VALUES ('WK', 1, 1, 1, 1, 1, 0, 0, '20200101', '20991231')");
            s.execute("INSERT INTO calendar VALUES ('WE', 0, 0, 0, 0, 0, 1, 1, '20200101', '20991231')");
            s.execute("INSERT INTO calendar_dates VALUES ('WK', '20261225', 2)");
            try (PreparedStatement info = c.prepareStatement("INSERT INTO feed_info VALUES ('Tallato Rail', 'http://127.0.0.1/', 'en', ?)")) {
                info.setString(1, String.valueOf(version));
                info.execute();
            }
            try (PreparedStatement stop = c.prepareStatement("INSERT INTO stops (stop_id, stop_name, stop_lat, stop_lon, agency_id) VALUES (?, ?, ?, ?, 'TR')")) {
                for (int i = 0; i < STOPS.length; i++) {
                    stop.setString(1, STOPS[i][0]);
                    stop.setString(2, STOPS[i][1]);
                    stop.setDouble(3, 43.64 + i * 0.02);
                    stop.setDouble(4, -79.38 - i * 0.05);
                    stop.execute();
                }
            }
            try (PreparedStatement trip = c.prepareStatement("INSERT INTO trips VALUES ('TR1', ?, ?, ?, ?, 'TR')");
                 PreparedStatement time = c.prepareStatement("INSERT INTO stop_times (trip_id, arrival_time, departure_time, stop_id, stop_sequence, agency_id) VALUES (?, ?, ?, ?, ?, 'TR')")) {
                int number = 100;
                for (String service : new String[]{"WK", "WE"}) {
                    int headway = service.equals("WK") ? 45 * 60 : 90 * 60;
                    for (int start = 5 * 3600 + 30 * 60; start < 25 * 3600; start += headway) {
                        for (int direction = 0; direction < 2; direction++) {
                            String tripId = service + "-" + (++number);
                            trip.setString(1, service);
                            trip.setString(2, tripId);
                            trip.setString(3, STOPS[direction == 0 ? STOPS.length - 1 : 0][1]);
                            trip.setString(4, "TR " + number);
                            trip.execute();
                            for (int seq = 0; seq < STOPS.length; seq++) {
                                String t = gtfsTime(start + seq * 12 * 60);
                                time.setString(1, tripId);
                                time.setString(2, t);
                                time.setString(3, t);
                                time.setString(4, STOPS[direction == 0 ? seq : STOPS.length - 1 - seq][0]);
                                time.setInt(5, seq + 1);
                                time.execute();
                            }
                        }
                    }
                }
            }
            c.commit();
        }
    }

    private static String gtfsTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
