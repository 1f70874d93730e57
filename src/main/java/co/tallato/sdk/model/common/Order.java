/*
 * Holds one order from the order history as Gson fills it from the server's JSON, with nested
 * items, payments and a fare-medium receipt; it crosses Android component boundaries as a single
 * JSON string in a Parcel.
 */
package co.tallato.sdk.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A placed order with its items and payments, as the order history returns it. Amounts are in
 * the currency's minor unit. Parcelled as its JSON form.
 */
public class Order implements Parcelable {
    public String uuid;
    @SerializedName("reference_number")
    public String referenceNumber;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("payment_status")
    public String paymentStatus;
    @SerializedName("time_purchased")
    public String timePurchased;
    public int total;
    @SerializedName("original_total")
    public int originalTotal;
    @SerializedName("total_order_discount")
    public int totalOrderDiscount;
    public int refund;
    @SerializedName("order_items")
    public List<OrderItem> orderItems;
    public List<Payment> payments;
    @SerializedName("fare_medium_receipt")
    public FareMediumReceipt fareMediumReceipt;

    public static class FareMediumReceipt {
        @SerializedName("card_number")
        public String cardNumber;
        @SerializedName("nick_name")
        public String nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object tree, lists and receipt included, goes into one string, and
        // createFromParcel reads exactly that one string back, so any extra write here would break
        // the pairing.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // Keys absent from the JSON keep Java defaults: null for strings, lists and the
            // receipt, 0 for the int amounts.
            return new Gson().fromJson(in.readString(), Order.class);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
