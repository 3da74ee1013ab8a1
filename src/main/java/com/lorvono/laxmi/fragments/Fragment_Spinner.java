/*
 * A guessing-game screen: tapping one of ten number labels stores that guess as a word, highlights
 * that label and reveals the spin button. Spinning the wheel, whose items come from a string array
 * resource, ends in onStopRotation, which compares the landed item with the stored guess and opens
 * a modal result dialog. The dialog's button closes it and returns the screen to its starting
 * state: no guess, every label unhighlighted and the spin button hidden. The fragment is itself
 * the wheel's rotation listener, and the activity captured in onAttach backs the application cast,
 * the dialog and the image loading.
 */
package com.lorvono.laxmi.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.bumptech.glide.Glide;
import com.lorvono.laxmi.GlobalClass;
import com.lorvono.laxmi.R;

/**
 * Implements the wheel's listener typed on String, so onStopRotation receives the landed item as
 * the same kind of text that selectedChoice holds.
 */
public class Fragment_Spinner extends Fragment implements SpinningWheelView.OnRotationListener<String>{

    /**
     * Kept as a field only so the view lookups in onCreateView can run against the inflated
     * layout.
     */
    View rootView;
    TextView oneText,twoText,threeText,fourText,fiveText,sixText,sevenText,eightText,nineText,tenText;
    /**
     * Set in onAttach, before onCreateView and showDialog read it; a call to either before
     * attachment would dereference null.
     */
    Activity activity;
    /**
     * Holds the current guess as a word such as "Seven"; the empty string means no guess is
     * active, which is both the initial value and the value restored after each result dialog.
     */
    String selectedChoice = "";
    ImageButton rotateButton;

    /**
     * The only private field; it is assigned in onCreateView and used by the spin button and the
     * listener registration.
     */
    private SpinningWheelView wheelView;

    /**
     * Captures the host activity as soon as the fragment is attached, so that the later lifecycle
     * steps have it ready.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = getActivity();
    }

    /**
     * Builds the view, wires the ten guess labels and the spin button, and registers the fragment
     * with the wheel; every click handler below reads and writes the shared fields rather than
     * local state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment system adds the returned view
        // itself; the statement that follows casts the application context to GlobalClass, so the
        // app must run with that Application class, and passes it the fixed value 13 through
        // setFrag.
        rootView = inflater.inflate(R.layout.frag_spinner,container,false);

        ((GlobalClass)(activity.getApplicationContext())).setFrag(13);

        // The ten labels are the guess choices; each handler below names its label by a word that
        // has to equal a wheel item exactly for the guess to win.
        oneText = rootView.findViewById(R.id.one_txt);
        twoText = rootView.findViewById(R.id.two_txt);
        threeText = rootView.findViewById(R.id.three_txt);
        fourText = rootView.findViewById(R.id.four_txt);
        fiveText = rootView.findViewById(R.id.five_txt);
        sixText = rootView.findViewById(R.id.six_txt);
        sevenText = rootView.findViewById(R.id.seven_txt);
        eightText = rootView.findViewById(R.id.eight_txt);
        nineText = rootView.findViewById(R.id.nine_txt);
        tenText = rootView.findViewById(R.id.ten_txt);

        // Both views must be found before the listeners below are attached, since the click
        // handlers capture these fields.
        wheelView = rootView.findViewById(R.id.wheel);
        rotateButton = rootView.findViewById(R.id.rotate);

        // The wheel segments come from the R.array.data resource; these strings are exactly what
        // onStopRotation receives, so their spelling and case decide which guesses can ever match.
        wheelView.setItems(R.array.data);
        // Registering the fragment routes both rotation callbacks to onRotation and onStopRotation
        // below.
        wheelView.setOnRotationListener(this);

        // the wheel can only be spun once a number has been picked
        rotateButton.setVisibility(View.INVISIBLE);

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a spin with fixed arguments; the handler returns at once and the outcome
                // arrives later through onStopRotation.
                wheelView.rotate(100, 3000, 50);

            }
        });

        // Each label handler repeats one pattern: show the spin button, store its own word, give
        // itself the btn2 background and reset the other nine to btn1, so exactly one label is
        // highlighted no matter which was picked before.
        oneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revealing the button here is what permits a spin; picking again before spinning
                // simply replaces the guess.
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "One";

                oneText.setBackgroundResource(R.drawable.btn2);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);
            }
        });

        // For example, tapping this label after "One" sets selectedChoice to "Two", turns this
        // label to btn2 and puts the first label back to btn1.
        twoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);
                selectedChoice = "Two";

                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn2);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);

            }
        });

        // Registered ahead of the three and four handlers; the order has no effect because every
        // handler rewrites all ten backgrounds.
        fiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);
                selectedChoice = "Five";


                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn2);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);
            }
        });


        // A win for this guess needs the wheel to stop on an item that is exactly "Three".
        threeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Three";

                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn2);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);
            }
        });

        fourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Four";

                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn2);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);
            }
        });

        // Same pattern as the others; only this label gets btn2 and the stored word becomes "Six".
        sixText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Six";


                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn2);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);

            }
        });



        sevenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Seven";


                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn2);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);

            }
        });

        eightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Eight";

                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn2);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);

            }
        });

        nineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Nine";

                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn2);
                tenText.setBackgroundResource(R.drawable.btn1);

            }
        });

        // Last of the ten handlers; after this block every label has a listener before the view is
        // returned.
        tenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateButton.setVisibility(View.VISIBLE);

                selectedChoice = "Ten";

                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn2);

            }
        });


        // The returned view is the one the fragment system displays; all listeners were attached
        // to its children before this point.
        return rootView;
    }

    /**
     * Called while the wheel turns; it only writes a debug log line and changes no state.
     */
    @Override
    public void onRotation() {
        Log.d("XXXX", "On Rotation");
    }

    /**
     * Decides the round: the landed item is compared with the stored guess and the result is shown
     * as a dialog.
     */
    @Override
    public void onStopRotation(String item) {
        // String.matches treats selectedChoice as a regular expression over the whole item; plain
        // words like "Four" contain no special characters, so item "Four" with guess "Four" gives
        // "correct", while item "Four" with guess "Five", or any non-empty item with an empty
        // guess, gives "wrong".
        if(item.matches(selectedChoice)){

            showDialog("correct");

        }else{
            showDialog("wrong");

        }
    }

    /**
     * Shows the modal result for one round; only the exact text "correct" selects the success
     * branch, and any other string shows the failure text and image.
     */
    public void showDialog(String ans){
        // Built on the activity captured in onAttach, since a dialog needs a context that can show
        // windows.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling disabled, back presses and outside taps do not close the dialog, so the
        // button below is the only path out and the round reset always runs.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        // These lookups must follow setContentView; before it the dialog has no content and they
        // would return null.
        TextView text = dialog.findViewById(R.id.text_dialog);

        ImageView resultImage = dialog.findViewById(R.id.img);

        if(ans.matches("correct")){
            text.setText("It seems like you have a good guessing sense!!");
            // Glide ties this load to the activity's lifecycle and loads the raw resource right
            // into the image view.
            Glide.with(activity).load(R.raw.right).into(resultImage);

        }else{
            Glide.with(activity).load(R.raw.wrong).into(resultImage);
            text.setText("Oops! Try Again");
        }


        // The button both closes the dialog and clears the round, so the next guess always starts
        // from a blank state.
        Button dialogButton = dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // reset the selection for the next round
                rotateButton.setVisibility(View.INVISIBLE);

                // Clearing the guess together with hiding the button keeps the rule that no spin
                // is offered until a new label is tapped.
                selectedChoice = "";

                // All ten labels go back to btn1, so no label remains highlighted after a round.
                oneText.setBackgroundResource(R.drawable.btn1);
                twoText.setBackgroundResource(R.drawable.btn1);
                threeText.setBackgroundResource(R.drawable.btn1);
                fourText.setBackgroundResource(R.drawable.btn1);
                fiveText.setBackgroundResource(R.drawable.btn1);
                sixText.setBackgroundResource(R.drawable.btn1);
                sevenText.setBackgroundResource(R.drawable.btn1);
                eightText.setBackgroundResource(R.drawable.btn1);
                nineText.setBackgroundResource(R.drawable.btn1);
                tenText.setBackgroundResource(R.drawable.btn1);
            }
        });


        // Shown last, once the text, image and button handler are in place, so the user never sees
        // a half-filled dialog.
        dialog.show();
    }
}
