package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphResponse: the answer to a Graph API request. */
public class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        // Always reports code 200, unlike the real response.
        return "{Response: responseCode: 200, graphObject: " + object + "}";
    }
}
