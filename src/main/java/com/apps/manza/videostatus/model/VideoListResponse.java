/*
 * Wraps the video list that Gson reads from the JSON key "AllVid"; getAllVideos returns null when
 * that key is absent.
 */
package com.apps.manza.videostatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListResponse {

    @SerializedName("AllVid")
    @Expose
    private List<Video> allVideos = null;

    public List<Video> getAllVideos() {
        return allVideos;
    }

}
