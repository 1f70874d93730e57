/*
 * Holds one GTFS stop_times row that can be passed between Android components through Parcel. Its
 * only constructor reads from a Parcel, so every field is set from data written by writeToParcel,
 * and the getters expose the trip id, the times and the agency id.
 */
package co.tallato.gtfs;

import android.os.Parcel;
import android.os.Parcelable;

public class StopTime implements Parcelable {

    private String tripId, arrivalTime, departureTime, stopId, stopHeadsign, agencyId;
    private int stopSequence, pickupType, dropOffType;
    private float shapeDistTraveled;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; stopSequence comes
     * between stopId and stopHeadsign.
     */
    public StopTime(Parcel in) {
        tripId = in.readString();
        arrivalTime = in.readString();
        departureTime = in.readString();
        stopId = in.readString();
        stopSequence = in.readInt();
        stopHeadsign = in.readString();
        pickupType = in.readInt();
        dropOffType = in.readInt();
        shapeDistTraveled = in.readFloat();
        agencyId = in.readString();
    }

    public final String getDepartureTime() {
        return this.departureTime;
    }

    public final String getArrivalTime() {
        return this.arrivalTime;
    }

    public final String getTripId() {
        return this.tripId;
    }

    public final String getAgencyId() {
        return agencyId;
    }

    @Override
    public String toString() {
        return "StopTime{" +
                "trip_id='" + tripId + '\'' +
                ", arrival_time='" + arrivalTime + '\'' +
                ", departure_time='" + departureTime + '\'' +
                ", stop_id='" + stopId + '\'' +
                ", stop_sequence=" + stopSequence +
                ", stop_headsign='" + stopHeadsign + '\'' +
                ", pickup_type=" + pickupType +
                ", drop_off_type=" + dropOffType +
                ", shape_dist_traveled=" + shapeDistTraveled +
                ", agency_id='" + agencyId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tripId);
        dest.writeString(arrivalTime);
        dest.writeString(departureTime);
        dest.writeString(stopId);
        dest.writeInt(stopSequence);
        dest.writeString(stopHeadsign);
        dest.writeInt(pickupType);
        dest.writeInt(dropOffType);
        dest.writeFloat(shapeDistTraveled);
        dest.writeString(agencyId);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StopTime> CREATOR = new Parcelable.Creator<StopTime>() {
        @Override
        public StopTime createFromParcel(Parcel in) {
            return new StopTime(in);
        }

        @Override
        public StopTime[] newArray(int size) {
            return new StopTime[size];
        }
    };

}
