/*
 * Holds the user id and token that a channel login returns, and turns them into JSON for the game.
 */
package com.taltevel.helper.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in player's id and token.
 */
public class AuthInfo {
    private String userId;
    private String token;

    public AuthInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Builds {"userId":…,"token":…}. org.json drops a key whose value is null, and a JSONException
     * is only printed.
     */
    public String toJSONString() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "AuthInfo{userId=" + userId + ", token=" + token + "}";
    }
}
