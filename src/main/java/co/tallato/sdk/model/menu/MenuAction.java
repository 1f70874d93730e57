package co.tallato.sdk.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a menu entry opens: an app screen by its key, or a web page.
 */
public class MenuAction implements Serializable {

    @SerializedName("screen")
    private String screen;

    @SerializedName("hyperlink")
    private String hyperlink;

    public String getScreen() {
        return screen;
    }

    public String getHyperlink() {
        return hyperlink;
    }
}
