package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the JSON key deleviry_info, whose array becomes a list of DeleviryInfo entries.
 * The list stays null when the key is absent.
 */
public class DeliveryMehod {

    @SerializedName("deleviry_info")
    @Expose
    private List<DeleviryInfo> deleviryInfo = null;

    public List<DeleviryInfo> getDeleviryInfo() {
        return deleviryInfo;
    }

    public void setDeleviryInfo(List<DeleviryInfo> deleviryInfo) {
        this.deleviryInfo = deleviryInfo;
    }

}
