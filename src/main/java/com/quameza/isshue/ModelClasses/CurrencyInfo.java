package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Maps one currency entry from JSON through Gson. Each field takes the snake_case key given in its
 * SerializedName. Every value, the conversion rate and default status included, is kept as a
 * String, so callers must parse numbers or flags themselves. Expose matters only when Gson is
 * built to exclude fields without it. A key missing from the JSON leaves the field null.
 */
public class CurrencyInfo {

    @SerializedName("currency_id")
    @Expose
    private String currencyId;
    @SerializedName("currency_name")
    @Expose
    private String currencyName;
    @SerializedName("currency_icon")
    @Expose
    private String currencyIcon;
    @SerializedName("currency_position")
    @Expose
    private String currencyPosition;
    /**
     * The spelling convertion_rate must match the JSON key exactly, or Gson leaves this field
     * null.
     */
    @SerializedName("convertion_rate")
    @Expose
    private String convertionRate;
    /**
     * Kept as raw text; the class gives no meaning to its values.
     */
    @SerializedName("default_status")
    @Expose
    private String defaultStatus;

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyIcon() {
        return currencyIcon;
    }

    public void setCurrencyIcon(String currencyIcon) {
        this.currencyIcon = currencyIcon;
    }

    public String getCurrencyPosition() {
        return currencyPosition;
    }

    public void setCurrencyPosition(String currencyPosition) {
        this.currencyPosition = currencyPosition;
    }

    public String getConvertionRate() {
        return convertionRate;
    }

    public void setConvertionRate(String convertionRate) {
        this.convertionRate = convertionRate;
    }

    public String getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(String defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

}
