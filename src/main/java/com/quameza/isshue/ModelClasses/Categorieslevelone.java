/*
 * Middle level of the category tree as read by Gson: an id, a name and the child list under the
 * categoriesleveltwo key. It implements Serializable so a CategoryInfo holding it can travel in an
 * Intent extra.
 */
package com.quameza.isshue.ModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Categorieslevelone implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("categoriesleveltwo")
    @Expose
    private List<Categoriesleveltwo> categoriesleveltwo = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Categoriesleveltwo> getCategoriesleveltwo() {
        return categoriesleveltwo;
    }
}
