/*
 * Supplies the pages of a tabbed pager, one FragmentSPatti per tab, each given a digit label and a
 * fixed table of twelve three-digit numbers. The constructor builds the ten tables once, and
 * getItem picks a table by tab position and puts it with its label into the fragment's argument
 * Bundle. FragmentStatePagerAdapter calls getItem only when a page must be created, so the tables
 * have to exist before the pager asks for pages, which filling them in the constructor ensures.
 * clearForm works on a view tree on its own, emptying its text fields and resetting ten arrays
 * held in the shared GlobalClass.
 */
package com.lorvono.laxmi.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.fragments.FragmentSPatti;

public class SinglePattiTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count returned by getCount. Positions 0 to 8 have their own tables and every higher
     * position falls to the default table, so a count of 10 gives labels 1 to 9 then 0, and a
     * larger count repeats label "0".
     */
    private int tabCount;
    GlobalClass globalClass;

    /**
     * Each array holds twelve numbers with three different digits whose digit sum ends in the
     * array's own digit, e.g. 579 in singlepatti1: 5 + 7 + 9 = 21, and 389 in singlepatti0: 3 + 8
     * + 9 = 20.
     */
    private int[] singlepatti0,singlepatti1,singlepatti2,singlepatti3,singlepatti4,singlepatti5,
            singlepatti6,singlepatti7,singlepatti8,singlepatti9;

    public SinglePattiTabAdapter(FragmentManager fm, int tabCount,GlobalClass globalClass) {
        super(fm);
        this.tabCount = tabCount;
        this.globalClass = globalClass;

        singlepatti1 = new int[]{128, 137, 146, 236, 245, 290, 380, 470, 489, 560, 678, 579};
        singlepatti2 = new int[]{129, 138, 147, 156, 237, 246, 345, 390, 480, 570, 679, 589};
        singlepatti3 = new int[]{120, 139, 148, 157, 238, 247, 256, 346, 490, 580, 670, 689};
        singlepatti4 = new int[]{130, 149, 158, 167, 239, 248, 257, 347, 356, 590, 680, 789};
        singlepatti5 = new int[]{140, 159, 168, 230, 249, 258, 267, 348, 357, 456, 690, 780};
        singlepatti6 = new int[]{123, 150, 169, 178, 240, 259, 268, 349, 358, 457, 367, 790};
        singlepatti7 = new int[]{124, 160, 179, 250, 269, 278, 340, 359, 368, 458, 467, 890};
        singlepatti8 = new int[]{125, 134, 170, 189, 260, 279, 350, 369, 378, 459, 567, 468};
        singlepatti9 = new int[]{126, 135, 180, 234, 270, 289, 360, 379, 450, 469, 478, 568};
        singlepatti0 = new int[]{127, 136, 145, 190, 235, 280, 370, 479, 460, 569, 389, 578};

    }

    /**
     * Walks the tree depth first: every EditText is emptied and every child ViewGroup that has
     * children is cleared recursively. The ten GlobalClass arrays are set to null once for each
     * child visited, so a group with no children leaves them as they were, while a larger tree
     * resets them several times with the same result.
     */
    public void clearForm(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            globalClass.setArr_single_frag1(null);
            globalClass.setArr_single_frag2(null);
            globalClass.setArr_single_frag3(null);
            globalClass.setArr_single_frag4(null);
            globalClass.setArr_single_frag5(null);
            globalClass.setArr_single_frag6(null);
            globalClass.setArr_single_frag7(null);
            globalClass.setArr_single_frag8(null);
            globalClass.setArr_single_frag9(null);
            globalClass.setArr_single_frag0(null);


            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearForm(((ViewGroup) view));
        }
    }

    /**
     * Positions 0 to 8 get tables 1 to 9 under labels "1" to "9"; every other position, 9
     * included, gets singlepatti0 under "0". A new fragment and Bundle are built on each call, and
     * the fragment reads "patti" and "array" from its arguments.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment tabFragment = null;
        Bundle bundle = null;

        switch (position) {

            case 0:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "1");
                bundle.putIntArray("array", singlepatti1);
                break;
            case 1:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "2");
                bundle.putIntArray("array", singlepatti2);
                break;
            case 2:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "3");
                bundle.putIntArray("array", singlepatti3);
                break;
            case 3:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "4");
                bundle.putIntArray("array", singlepatti4);
                break;
            case 4:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "5");
                bundle.putIntArray("array", singlepatti5);
                break;
            case 5:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "6");
                bundle.putIntArray("array", singlepatti6);
                break;
            case 6:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "7");
                bundle.putIntArray("array", singlepatti7);
                break;
            case 7:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "8");
                bundle.putIntArray("array", singlepatti8);
                break;
            case 8:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "9");
                bundle.putIntArray("array", singlepatti9);
                break;
            default:
                tabFragment = new FragmentSPatti();
                bundle = new Bundle();
                bundle.putString("patti", "0");
                bundle.putIntArray("array", singlepatti0);
                break;
        }

        // Neither value can be null here, because every branch of the switch, default included,
        // assigns both.
        tabFragment.setArguments(bundle);
        return tabFragment;

    }

    @Override
    public int getCount() {
        return tabCount;
    }

}
