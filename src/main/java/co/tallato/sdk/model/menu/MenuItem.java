package co.tallato.sdk.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One configured menu entry: it opens an app screen ({@link MenuAction#getScreen()}) or a web page
 * ({@link MenuAction#getHyperlink()}).
 */
public class MenuItem implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("selected_image")
    private String selectedImage;

    @SerializedName("action")
    private MenuAction action;

    public String getTitle() {
        return title;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public MenuAction getAction() {
        return action;
    }
}
