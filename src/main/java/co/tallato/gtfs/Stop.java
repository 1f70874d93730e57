/*
 * Holds one GTFS stop row and produces lists of stops from a database cursor whose column names
 * are the GTFS stop field names. Two stops are treated as the same stop when their stop ids match.
 * Stops can be passed between Android components through Parcel, using a field order shared by the
 * Parcel constructor and writeToParcel.
 */
package co.tallato.gtfs;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Stop implements Parcelable {

    private String stopId, stopCode, stopName, stopDesc, zoneId, stopUrl, locationType,
            parentStation, agencyId, stopTimezone;
    private float stopLat, stopLon;
    private int wheelchairBoarding;


    /**
     * Leaves every field at its default: null strings, 0 coordinates and 0 for wheelchair
     * boarding.
     */
    public Stop() {
    }

    public Stop(String stopId, String stopCode, String stopName, String stopDesc, float stopLat,
                float stopLon, String zoneId, String stopUrl, String locationType,
                String parentStation, String stopTimezone, int wheelchairBoarding, String agencyId) {
        this.stopId = stopId;
        this.stopCode = stopCode;
        this.stopName = stopName;
        this.stopDesc = stopDesc;
        this.stopLat = stopLat;
        this.stopLon = stopLon;
        this.zoneId = zoneId;
        this.stopUrl = stopUrl;
        this.locationType = locationType;
        this.parentStation = parentStation;
        this.stopTimezone = stopTimezone;
        this.wheelchairBoarding = wheelchairBoarding;
        this.agencyId = agencyId;
    }

    /**
     * Reads every row of the cursor into a new Stop and closes the cursor even when it has no
     * rows. A null cursor gives an empty list. Column indexes are resolved once, before the loop,
     * because every row shares the same columns.
     */
    public static final ArrayList<Stop> parseStops(Cursor cursor) {
        ArrayList<Stop> retr = new ArrayList<>();
        if (cursor == null) {
            return retr;
        }
        // A false moveToFirst means the result has no rows; the list stays empty but the cursor is
        // still closed below.
        if (cursor.moveToFirst()) {
            int stopId_index = cursor.getColumnIndex("stop_id");
            int stopCode_index = cursor.getColumnIndex("stop_code");
            int stopName_index = cursor.getColumnIndex("stop_name");
            int stopDesc_index = cursor.getColumnIndex("stop_desc");
            int stopLat_index = cursor.getColumnIndex("stop_lat");
            int stopLon_index = cursor.getColumnIndex("stop_lon");
            int zoneId_index = cursor.getColumnIndex("zone_id");
            int stopUrl_index = cursor.getColumnIndex("stop_url");
            int locationType_index = cursor.getColumnIndex("location_type");
            int parentStation_index = cursor.getColumnIndex("parent_station");
            int stopTimezone_index = cursor.getColumnIndex("stop_timezone");
            int wheelChairBoarding_index = cursor.getColumnIndex("wheelchair_boarding");
            int agencyId_index = cursor.getColumnIndex("agency_id");

            while (!cursor.isAfterLast()) {
                String stopId = cursor.getString(stopId_index);
                String stopCode = cursor.getString(stopCode_index);
                String stopName = cursor.getString(stopName_index);
                String stopDesc = cursor.getString(stopDesc_index);
                float stopLat = cursor.getFloat(stopLat_index);
                float stopLon = cursor.getFloat(stopLon_index);
                String zoneId = cursor.getString(zoneId_index);
                String stopUrl = cursor.getString(stopUrl_index);
                String locationType = cursor.getString(locationType_index);
                String parentStation = cursor.getString(parentStation_index);
                String stopTimeZone = cursor.getString(stopTimezone_index);
                // getInt turns a NULL wheelchair_boarding into 0, and getFloat turns NULL
                // coordinates into 0.
                int wheelChairBoarding = cursor.getInt(wheelChairBoarding_index);
                String agencyId = cursor.getString(agencyId_index);

                retr.add(new Stop(stopId, stopCode, stopName, stopDesc, stopLat, stopLon, zoneId,
                        stopUrl, locationType, parentStation, stopTimeZone, wheelChairBoarding,
                        agencyId));
                // isAfterLast ends the loop after this call moves past the last row.
                cursor.moveToNext();
            }
        }
        cursor.close();
        return retr;
    }

    public final String getIdentifier() {
        return stopId;
    }

    public final String getStopName() {
        return stopName;
    }

    public final String getStopTimezone() {
        return this.stopTimezone;
    }

    public final String getAgenctId() {
        return this.agencyId;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) return false;
        if(!(obj instanceof Stop)) return false;
        Stop br = (Stop) obj;
        return !(br.getIdentifier() == null) && br.getIdentifier().equals(stopId);
    }

    @Override
    public final int hashCode() {
        return stopId == null ? 0 : stopId.hashCode();
    }

    @Override
    public String toString() {
        return "Stop{" +
                "stop_id='" + stopId + '\'' +
                ", stop_code='" + stopCode + '\'' +
                ", stop_name='" + stopName + '\'' +
                ", stop_desc='" + stopDesc + '\'' +
                ", stop_lat=" + stopLat +
                ", stop_lon=" + stopLon +
                ", zone_id='" + zoneId + '\'' +
                ", stop_url='" + stopUrl + '\'' +
                ", location_type='" + locationType + '\'' +
                ", parent_station='" + parentStation + '\'' +
                ", stop_timezone='" + stopTimezone + '\'' +
                ", wheelchair_boarding=" + wheelchairBoarding +
                ", agency_id='" + agencyId + '\'' +
                '}';
    }

    // Start, Parcelable solution for stop entries
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, or each value lands in
     * the wrong field.
     */
    protected Stop(Parcel in) {
        stopId = in.readString();
        stopCode = in.readString();
        stopName = in.readString();
        stopDesc = in.readString();
        stopLat = in.readFloat();
        stopLon = in.readFloat();
        zoneId = in.readString();
        stopUrl = in.readString();
        locationType = in.readString();
        parentStation = in.readString();
        stopTimezone = in.readString();
        wheelchairBoarding = in.readInt();
        agencyId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stopId);
        dest.writeString(stopCode);
        dest.writeString(stopName);
        dest.writeString(stopDesc);
        dest.writeFloat(stopLat);
        dest.writeFloat(stopLon);
        dest.writeString(zoneId);
        dest.writeString(stopUrl);
        dest.writeString(locationType);
        dest.writeString(parentStation);
        dest.writeString(stopTimezone);
        dest.writeInt(wheelchairBoarding);
        dest.writeString(agencyId);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Stop> CREATOR = new Parcelable.Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };
    // End, Parcelable solution for stop entries

}
