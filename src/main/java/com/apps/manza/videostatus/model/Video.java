/*
 * Describes one video as Gson decodes it from the JSON keys named in each @SerializedName
 * annotation, with a getter and a setter for every field. Views, likes and time are all kept as
 * strings, so callers that need numbers parse them themselves.
 */
package com.apps.manza.videostatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("v_id")
    @Expose
    private String videoId;
    /**
     * These two keys, vid_cat and cat_thumb, are the same ones Category reads, so a video object
     * also carries its category's name and thumbnail.
     */
    @SerializedName("vid_cat")
    @Expose
    private String category;
    @SerializedName("cat_thumb")
    @Expose
    private String catThumb;
    @SerializedName("vid_thumb")
    @Expose
    private String vidThumb;
    @SerializedName("vid_lnk")
    @Expose
    private String vidLink;
    @SerializedName("vid_time")
    @Expose
    private String vidTime;
    @SerializedName("vid_name")
    @Expose
    private String vidName;
    /**
     * Views and likes arrive as strings, so sorting them as text would put "9" after "10".
     */
    @SerializedName("vid_views")
    @Expose
    private String vidViews;
    @SerializedName("vid_likes")
    @Expose
    private String vidLikes;

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatThumb() {
        return catThumb;
    }

    public void setCatThumb(String catThumb) {
        this.catThumb = catThumb;
    }

    public String getVidThumb() {
        return vidThumb;
    }

    public void setVidThumb(String vidThumb) {
        this.vidThumb = vidThumb;
    }

    public String getVidLink() {
        return vidLink;
    }

    public void setVidLink(String vidLink) {
        this.vidLink = vidLink;
    }

    public String getVidTime() {
        return  vidTime;
    }

    public void setVidTime(String vidTime) {
        this.vidTime = vidTime;
    }

    public String getVidName() {
        return vidName;
    }

    public void setVidName(String vidName) {
        this.vidName = vidName;
    }

    public String getVidViews() {
        return vidViews;
    }

    public void setVidViews(String vidViews) {
        this.vidViews = vidViews;
    }

    public String getVidLikes() {
        return vidLikes;
    }

    public void setVidLikes(String vidLikes) {
        this.vidLikes = vidLikes;
    }

}
