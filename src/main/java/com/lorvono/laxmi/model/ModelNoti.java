/*
 * A plain mutable holder for a notification. Each field stays null until its setter runs.
 */
package com.lorvono.laxmi.model;

/**
 * One notification: its title, message text and creation date.
 */
public class ModelNoti {

    private String title;
    /**
     * noti holds the message body, separate from the title.
     */
    private String noti;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoti() {
        return noti;
    }

    public void setNoti(String noti) {
        this.noti = noti;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
