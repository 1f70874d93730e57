// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): there is no Facebook app
// or account here. A login ends in onCancel unless a current access token has been set (as the
// SDK's AccessToken.setCurrentAccessToken does after a login).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** The "me" request answers with an empty profile: the stand-in knows no Facebook user data. */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject profile = new JSONObject();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(profile, new GraphResponse(profile)));
    }
}
