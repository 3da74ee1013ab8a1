/*
 * A mutable holder for one point history row. All four fields are strings, points included, and
 * each stays null until its setter runs.
 */
package com.lorvono.laxmi.model;

/**
 * One point history entry: action, note, points and creation date ("yyyy-MM-dd HH:mm:ss").
 */
public class ModelPointHistory {

    private String action;
    private String note;
    /**
     * Kept as text, so a caller has to parse it before doing any arithmetic with it.
     */
    private String point;
    private String created_date;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
