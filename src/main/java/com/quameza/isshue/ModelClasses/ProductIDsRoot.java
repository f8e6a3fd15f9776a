package com.quameza.isshue.ModelClasses;

import java.util.ArrayList;

/**
 * Holds one list of id strings; getids returns that same list, not a copy.
 */
public class ProductIDsRoot {

    private ArrayList<String> ids;

    public ArrayList<String> getids() {
        return ids;
    }

    public void setids(ArrayList<String> ids) {
        this.ids = ids;
    }

}
