/*
 * Gson wrapper for a country_info array; getCountryInfo returns null when that key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Country {

    @SerializedName("country_info")
    @Expose
    private List<CountryInfo> countryInfo = null;

    public List<CountryInfo> getCountryInfo() {
        return countryInfo;
    }
}
