/*
 * Immutable holder of a theme's uuid and four colour strings, filled by Gson from the JSON keys or
 * built through the constructor. Being Serializable, it can be put in an Intent extra or a Bundle.
 */
package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Colours a fare medium or pass is drawn in, as "#RRGGBB" strings.
 */
public class Theme implements Serializable {

    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("accent_color")
    private final String accentColor;
    @SerializedName("background_color")
    private final String backgroundColor;
    @SerializedName("primary_text_color")
    private final String primaryTextColor;
    @SerializedName("secondary_text_color")
    private final String secondaryTextColor;

    /**
     * The strings are stored as given, and nothing checks the "#RRGGBB" form, so code that parses
     * these colours receives whatever the server or caller sent, null included.
     */
    public Theme(String uuid, String accentColor, String backgroundColor, String primaryTextColor, String secondaryTextColor) {
        this.uuid = uuid;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.primaryTextColor = primaryTextColor;
        this.secondaryTextColor = secondaryTextColor;
    }

    public String getUuid() { return uuid; }

    public String getAccentColor() { return accentColor; }

    public String getBackgroundColor() { return backgroundColor; }

    public String getPrimaryTextColor() { return primaryTextColor; }

    public String getSecondaryTextColor() { return secondaryTextColor; }
}
