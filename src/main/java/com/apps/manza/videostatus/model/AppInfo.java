/*
 * Holds six string fields for an app entry (id, name, link, acc, banner and logo), with one getter
 * and one setter for each and no checks on the values. The fields are package-private, so classes
 * in the model package can also read and write them directly.
 */
package com.apps.manza.videostatus.model;

public class AppInfo {

    /**
     * Every value is a String, the id included, so callers parse it themselves if they need a
     * number.
     */
    String app_id;
    String app_name;
    String app_link;
    String app_acc;
    String app_banner;
    String app_logo;

    public String getApp_acc() {
        return app_acc;
    }
    public String getApp_banner() {
        return app_banner;
    }
    public String getApp_id() {
        return app_id;
    }
    public String getApp_link() {
        return app_link;
    }
    public String getApp_logo() {
        return app_logo;
    }
    public String getApp_name() {
        return app_name;
    }
    public void setApp_acc(String app_acc) {
        this.app_acc = app_acc;
    }
    public void setApp_banner(String app_banner) {
        this.app_banner = app_banner;
    }
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }
    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }
    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
