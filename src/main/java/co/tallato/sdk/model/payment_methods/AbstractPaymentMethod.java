/*
 * Base for the payment-method models, holding the uuid and default flag every kind carries.
 * writeToParcel serialises the runtime object with Gson, so subclass fields go along, and
 * creator(type) builds a Creator that reads that string back into the given class.
 */
package co.tallato.sdk.model.payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import co.tallato.sdk.Helpers.PaymentMethod;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the payment-method models. A model is parcelled as its JSON, so each subclass only
 * names its CREATOR.
 */
public abstract class AbstractPaymentMethod implements PaymentMethod {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("default")
    private boolean isDefault;

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public boolean getDefault() { return isDefault; }

    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson.toJson(this) uses the runtime class, so a Card also writes its card fields; the
        // reading side must be given that same class through creator.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Each subclass stores creator(ItsClass.class) in its static CREATOR field, which Android
     * finds by reflection.
     */
    protected static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return new Gson().fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // A generic T[] cannot be created directly, so the array is built reflectively
                // with the real element class.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
