/*
 * Drives the navigation drawer's list. Each row shows a title from the supplied list and the icon
 * at the same index in navIcons. Tapping a row swaps the fragment in R.id.framelayout, opens an
 * activity, shows a game chooser sheet or signs the user out. The id of the current screen lives
 * in GlobalClass, which the whole app shares: row handlers read it to skip reloading the screen
 * already shown and write it after each swap. Every swap goes through replaceFrag, which adds a
 * back-stack entry, and after a row or profile tap the drawer closes 200 ms later.
 */
package com.lorvono.laxmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.HowToPlay;
import com.lorvono.laxmi.R;
import com.lorvono.laxmi.SharedPreference;
import com.lorvono.laxmi.SplashActivity;
import com.lorvono.laxmi.fragments.FragmentDoublePatti;
import com.lorvono.laxmi.fragments.FragmentFullSangam;
import com.lorvono.laxmi.fragments.FragmentHalfSangam;
import com.lorvono.laxmi.fragments.FragmentHistory;
import com.lorvono.laxmi.fragments.FragmentHome;
import com.lorvono.laxmi.fragments.FragmentJodi;
import com.lorvono.laxmi.fragments.FragmentJodiChart;
import com.lorvono.laxmi.fragments.FragmentNoti;
import com.lorvono.laxmi.fragments.FragmentOffer;
import com.lorvono.laxmi.fragments.FragmentPanelChart;
import com.lorvono.laxmi.fragments.FragmentPointHistory;
import com.lorvono.laxmi.fragments.FragmentProfile;
import com.lorvono.laxmi.fragments.FragmentRates;
import com.lorvono.laxmi.fragments.FragmentRequestFund;
import com.lorvono.laxmi.fragments.FragmentRules_Regulation;
import com.lorvono.laxmi.fragments.FragmentShare;
import com.lorvono.laxmi.fragments.FragmentSingle;
import com.lorvono.laxmi.fragments.FragmentSinglePatti;
import com.lorvono.laxmi.fragments.FragmentStarline;
import com.lorvono.laxmi.fragments.FragmentTripplePatti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    /**
     * Row titles. Position i pairs with navIcons[i] and with the click branch that handles
     * position i.
     */
    private ArrayList<String> arraylist;
    private LayoutInflater mInflater;
    private Context context;
    DrawerLayout drawerLayout;
    /**
     * The application object, which holds the current screen id and the per-game lists that the
     * chooser resets.
     */
    GlobalClass globalState;
    ImageView profileButton;

    int[] navIcons;
    /**
     * Built with default sign-in plus email; in the code shown it is used only to sign out when
     * the logout row is tapped.
     */
    GoogleSignInClient signInClient;
    GoogleSignInOptions signInOptions;

    // data is passed into the constructor
    public NavigationAdapter(Activity context, ArrayList<String> arraylist, DrawerLayout drawerLayout, ImageView profileButton) {
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            // Stored as a plain Context, but replaceFrag casts it to AppCompatActivity and logout
            // casts it to Activity, so the caller must pass an AppCompatActivity.
            this.context = context;
            this.drawerLayout = drawerLayout;
            this.profileButton = profileButton;

            // Fourteen icons, indexed by row position: 0 is home, 1 is play, 2 and 3 are charts
            // and 13 is logout. Rows 10 to 12 share one icon.
            navIcons = new int[]{
                    R.drawable.matka_home,
                    R.drawable.playicon,
                    R.drawable.chart,
                    R.drawable.chart,
                    R.drawable.pointhistory,
                    R.drawable.howto,
                    R.drawable.rates,
                    R.drawable.pointhistory,
                    R.drawable.withdraw,
                    R.drawable.rules,
                    R.drawable.share,
                    R.drawable.share,
                    R.drawable.share,
                    R.drawable.logout};

        }

        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();


        signInClient = GoogleSignIn.getClient(this.context, signInOptions);
        // The cast throws ClassCastException unless the manifest's Application class is
        // GlobalClass.
        globalState = (GlobalClass) this.context.getApplicationContext();

        this.profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the replace when id 14 is already current, so repeated taps don't stack
                // copies on the back stack. 14 follows the row ids 0-13 (9 is Rules).
                if (globalState.getFrag() != 14) {
                    replaceFrag(new FragmentProfile());
                    globalState.setFrag(14);
                }
                // The Handler is created on the main thread, where click callbacks run, so the
                // drawer closes 200 ms after the tap rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.START);

                    }
                }, 200);
            }
        });
    }

    /**
     * Sign-out runs asynchronously. Passing the activity ties the listener to its lifecycle, and
     * the task's result is not read.
     */
    private void googleSignOut() {
        signInClient.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * Called by every navigation path in this adapter, so all screens live in the same container.
     */
    private void replaceFrag(Fragment fragment) {
        FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
        // Every fragment gets the same tag "home", so a lookup by that tag finds whichever screen
        // is current.
        transaction.replace(R.id.framelayout, fragment, "home");
        // Each swap adds a back-stack entry, so Back returns to the previous screen. The id checks
        // in the row handlers keep the same screen from being pushed twice in a row.
        transaction.addToBackStack(null);
        // commit is asynchronous: the callers call setFrag right after this returns, before the
        // new fragment is actually attached.
        transaction.commit();
    }

    /**
     * The bottom sheet must be shown before the options are looked up, because findViewById
     * searches its content view. Each option closes the sheet, swaps the fragment and records its
     * own screen id.
     */
    public void showGameChooser(){
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.ss_add_chooser);
        dialog.show();

        // Each of these ids must exist in ss_add_chooser, or findViewById returns null and the
        // setOnClickListener calls below throw.
        LinearLayout single = dialog.findViewById(R.id.single);
        LinearLayout jodi = dialog.findViewById(R.id.jodi);
        LinearLayout sp = dialog.findViewById(R.id.sp);
        LinearLayout dp = dialog.findViewById(R.id.dp);
        LinearLayout tp = dialog.findViewById(R.id.tp);
        LinearLayout hs = dialog.findViewById(R.id.hs);
        LinearLayout fs = dialog.findViewById(R.id.fs);
        LinearLayout sl = dialog.findViewById(R.id.sl);

        // Chooser screen ids: single 1, jodi 24, single patti 25, double patti 26, triple patti
        // 21, half sangam 22, full sangam 23, starline 30. Unlike the drawer rows, these do not
        // check the current id.
        single.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentSingle());
                globalState.setFrag(1);

            }
        });
        jodi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentJodi());
                globalState.setFrag(24);

            }
        });
        sp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Sets all ten per-digit lists (digits 1 to 9 and 0) to null before the single
                // patti screen opens.
                globalState.setArr_single_frag1(null);
                globalState.setArr_single_frag2(null);
                globalState.setArr_single_frag3(null);
                globalState.setArr_single_frag4(null);
                globalState.setArr_single_frag5(null);
                globalState.setArr_single_frag6(null);
                globalState.setArr_single_frag7(null);
                globalState.setArr_single_frag8(null);
                globalState.setArr_single_frag9(null);
                globalState.setArr_single_frag0(null);
                replaceFrag(new FragmentSinglePatti());
                globalState.setFrag(25);

            }
        });
        dp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Same reset as for single patti, applied to the ten double patti lists.
                globalState.setArr_double_frag1(null);
                globalState.setArr_double_frag2(null);
                globalState.setArr_double_frag3(null);
                globalState.setArr_double_frag4(null);
                globalState.setArr_double_frag5(null);
                globalState.setArr_double_frag6(null);
                globalState.setArr_double_frag7(null);
                globalState.setArr_double_frag8(null);
                globalState.setArr_double_frag9(null);
                globalState.setArr_double_frag0(null);
                replaceFrag(new FragmentDoublePatti());
                globalState.setFrag(26);

            }
        });
        tp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentTripplePatti());
                globalState.setFrag(21);

            }
        });
        hs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentHalfSangam());
                globalState.setFrag(22);

            }
        });
        fs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                replaceFrag(new FragmentFullSangam());
                globalState.setFrag(23);

            }
        });

        sl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // Starline opens only when more than one rate is loaded. With zero or one rate the
                // sheet just closes and the screen stays as it was.
                if (globalState.getArr_rates().size() > 1) {
                    Bundle bundle = new Bundle();
                    // FragmentStarline receives the rate list under the argument key "key".
                    bundle.putSerializable("key", globalState.getArr_rates());

                    Fragment fragment = new FragmentStarline();
                    fragment.setArguments(bundle);

                    replaceFrag(fragment);
                    globalState.setFrag(30);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleView.setText(arraylist.get(position));

        // The icon is set directly and then loaded again through Glide from the same drawable id.
        holder.iconView.setImageResource(navIcons[position]);
        Glide.with(context).load(navIcons[position]).into(holder.iconView);

        // Row 1, the play entry, gets the primary color and 20sp text to stand out.
        if(position == 1){
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.titleView.setTextSize(20f);
        }

        // Only the title text is clickable. A tap on the icon alone does nothing.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the current screen id before the branch below runs.
                Log.e("TAG", globalState.getFrag() + " (( ");
                if (position == 0) {
                    // Worked case: if GlobalClass holds 0, tapping Home neither adds a back-stack
                    // entry nor changes the id. Rows 2 to 4 and 6 to 12 follow the same pattern
                    // with their own ids.
                    if (globalState.getFrag() != 0) {
                        replaceFrag(new FragmentHome());
                        globalState.setFrag(0);
                    }
                } else if(position == 1){
                    // No screen id is set here; it changes only when an option in the chooser is
                    // picked.
                    showGameChooser();
                } else if (position == 2) {
                    if (globalState.getFrag() != 2) {
                        replaceFrag(new FragmentJodiChart());
                        globalState.setFrag(2);
                    }

                } else if (position == 3) {
                    if (globalState.getFrag() != 3) {
                        replaceFrag(new FragmentPanelChart());
                        globalState.setFrag(3);
                    }
                }else if (position == 4) {
                    if (globalState.getFrag() != 4) {
                        replaceFrag(new FragmentHistory());
                        globalState.setFrag(4);
                    }
                }else if (position == 5) {
                    // How To Play is a separate activity, so the screen id in GlobalClass is left
                    // unchanged.
                    Intent intent = new Intent(context, HowToPlay.class);
                    context.startActivity(intent);
                } else if (position == 6) {
                    if (globalState.getFrag() != 6) {
                        replaceFrag(new FragmentRates());
                        globalState.setFrag(6);
                    }

                } else if (position == 7) {
                    if (globalState.getFrag() != 7) {
                        replaceFrag(new FragmentPointHistory());
                        globalState.setFrag(7);
                    }
                } else if (position == 8) {
                    if (globalState.getFrag() != 8) {
                        replaceFrag(new FragmentRequestFund());
                        globalState.setFrag(8);
                    }
                } else if (position == 9) {
                    if (globalState.getFrag() != 9) {
                        replaceFrag(new FragmentRules_Regulation());
                        globalState.setFrag(9);
                    }
                }  else if (position == 10) {
                    if (globalState.getFrag() != 10) {
                        replaceFrag(new FragmentShare());
                        globalState.setFrag(10);
                    }
                }  else if (position == 11) {
                    if (globalState.getFrag() != 11) {
                        replaceFrag(new FragmentOffer());
                        globalState.setFrag(11);
                    }
                }else if(position == 12){
                    if (globalState.getFrag() != 12) {
                        replaceFrag(new FragmentNoti());
                        globalState.setFrag(12);
                    }
                }else if(position == 13){
                    SharedPreference sharedPreference = new SharedPreference();
                    // The "via" preference selects the provider: "fb" in any letter case logs out
                    // of Facebook, and any other value goes to Google sign-out.
                    if(sharedPreference.getValue(context, "via").equalsIgnoreCase("fb")){
                        LoginManager.getInstance().logOut();
                    }else{
                        googleSignOut();
                    }
                    // Preferences are cleared right away, without waiting for the asynchronous
                    // Google sign-out to finish.
                    sharedPreference.clearSharedPreference(context);
                    Intent intent = new Intent(context, SplashActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts SplashActivity in a fresh task and
                    // removes every activity below it, so Back cannot return to the signed-in
                    // screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
                // Scheduled for every row, including logout, whose activity has already called
                // finish by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.START);

                    }
                }, 200);
            }
        });
    }


    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView adds the row itself, and the parent is used only for
        // layout params.
        View view = mInflater.inflate(R.layout.row_navigation_item, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_nav_item);
            iconView = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Turns text like yyyy-MM-ddTHH:mm:ss into day, short month name and year, dropping the time.
     * Month names follow the device locale. Returns null when the text does not parse.
     */
    public String parseDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");
        String parsed = null;
        try {
            parsed = outputFormat.format(inputFormat.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }
}
