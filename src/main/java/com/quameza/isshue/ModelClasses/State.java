/*
 * Gson wrapper that maps the state_info JSON array to a list of StateInfo entries. The list stays
 * null when the key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class State {

    @SerializedName("state_info")
    @Expose
    private List<StateInfo> stateInfo = null;

    public List<StateInfo> getStateInfo() {
        return stateInfo;
    }

    public void setStateInfo(List<StateInfo> stateInfo) {
        this.stateInfo = stateInfo;
    }

}
