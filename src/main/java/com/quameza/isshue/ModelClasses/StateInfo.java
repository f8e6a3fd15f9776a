/*
 * Gson-mapped holder for one state entry; only the "name" key is read, through getName.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StateInfo {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
