/*
 * Gson wrapper that maps one review_info JSON object to a ReviewInfo. The field is null if the key
 * is missing.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReviewPosting {

    @SerializedName("review_info")
    @Expose
    private ReviewInfo reviewInfo;

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

}
