/*
 * Gson maps the JSON keys vid_cat and cat_thumb onto a category's name and thumbnail; the class
 * has getters only.
 */
package com.apps.manza.videostatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("vid_cat")
    @Expose
    private String categoryName;
    @SerializedName("cat_thumb")
    @Expose
    private String categoryThumb;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryThumb() {
        return categoryThumb;
    }

}
