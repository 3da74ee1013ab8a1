/*
 * An immutable value: the text and points are set once in the constructor, and there are no
 * setters.
 */
package com.lorvono.laxmi.model;

/**
 * One sangam bet the user added: its text (e.g. "5-123" or "123-456") and the points on it.
 */
public class ModelFullSangam {

    private String text;
    private int amount;

    public ModelFullSangam(String text, int amount) {
        this.text = text;
        this.amount = amount;
    }

    public String getText() {
        return text;
    }

    public int getAmount() {
        return amount;
    }
}
