/*
 * Gson model for one slider entry, with each field bound to its snake_case JSON key. Id, position
 * and status are kept as strings, so sorting or comparing them as numbers needs parsing first.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SliderInfo {

    @SerializedName("slider_id")
    @Expose
    private String sliderId;
    @SerializedName("slider_link")
    @Expose
    private String sliderLink;
    @SerializedName("slider_image")
    @Expose
    private String sliderImage;
    /**
     * A string, so position "10" sorts before "2" unless it is parsed to a number first.
     */
    @SerializedName("slider_position")
    @Expose
    private String sliderPosition;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a String for text, a
     * Double for a number, a map for an object, a list for an array, or null.
     */
    @SerializedName("slider_category")
    @Expose
    private Object sliderCategory;
    @SerializedName("status")
    @Expose
    private String status;

    public String getSliderId() {
        return sliderId;
    }

    public void setSliderId(String sliderId) {
        this.sliderId = sliderId;
    }

    public String getSliderLink() {
        return sliderLink;
    }

    public void setSliderLink(String sliderLink) {
        this.sliderLink = sliderLink;
    }

    public String getSliderImage() {
        return sliderImage;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public String getSliderPosition() {
        return sliderPosition;
    }

    public void setSliderPosition(String sliderPosition) {
        this.sliderPosition = sliderPosition;
    }

    public Object getSliderCategory() {
        return sliderCategory;
    }

    public void setSliderCategory(Object sliderCategory) {
        this.sliderCategory = sliderCategory;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
