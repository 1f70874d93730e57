package co.tallato.sdk.Api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server response read as JSON; its payload is the "data" object.
 */
public class JsonResponse {

    private final JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getData() throws JSONException {
        return json.getJSONObject("data");
    }
}
