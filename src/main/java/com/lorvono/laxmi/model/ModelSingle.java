/*
 * Holds the number as an int, so leading zeros are lost; screens format it again, for example
 * "%03d" for pattis.
 */
package com.lorvono.laxmi.model;

/**
 * One number a bet can be placed on (a digit, a jodi or a patti), as the bet adapters list them.
 */
public class ModelSingle {

    private int numbers;

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }
}
