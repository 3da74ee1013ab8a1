/*
 * Holds app-wide lists on one Application object: twenty lists of string-to-integer maps in double
 * and single groups indexed 0 to 9, three lists of string-to-string maps, and one int, each behind
 * a getter and setter. Getters return the stored list itself and setters replace the reference, so
 * every caller that fetched a list shares, and can change, the same object. Nothing here copies or
 * checks the contents, so readers and writers must agree on what the maps hold.
 */
package com.lorvono.laxmi;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalClass extends Application {

    /**
     * The twenty integer-map lists have no initializer, so each getter returns null until its
     * setter has run; callers must set a list before reading it or handle null.
     */
    ArrayList<HashMap<String, Integer>> arrDoubleFrag1;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag2;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag3;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag4;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag5;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag6;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag7;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag8;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag9;
    ArrayList<HashMap<String, Integer>> arrDoubleFrag0;
    ArrayList<HashMap<String, Integer>> arrSingleFrag1;
    ArrayList<HashMap<String, Integer>> arrSingleFrag2;
    ArrayList<HashMap<String, Integer>> arrSingleFrag3;
    ArrayList<HashMap<String, Integer>> arrSingleFrag4;
    ArrayList<HashMap<String, Integer>> arrSingleFrag5;
    ArrayList<HashMap<String, Integer>> arrSingleFrag6;
    ArrayList<HashMap<String, Integer>> arrSingleFrag7;
    ArrayList<HashMap<String, Integer>> arrSingleFrag8;
    ArrayList<HashMap<String, Integer>> arrSingleFrag9;
    ArrayList<HashMap<String, Integer>> arrSingleFrag0;
    /**
     * Starts at 0 and is changed only through setFrag, which accepts any int without a range
     * check.
     */
    int frag = 0;
    /**
     * These three start as empty lists, unlike the integer-map lists above, so their getters
     * return null only if a setter was given null.
     */
    ArrayList<HashMap<String, String>> arrBazar = new ArrayList<>();
    ArrayList<HashMap<String, String>> arrRates = new ArrayList<>();
    ArrayList<HashMap<String, String>> arrRatesHome = new ArrayList<>();

    /**
     * Returns the live list; adding or removing entries through it changes what every other caller
     * sees.
     */
    public ArrayList<HashMap<String, String>> getArr_bazar() {
        return arrBazar;
    }

    /**
     * Like the other double-group getters, returns the field directly, so the result is null
     * before setArr_double_frag0 is called.
     */
    public ArrayList<HashMap<String, Integer>> getArr_double_frag0() {
        return arrDoubleFrag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag1() {
        return arrDoubleFrag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag2() {
        return arrDoubleFrag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag3() {
        return arrDoubleFrag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag4() {
        return arrDoubleFrag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag5() {
        return arrDoubleFrag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag6() {
        return arrDoubleFrag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag7() {
        return arrDoubleFrag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag8() {
        return arrDoubleFrag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag9() {
        return arrDoubleFrag9;
    }

    /**
     * Separate from arrRatesHome; filling one list leaves the other untouched.
     */
    public ArrayList<HashMap<String, String>> getArr_rates() {
        return arrRates;
    }

    /**
     * Starts empty and is only replaced by setArr_rates_home.
     */
    public ArrayList<HashMap<String, String>> getArr_rates_home() {
        return arrRatesHome;
    }

    /**
     * Single-group getters mirror the double group: direct field, null until set.
     */
    public ArrayList<HashMap<String, Integer>> getArr_single_frag0() {
        return arrSingleFrag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag1() {
        return arrSingleFrag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag2() {
        return arrSingleFrag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag3() {
        return arrSingleFrag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag4() {
        return arrSingleFrag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag5() {
        return arrSingleFrag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag6() {
        return arrSingleFrag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag7() {
        return arrSingleFrag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag8() {
        return arrSingleFrag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag9() {
        return arrSingleFrag9;
    }

    /**
     * Returns the current value, 0 if setFrag was never called.
     */
    public int getFrag() {
        return this.frag;
    }

    /**
     * Replaces the reference only; anyone still holding the old list keeps it, and later getter
     * calls return the new one.
     */
    public void setArr_bazar(ArrayList<HashMap<String, String>> arr_bazar) {
        this.arrBazar = arr_bazar;
    }

    /**
     * Stores the given list as is, null included; the caller keeps a handle to the same object.
     */
    public void setArr_double_frag0(ArrayList<HashMap<String, Integer>> arr_double_frag0) {
        this.arrDoubleFrag0 = arr_double_frag0;
    }

    public void setArr_double_frag1(ArrayList<HashMap<String, Integer>> arr_double_frag1) {
        this.arrDoubleFrag1 = arr_double_frag1;
    }

    public void setArr_double_frag2(ArrayList<HashMap<String, Integer>> arr_double_frag2) {
        this.arrDoubleFrag2 = arr_double_frag2;
    }

    public void setArr_double_frag3(ArrayList<HashMap<String, Integer>> arr_double_frag3) {
        this.arrDoubleFrag3 = arr_double_frag3;
    }

    public void setArr_double_frag4(ArrayList<HashMap<String, Integer>> arr_double_frag4) {
        this.arrDoubleFrag4 = arr_double_frag4;
    }

    public void setArr_double_frag5(ArrayList<HashMap<String, Integer>> arr_double_frag5) {
        this.arrDoubleFrag5 = arr_double_frag5;
    }

    public void setArr_double_frag6(ArrayList<HashMap<String, Integer>> arr_double_frag6) {
        this.arrDoubleFrag6 = arr_double_frag6;
    }

    public void setArr_double_frag7(ArrayList<HashMap<String, Integer>> arr_double_frag7) {
        this.arrDoubleFrag7 = arr_double_frag7;
    }

    public void setArr_double_frag8(ArrayList<HashMap<String, Integer>> arr_double_frag8) {
        this.arrDoubleFrag8 = arr_double_frag8;
    }

    public void setArr_double_frag9(ArrayList<HashMap<String, Integer>> arr_double_frag9) {
        this.arrDoubleFrag9 = arr_double_frag9;
    }

    /**
     * Only arrRates changes here; arrRatesHome keeps its list.
     */
    public void setArr_rates(ArrayList<HashMap<String, String>> arr_rates) {
        this.arrRates = arr_rates;
    }

    /**
     * The parameter is named arr_rates, but this setter writes arrRatesHome, not arrRates.
     */
    public void setArr_rates_home(ArrayList<HashMap<String, String>> arr_rates) {
        this.arrRatesHome = arr_rates;
    }

    /**
     * Same replace-by-reference behavior as the double-group setters.
     */
    public void setArr_single_frag0(ArrayList<HashMap<String, Integer>> arr_single_frag0) {
        this.arrSingleFrag0 = arr_single_frag0;
    }

    public void setArr_single_frag1(ArrayList<HashMap<String, Integer>> arr_single_frag1) {
        this.arrSingleFrag1 = arr_single_frag1;
    }

    public void setArr_single_frag2(ArrayList<HashMap<String, Integer>> arr_single_frag2) {
        this.arrSingleFrag2 = arr_single_frag2;
    }

    public void setArr_single_frag3(ArrayList<HashMap<String, Integer>> arr_single_frag3) {
        this.arrSingleFrag3 = arr_single_frag3;
    }

    public void setArr_single_frag4(ArrayList<HashMap<String, Integer>> arr_single_frag4) {
        this.arrSingleFrag4 = arr_single_frag4;
    }

    public void setArr_single_frag5(ArrayList<HashMap<String, Integer>> arr_single_frag5) {
        this.arrSingleFrag5 = arr_single_frag5;
    }

    public void setArr_single_frag6(ArrayList<HashMap<String, Integer>> arr_single_frag6) {
        this.arrSingleFrag6 = arr_single_frag6;
    }

    public void setArr_single_frag7(ArrayList<HashMap<String, Integer>> arr_single_frag7) {
        this.arrSingleFrag7 = arr_single_frag7;
    }

    public void setArr_single_frag8(ArrayList<HashMap<String, Integer>> arr_single_frag8) {
        this.arrSingleFrag8 = arr_single_frag8;
    }

    public void setArr_single_frag9(ArrayList<HashMap<String, Integer>> arr_single_frag9) {
        this.arrSingleFrag9 = arr_single_frag9;
    }

    /**
     * Overwrites the value for all later getFrag calls.
     */
    public void setFrag(int frag) {
        this.frag = frag;
    }
}
