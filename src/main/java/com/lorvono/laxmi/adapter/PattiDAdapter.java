/*
 * Binds one tab's numbers to rows with a points field and keeps typed amounts in three places:
 * array_edt for the rows, GlobalClass for entries of 10 or more, and the total label. The
 * constructor fills array_edt from the tab's kept entries, and onBindViewHolder copies array_edt
 * into the field. EntryWatcher copies each edit back, rebuilds and stores the tab's kept list,
 * then sums all ten tabs. getFrag() is read on every call, so the screen's frag value must be set
 * before the adapter is made and stay unchanged while the screen is open.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.model.ModelSingle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The numbers of one patti tab, each with a points field. The tab's entries of 10 points or more
 * are kept in GlobalClass (arr_single_frag1..0 on the single patti screen, GlobalClass frag 25;
 * arr_double_frag1..0 on the double patti screen), so they outlive the tab's views, and totalView
 * shows the total over all ten tabs.
 */
public class PattiDAdapter extends RecyclerView.Adapter<PattiDAdapter.ViewHolder> {

    /**
     * These are the tab keys in tab order, with "0" last; the switches below map each key to its
     * own GlobalClass list.
     */
    public static final String[] PATTIS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    /**
     * Holds one amount per row, indexed by row position; 0 means nothing entered.
     */
    public int[] array_edt;
    private ArrayList<ModelSingle> arraylist;
    private LayoutInflater mInflater;
    private TextView totalView;
    private String patti;
    private GlobalClass globalClass;

    public PattiDAdapter(Activity activity, ArrayList<ModelSingle> arraylist, TextView totalView, String patti) {
        this.mInflater = LayoutInflater.from(activity);
        this.arraylist = arraylist;
        this.totalView = totalView;
        this.patti = patti;
        this.globalClass = (GlobalClass) activity.getApplicationContext();

        // Entries kept from an earlier view of this tab are shown again.
        array_edt = new int[arraylist.size()];
        ArrayList<HashMap<String, Integer>> saved = getEntries(globalClass, patti);
        if (saved != null) {
            for (HashMap<String, Integer> entry : saved) {
                // Each saved entry fills the first row that has its number and is still 0, and the
                // break keeps one entry from filling two rows. For example, saved {digit 128,
                // points 20} sets the 128 row to 20.
                for (int i = 0; i < arraylist.size(); i++) {
                    if (array_edt[i] == 0 && arraylist.get(i).getNumbers() == entry.get("digit")) {
                        array_edt[i] = entry.get("points");
                        break;
                    }
                }
            }
        }
    }

    /** Adds the kept entries of all ten tabs of the screen now open. */
    public static void collectEntries(GlobalClass g, ArrayList<String> digits, ArrayList<Integer> points) {
        // Entries come out tab by tab in PATTIS order, then in each tab's row order, with digits
        // and points matched index for index.
        for (String patti : PattiDAdapter.PATTIS) {
            ArrayList<HashMap<String, Integer>> entries = PattiDAdapter.getEntries(g, patti);
            if (entries != null) {
                for (HashMap<String, Integer> entry : entries) {
                    digits.add("" + entry.get("digit"));
                    points.add(entry.get("points"));
                }
            }
        }
    }

    /** The kept entries ({digit, points}) of one tab of the screen now open, or null. */
    public static ArrayList<HashMap<String, Integer>> getEntries(GlobalClass g, String patti) {
        // A frag of 25 picks the single patti lists, and any other value picks the double ones.
        // The default case serves "0" and any other key. Callers treat a null list as a tab with
        // no entries.
        boolean single = g.getFrag() == 25;
        switch (patti) {
            case "1": return single ? g.getArr_single_frag1() : g.getArr_double_frag1();
            case "2": return single ? g.getArr_single_frag2() : g.getArr_double_frag2();
            case "3": return single ? g.getArr_single_frag3() : g.getArr_double_frag3();
            case "4": return single ? g.getArr_single_frag4() : g.getArr_double_frag4();
            case "5": return single ? g.getArr_single_frag5() : g.getArr_double_frag5();
            case "6": return single ? g.getArr_single_frag6() : g.getArr_double_frag6();
            case "7": return single ? g.getArr_single_frag7() : g.getArr_double_frag7();
            case "8": return single ? g.getArr_single_frag8() : g.getArr_double_frag8();
            case "9": return single ? g.getArr_single_frag9() : g.getArr_double_frag9();
            default: return single ? g.getArr_single_frag0() : g.getArr_double_frag0();
        }
    }

    /**
     * Replaces the tab's whole list with the one passed, using the same single/double choice as
     * getEntries.
     */
    private void setEntries(ArrayList<HashMap<String, Integer>> entries) {
        GlobalClass g = globalClass;
        boolean single = g.getFrag() == 25;
        switch (patti) {
            case "1": if (single) g.setArr_single_frag1(entries); else g.setArr_double_frag1(entries); break;
            case "2": if (single) g.setArr_single_frag2(entries); else g.setArr_double_frag2(entries); break;
            case "3": if (single) g.setArr_single_frag3(entries); else g.setArr_double_frag3(entries); break;
            case "4": if (single) g.setArr_single_frag4(entries); else g.setArr_double_frag4(entries); break;
            case "5": if (single) g.setArr_single_frag5(entries); else g.setArr_double_frag5(entries); break;
            case "6": if (single) g.setArr_single_frag6(entries); else g.setArr_double_frag6(entries); break;
            case "7": if (single) g.setArr_single_frag7(entries); else g.setArr_double_frag7(entries); break;
            case "8": if (single) g.setArr_single_frag8(entries); else g.setArr_double_frag8(entries); break;
            case "9": if (single) g.setArr_single_frag9(entries); else g.setArr_double_frag9(entries); break;
            default: if (single) g.setArr_single_frag0(entries); else g.setArr_double_frag0(entries); break;
        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.numberView.setText("" + arraylist.get(position).getNumbers());
        holder.editText.setId(position);
        // The watcher follows the row before setText, which writes back into array_edt[position].
        holder.watcher.updatePosition(position);
        // A stored 0 shows as an empty field rather than "0".
        holder.editText.setText(array_edt[position] > 0 ? "" + array_edt[position] : "");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_single, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        EditText editText;
        /**
         * Each holder gets one watcher, re-pointed on each bind. Adding a fresh watcher per bind
         * would stack listeners on a recycled field and write to old rows.
         */
        EntryWatcher watcher = new EntryWatcher();

        ViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_num);
            editText = itemView.findViewById(R.id.edt_num);
            editText.addTextChangedListener(watcher);
        }
    }

    private class EntryWatcher implements TextWatcher {
        private int position;

        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing 25 fires twice, setting this row to 2 and then to 25; an emptied field stores
            // 0.
            array_edt[position] = s.length() > 0 ? Integer.parseInt(s.toString()) : 0;

            // only entries of at least 10 points are kept and counted
            ArrayList<HashMap<String, Integer>> entries = new ArrayList<>();
            for (int i = 0; i < arraylist.size(); i++) {
                if (array_edt[i] >= 10) {
                    HashMap<String, Integer> entry = new HashMap<>();
                    entry.put("digit", arraylist.get(i).getNumbers());
                    entry.put("points", array_edt[i]);
                    entries.add(entry);
                }
            }
            // The list is stored before totalling, so the sum below already includes this edit.
            setEntries(entries);

            // Other tabs are read from GlobalClass because their adapters may no longer exist.
            // With 35 here and 50 kept in tab 2, the label reads Total Point: 85.
            int total = 0;
            for (String p : PATTIS) {
                ArrayList<HashMap<String, Integer>> tab = getEntries(globalClass, p);
                if (tab != null) {
                    for (HashMap<String, Integer> entry : tab) {
                        total += entry.get("points");
                    }
                }
            }
            totalView.setText("Total Point: " + total);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
