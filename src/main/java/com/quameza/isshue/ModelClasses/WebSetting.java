/*
 * Gson wrapper that maps the setting_info JSON array to a list of SettingInfo entries. The list
 * stays null when the response lacks that key.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebSetting {

    @SerializedName("setting_info")
    @Expose
    private List<SettingInfo> settingInfo = null;

    public List<SettingInfo> getSettingInfo() {
        return settingInfo;
    }

    public void setSettingInfo(List<SettingInfo> settingInfo) {
        this.settingInfo = settingInfo;
    }

}
