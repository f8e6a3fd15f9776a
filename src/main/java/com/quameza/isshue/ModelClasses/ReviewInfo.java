/*
 * A product review mapped to and from JSON. Reviewer id and name have only getters, userId and
 * productId have only setters, and comments, rate and status have both. The rate is a string and
 * must be parsed before numeric use. Being Serializable, a review can be passed in an Intent
 * extra.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewInfo implements Serializable {

    @SerializedName("reviewer_id")
    @Expose
    private String reviewerId;
    @SerializedName("reviewer_name")
    @Expose
    private String reviewerName;
    /**
     * userId and productId can be set but not read back through this class.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("status")
    @Expose
    private String status;

    public String getReviewer_id() {
        return reviewerId;
    }

    public String getReviewer_name() {
        return reviewerName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
