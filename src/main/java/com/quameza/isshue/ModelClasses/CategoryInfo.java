/*
 * Top-level category read by Gson: id, name, an image path that CategoryListAdapter appends to its
 * base address, and the categorieslevelone subtree. Because it is Serializable, the whole tree can
 * be passed as the cat_info extra.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("categorieslevelone")
    @Expose
    private List<Categorieslevelone> categorieslevelone = null;
    /**
     * Has no mapping annotation and is only written, through setMenu_id.
     */
    private int menu_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<Categorieslevelone> getCategorieslevelone() {
        return categorieslevelone;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }
}
