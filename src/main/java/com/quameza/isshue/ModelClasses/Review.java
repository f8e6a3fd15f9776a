/*
 * Gson wrapper for review responses that can carry either a review_info array or a single
 * review_infos object. Both map to ReviewInfo, and whichever key is missing leaves its field null.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Review {

    @SerializedName("review_info")
    @Expose
    private List<ReviewInfo> reviewInfo = null;
    /**
     * A single object, unlike the list above, so callers must check which of the two fields was
     * filled.
     */
    @SerializedName("review_infos")
    @Expose
    private ReviewInfo reviewInfos = null;

    public List<ReviewInfo> getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(List<ReviewInfo> reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public ReviewInfo getReviewInfos() {
        return reviewInfos;
    }

    public void setReviewInfos(ReviewInfo reviewInfos) {
        this.reviewInfos = reviewInfos;
    }

}
