/*
 * Supplies the pages of a tabbed pager for double patti entry. Each page is a FragmentDPatti that
 * receives a digit label and a fixed array of nine three-digit numbers through its arguments. The
 * arrays are built once in the constructor. In each array every number has two equal digits, and
 * its digit sum ends in the page's digit. clearForm blanks every EditText under a view tree and
 * resets the ten per-digit arrays held in GlobalClass, which is shared with the rest of the app.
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
import com.lorvono.laxmi.fragments.FragmentDPatti;

public class DoublePattiTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; getItem maps only positions 0 to 8 to specific digits, and
     * every other position gets digit 0.
     */
    private int tabCount;
    private int[] doublepatti0;
    private int[] doublepatti1;
    private int[] doublepatti2;
    private int[] doublepatti3;
    private int[] doublepatti4;
    private int[] doublepatti5;
    private int[] doublepatti6;
    private int[] doublepatti7;
    private int[] doublepatti8;
    private int[] doublepatti9;

    GlobalClass globalData;


    public DoublePattiTabAdapter(FragmentManager fm, int tabCount, GlobalClass globalData)
    {
        super(fm);
        this.tabCount = tabCount;
        this.globalData = globalData;

        // Index 1 through 9 hold the numbers for that digit; for example 227 is in doublepatti1
        // because 2+2+7 = 11 ends in 1.
        doublepatti1 = new int[]{100, 119, 155, 227, 335, 344, 399, 588, 669};
        doublepatti2 = new int[]{200, 110, 228, 255, 336, 499, 660, 688, 778};
        doublepatti3 = new int[]{300, 166, 229, 337, 355, 445, 599, 779, 788};
        doublepatti4 = new int[]{400, 112, 220, 266, 338, 446, 455, 699, 770};
        doublepatti5 = new int[]{500, 113, 122, 177, 339, 366, 447, 799, 889};
        doublepatti6 = new int[]{600, 114, 277, 330, 448, 466, 556, 880, 899};
        doublepatti7 = new int[]{700, 115, 133, 188, 223, 377, 449, 557, 566};
        doublepatti8 = new int[]{800, 116, 224, 233, 288, 440, 477, 558, 990};
        doublepatti9 = new int[]{900, 117, 144, 199, 225, 388, 559, 577, 667};
        // In doublepatti0 every digit sum ends in 0, e.g. 668 sums to 20 and 244 to 10.
        doublepatti0 = new int[]{668, 244, 299, 226, 488, 550, 677, 118, 334};

    }

    /**
     * Walks the view tree depth-first, emptying every EditText at any depth and recursing only
     * into groups that have children.
     */
    public void clearForm(ViewGroup viewGroup) {

        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; ++i) {

            View view = viewGroup.getChildAt(i);

            if (view instanceof EditText) {
                ((EditText) view).setText("");

            }

            // These resets sit inside the loop, so they run once per child at every level and
            // never for a group with no children; they do not depend on whether the child is an
            // EditText.
            globalData.setArr_double_frag1(null);
            globalData.setArr_double_frag2(null);
            globalData.setArr_double_frag3(null);
            globalData.setArr_double_frag4(null);
            globalData.setArr_double_frag5(null);
            globalData.setArr_double_frag6(null);
            globalData.setArr_double_frag7(null);
            globalData.setArr_double_frag8(null);
            globalData.setArr_double_frag9(null);
            globalData.setArr_double_frag0(null);


            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))

                clearForm(((ViewGroup) view));
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        Bundle bundle;

        switch (position) {
            // Pager positions are shifted by one against digits: position 0 gets digit "1" and
            // doublepatti1, up to position 8 with "9".
            case 0:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "1");
                bundle.putIntArray("array", doublepatti1);

                break;

            case 1:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "2");
                bundle.putIntArray("array", doublepatti2);

                break;

            case 2:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "3");
                bundle.putIntArray("array", doublepatti3);
                break;

            case 3:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "4");
                bundle.putIntArray("array", doublepatti4);

                break;

            case 4:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "5");
                bundle.putIntArray("array", doublepatti5);
                break;

            case 5:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "6");
                bundle.putIntArray("array", doublepatti6);

                break;
            case 6:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "7");
                bundle.putIntArray("array", doublepatti7);

                break;

            case 7:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "8");
                bundle.putIntArray("array", doublepatti8);

                break;
            case 8:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "9");
                bundle.putIntArray("array", doublepatti9);

                break;


            // Any position from 9 up lands here and gets digit "0", so a ten-tab pager ends with
            // the zero page.
            default:
                fragment = new FragmentDPatti();
                bundle = new Bundle();
                bundle.putString("patti", "0");
                bundle.putIntArray("array", doublepatti0);
                break;

        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
