/*
 * Carries one stored row out of NotificationDatabase.getNotifications. It has setters but no
 * getters, so its fields can be read only from within the model package.
 */
package com.apps.manza.videostatus.model;

public class NotificationItem {
    int id;
    String title;
    String message;
    String banner;
    String datetime;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
