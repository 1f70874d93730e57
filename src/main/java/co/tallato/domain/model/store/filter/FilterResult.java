package co.tallato.domain.model.store.filter;

import android.os.Parcel;
import android.os.Parcelable;

import co.tallato.sdk.post_body.AppliedFilter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One level of the store's filters: its values to choose from, or, once chosen, the applied
 * value. Parcelled as its JSON form.
 */
public class FilterResult implements Parcelable {
    public String uuid;
    public String name;
    public String type;
    public List<Value> values;
    @SerializedName("applied_filters")
    public List<AppliedFilter> appliedFilters;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<FilterResult> CREATOR = new Creator<FilterResult>() {
        @Override
        public FilterResult createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), FilterResult.class);
        }

        @Override
        public FilterResult[] newArray(int size) {
            return new FilterResult[size];
        }
    };
}
