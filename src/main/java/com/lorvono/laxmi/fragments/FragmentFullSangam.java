/*
 * Turns on full mode: the open side must be a patti too.
 */
package com.lorvono.laxmi.fragments;

/**
 * Full sangam: pairs of an open patti and a close patti, each with its points.
 */
public class FragmentFullSangam extends FragmentHalfSangam {

    @Override
    boolean fullSangam() {
        return true;
    }
}
