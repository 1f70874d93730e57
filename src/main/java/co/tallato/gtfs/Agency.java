/*
 * Holds one GTFS agency's id and name, and turns a database cursor of agency rows into a list of
 * them.
 */
package co.tallato.gtfs;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * One row of the GTFS agency table.
 */
public class Agency {

    private final String agencyId, agencyName;

    public Agency(String agencyId, String agencyName) {
        this.agencyId = agencyId;
        this.agencyName = agencyName;
    }

    /**
     * Reads every row into an Agency and closes the cursor.
     */
    public static ArrayList<Agency> parseAgencies(Cursor cursor) {
        ArrayList<Agency> agencies = new ArrayList<>();
        // Columns are found by name on each row, so their order in the query does not matter; a
        // cursor with no rows gives an empty list.
        while (cursor.moveToNext()) {
            agencies.add(new Agency(cursor.getString(cursor.getColumnIndexOrThrow("agency_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("agency_name"))));
        }
        // The cursor is closed here, so the caller must not read from it afterwards.
        cursor.close();
        return agencies;
    }

    public final String getAgencyId() {
        return agencyId;
    }

    public final String getAgencyName() {
        return agencyName;
    }
}
