/*
 * Gson wrapper for the "user_info" array. getUserInfo hands back that list, which stays null when
 * the key is missing.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    @SerializedName("user_info")
    @Expose
    private List<UserInfo> userInfo = null;

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }
}
