/*
 * Gson fills the private fields by their JSON keys through the no-argument constructor, and the
 * getters expose them read-only; only selected can change afterwards. A parcel carries seven
 * fields. A Fare read back from one therefore has productConfig, theme, allowedUses, usesCount,
 * attributes and productImagePath null, and selected false.
 */
package co.tallato.domain.model.fare_medium.fares;

import android.os.Parcel;
import android.os.Parcelable;

import co.tallato.sdk.Theme;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A pass held by a fare medium.
 */
public class Fare implements Parcelable {

    @SerializedName("uuid")
    private String uuid;
    @SerializedName("fare_medium_uuid")
    private String fareMediumUuid;
    @SerializedName("name")
    private String name;
    @SerializedName("short_description")
    private String shortDescription;
    @SerializedName("org_id")
    private String orgId;
    @SerializedName("is_active")
    private boolean isActive;
    @SerializedName("expiration")
    private String expiration;
    @SerializedName("product_config")
    private ProductConfig productConfig;
    @SerializedName("theme")
    private Theme theme;
    /**
     * Boxed, so an absent count stays null rather than 0.
     */
    @SerializedName("allowed_uses")
    private Integer allowedUses;
    @SerializedName("uses_count")
    private Integer usesCount;
    /**
     * Free-form extras, read one key at a time through getAttribute.
     */
    @SerializedName("attributes")
    private Map<String, String> attributes;
    @SerializedName("product_image_path")
    private String productImagePath;
    /**
     * Transient, so Gson neither reads nor writes it: selection is local state and resets to false
     * on each parse.
     */
    private transient boolean selected;

    public Fare() {
    }

    /**
     * Sets the parcelled fields plus productConfig and theme; the counts, attributes and image
     * path stay null.
     */
    public Fare(String uuid, String fareMediumUuid, String name, String shortDescription, String orgId,
                boolean isActive, String expiration, ProductConfig productConfig, Theme theme) {
        this.uuid = uuid;
        this.fareMediumUuid = fareMediumUuid;
        this.name = name;
        this.shortDescription = shortDescription;
        this.orgId = orgId;
        this.isActive = isActive;
        this.expiration = expiration;
        this.productConfig = productConfig;
        this.theme = theme;
    }

    public String getUuid() { return uuid; }

    public String getFareMediumUuid() { return fareMediumUuid; }

    public String getName() { return name; }

    public String getShortDescription() { return shortDescription; }

    public String getOrgId() { return orgId; }

    public boolean isActive() { return isActive; }

    public String getExpiration() { return expiration; }

    public ProductConfig getProductConfig() { return productConfig; }

    public Theme getTheme() { return theme; }

    public Integer getAllowedUses() { return allowedUses; }

    public Integer getUsesCount() { return usesCount; }

    /**
     * Null both when the map is absent and when it lacks the key.
     */
    public String getAttribute(String key) { return attributes == null ? null : attributes.get(key); }

    public String getProductImagePath() { return productImagePath; }

    public boolean getSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * The product the pass was bought as.
     */
    public static class ProductConfig {
        @SerializedName("product_type")
        private String productType;

        public String getProductType() { return productType; }
    }

    // Only the cached columns travel in a parcel.
    protected Fare(Parcel in) {
        // Java evaluates these arguments left to right, so the reads follow writeToParcel's order.
        // The byte is 1 for active, and any nonzero value reads as true.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readByte() != 0, in.readString(), null, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (five strings, the isActive byte, then expiration) must match the reads
        // in Fare(Parcel). Changing one without the other shifts every later field.
        dest.writeString(uuid);
        dest.writeString(fareMediumUuid);
        dest.writeString(name);
        dest.writeString(shortDescription);
        dest.writeString(orgId);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(expiration);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Fare> CREATOR = new Creator<Fare>() {
        @Override
        public Fare createFromParcel(Parcel in) { return new Fare(in); }

        @Override
        public Fare[] newArray(int size) { return new Fare[size]; }
    };
}
