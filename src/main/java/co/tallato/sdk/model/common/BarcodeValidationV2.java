/*
 * Gson fills this from the JSON keys. Media scheme, media type and expiration are final and set
 * only by the constructor or Gson, while barcode type, payload data and refresh rate also have
 * setters. Payload type has only a getter. Being Serializable, it can go into an Intent extra or a
 * Bundle.
 */
package co.tallato.sdk.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The barcode a fare medium shows at validators: how it is drawn and what it carries.
 */
public class BarcodeValidationV2 implements Serializable {

    @SerializedName("media_scheme")
    private final String mediaScheme;
    @SerializedName("media_type")
    private final String mediaType;
    /**
     * Kept as a long while refreshRate stays a String, so any arithmetic on the refresh rate first
     * needs parsing.
     */
    @SerializedName("barcode_expiration")
    private final long barcodeExpiration;
    @SerializedName("barcode_type")
    private String barcodeType;
    @SerializedName("payload_type")
    private String payloadType;
    @SerializedName("payload_data")
    private String payloadData;
    @SerializedName("refresh_rate")
    private String refreshRate;

    /**
     * An object built here keeps barcodeType, payloadType, payloadData and refreshRate null until
     * they are set; payloadType has no setter, so it stays null.
     */
    public BarcodeValidationV2(String mediaScheme, String mediaType, long barcodeExpiration) {
        this.mediaScheme = mediaScheme;
        this.mediaType = mediaType;
        this.barcodeExpiration = barcodeExpiration;
    }

    public String getMediaScheme() { return mediaScheme; }

    public String getMediaType() { return mediaType; }

    public long getBarcodeExpiration() { return barcodeExpiration; }

    public String getBarcodeType() { return barcodeType; }

    public void setBarcodeType(String barcodeType) { this.barcodeType = barcodeType; }

    public String getPayloadType() { return payloadType; }

    public String getPayloadData() { return payloadData; }

    public void setPayloadData(String payloadData) { this.payloadData = payloadData; }

    public String getRefreshRate() { return refreshRate; }

    public void setRefreshRate(String refreshRate) { this.refreshRate = refreshRate; }
}
