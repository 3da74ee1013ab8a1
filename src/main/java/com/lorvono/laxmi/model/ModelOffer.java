/*
 * A mutable holder for one offer's text, which stays null until setOffer is called.
 */
package com.lorvono.laxmi.model;

/**
 * One offer from the offer list: its HTML text.
 */
public class ModelOffer {

    private String offer;

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }
}
