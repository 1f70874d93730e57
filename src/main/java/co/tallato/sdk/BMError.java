package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * An error the servers answer with, as the SDK's network callbacks hand it on.
 */
public class BMError {

    @SerializedName("error_code")
    private int code;

    @SerializedName("message")
    private String message;

    public BMError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
