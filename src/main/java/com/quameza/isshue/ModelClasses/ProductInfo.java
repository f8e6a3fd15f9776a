/*
 * One product as read by Gson, with every value held as a string, prices and rating included. It
 * is Serializable so it can travel in an Intent extra. Every field except rating has a setter, so
 * a product can be built or adjusted in code as well as filled from JSON.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * image_thumb and image_large_details map to separate fields with separate accessors; neither
     * is derived from the other.
     */
    @SerializedName("image_thumb")
    @Expose
    private String imageThumb;
    @SerializedName("image_large_details")
    @Expose
    private String imageLargeDetails;
    @SerializedName("cat_id")
    @Expose
    private String catId;
    /**
     * onsale, price and onsale_price are independent strings; nothing here keeps them consistent
     * or chooses which price applies.
     */
    @SerializedName("onsale")
    @Expose
    private String onsale;
    /**
     * Must be parsed, for example with Float.parseFloat, before any arithmetic; a non-numeric
     * value throws at that point, not here.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("onsale_price")
    @Expose
    private String onsalePrice;
    /**
     * The only field without a setter, so rating is filled only by deserialization.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    /**
     * All variants arrive as one string; splitting or interpreting it is left to the caller.
     */
    @SerializedName("variants")
    @Expose
    private String variants;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * product_details is a separate key from description, with its own getter and setter.
     */
    @SerializedName("product_details")
    @Expose
    private String productDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getImageLargeDetails() {
        return imageLargeDetails;
    }

    public void setImageLargeDetails(String imageLargeDetails) {
        this.imageLargeDetails = imageLargeDetails;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getOnsale() {
        return onsale;
    }

    public void setOnsale(String onsale) {
        this.onsale = onsale;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOnsalePrice() {
        return onsalePrice;
    }

    public void setOnsalePrice(String onsalePrice) {
        this.onsalePrice = onsalePrice;
    }

    public String getRating() {
        return rating;
    }

    public String getVariants() {
        return variants;
    }

    public void setVariants(String variants) {
        this.variants = variants;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }
}
