/*
 * Gson model of a sign-in reply. It holds "auth_status" and "user_id" as strings, exactly as they
 * arrive.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLoginAuth {

    @SerializedName("auth_status")
    @Expose
    private String authStatus;
    @SerializedName("user_id")
    @Expose
    private String userId;

    public String getAuthStatus() {
        return authStatus;
    }

    public String getUserId() {
        return userId;
    }
}
