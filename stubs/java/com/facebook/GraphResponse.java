// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): there is no Facebook app
// or account here. A login ends in onCancel unless a current access token has been set (as the
// SDK's AccessToken.setCurrentAccessToken does after a login).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + jsonObject + "}";
    }
}
