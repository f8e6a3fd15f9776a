/*
 * Gson wrapper that maps the slider_info JSON array to a list of SliderInfo entries. The list
 * stays null when the key is absent.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SliderImage {

    @SerializedName("slider_info")
    @Expose
    private List<SliderInfo> sliderInfo = null;

    public List<SliderInfo> getSliderInfo() {
        return sliderInfo;
    }

    public void setSliderInfo(List<SliderInfo> sliderInfo) {
        this.sliderInfo = sliderInfo;
    }

}
