/*
 * Wraps the category list that Gson reads from the JSON key "Max"; getCategories returns null when
 * that key is absent.
 */
package com.apps.manza.videostatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListResponse {

    @SerializedName("Max")
    @Expose
    private List<Category> categories = null;

    public List<Category> getCategories() {
        return categories;
    }

}
