/*
 * A filter choice sent in request bodies and passed between screens. Gson maps each field to its
 * JSON key, and the object parcels as one JSON string. The two-argument constructor covers the
 * plain key/value case; the eight-argument one chains to it and fills the store-filter fields.
 */
package co.tallato.sdk.post_body;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A store filter value the user chose (filterUuid = the filter, filterValue = the chosen value's
 * uuid, value = its name), or a plain key/value such as a GTFS stop id. Parcelled as its JSON form.
 */
public class AppliedFilter implements Parcelable {
    public String key;
    @SerializedName("key_value")
    public String keyValue;
    @SerializedName("filter_uuid")
    public String filterUuid;
    @SerializedName("filter_value")
    public String filterValue;
    public String value;
    public String uuid;
    @SerializedName("filter_name")
    public String filterName;
    public String type;

    public AppliedFilter(String key, String keyValue) {
        this.key = key;
        this.keyValue = keyValue;
    }

    public AppliedFilter(String key, String keyValue, String filterUuid, String filterValue, String value,
                         String uuid, String filterName, String type) {
        // Chaining sets key and keyValue the same way in both constructors.
        this(key, keyValue);
        this.filterUuid = filterUuid;
        this.filterValue = filterValue;
        this.value = value;
        this.uuid = uuid;
        this.filterName = filterName;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson omits null fields by default, so a plain key/value filter parcels as just key and
        // key_value.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AppliedFilter> CREATOR = new Creator<AppliedFilter>() {
        @Override
        public AppliedFilter createFromParcel(Parcel in) {
            // With no no-argument constructor, Gson builds the object without calling either
            // constructor, so fields missing from the string stay null.
            return new Gson().fromJson(in.readString(), AppliedFilter.class);
        }

        @Override
        public AppliedFilter[] newArray(int size) {
            return new AppliedFilter[size];
        }
    };
}
