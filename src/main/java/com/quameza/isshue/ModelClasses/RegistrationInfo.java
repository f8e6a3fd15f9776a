/*
 * Gson wrapper that maps the registration_info JSON array to a list of RegistrationInfo_ entries.
 * The list stays null when the key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationInfo {

    @SerializedName("registration_info")
    @Expose
    private List<RegistrationInfo_> registrationInfo = null;

    public List<RegistrationInfo_> getRegistrationInfo() {
        return registrationInfo;
    }

    public void setRegistrationInfo(List<RegistrationInfo_> registrationInfo) {
        this.registrationInfo = registrationInfo;
    }

}
