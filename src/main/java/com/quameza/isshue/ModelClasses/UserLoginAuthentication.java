/*
 * Gson wrapper that maps the user_info JSON array in a login response to a list of UserLoginAuth
 * entries. The list is null when the key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserLoginAuthentication {

    @SerializedName("user_info")
    @Expose
    private List<UserLoginAuth> userInfo = null;

    public List<UserLoginAuth> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserLoginAuth> userInfo) {
        this.userInfo = userInfo;
    }

}
