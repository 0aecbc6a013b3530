/*
 * Runs a two-step rating prompt inside one inflated layout. The first question splits users into a
 * positive path and a negative path. Each path then rewrites the same question text, button labels
 * and click listeners through setupView to ask a follow-up question. The follow-up answers set a
 * dismissal flag in the default shared preferences, then open an app store page, open an email
 * chooser or simply close. Every step, each resume and the close button report an analytics event
 * under one category, and creating the view also stores the current time in preferences.
 */
package com.cydato.sleeptalk.ui.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.StrApplication;

import java.util.Date;

public class RateDialogFragment extends DialogFragment {
    public RateDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }

    /**
     * Adds the fragment with a plain transaction into the activity's root content view instead of
     * through show(). It goes on the back stack, so pressing Back undoes the add.
     */
    public static void showFullscreen(FragmentManager fragmentManager) {
        RateDialogFragment rateDialogFragment = new RateDialogFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.add(android.R.id.content, rateDialogFragment).commit();
    }

    /**
     * Only the four follow-up choices write this flag; the close button and the first-step answers
     * leave it unset. apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private void setShown() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("hasDismissedRate_328", true).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.rate_dialog, container, false);

        // Runs on every view creation, including recreation after a configuration change. The
        // stored value is therefore when the view was last built, in milliseconds since the epoch.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                putLong("showRateDate_328", new Date().getTime()).apply();

        setupView(view, "What do you think about Sleep Talk Recorder?", "I love it!", "Could be better", new Runnable() {
                    @Override
                    public void run() {


                        ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                                .setCategory("Rate_dialog")
                                .setAction("positive"));

                        // Reuses the same view: setupView replaces the text and both button
                        // listeners. After this call the left and right buttons lead to the
                        // review-step choices instead of the first ones.
                        setupView(view, "Great! Could you leave us a nice review?\nIt really helps", "Leave a review", "No thanks", new Runnable() {
                            @Override
                            public void run() {
                                setShown();
                                ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                                        .setCategory("Rate_dialog")
                                        .setAction("show_rate"));
                                goToMarket();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                setShown();
                                ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                                        .setCategory("Rate_dialog")
                                        .setAction("cancel_positive"));
                                dismiss();
                            }
                        });
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                                .setCategory("Rate_dialog")
                                .setAction("negative"));

                        // Same swap as on the positive path, except the left button now goes to
                        // the feedback email and the right one closes.
                        setupView(view, "Could you tell us how we could improve?", "Send feedback!", "No thanks", new Runnable() {
                            @Override
                            public void run() {
                                setShown();
                                ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                                        .setCategory("Rate_dialog")
                                        .setAction("send_feedback"));
                                sendFeedback();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                setShown();
                                ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                                        .setCategory("Rate_dialog")
                                        .setAction("cancel_negative"));
                                dismiss();
                            }
                        });
                    }
                });

        return view;
    }

    /**
     * Fires on every resume, not once per prompt, so bringing the app back to the foreground while
     * the prompt is visible reports "Show" again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Rate_dialog")
                .setAction("Show"));
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the targets to apps that handle that scheme. The
     * fragment is dismissed right after the chooser starts.
     */
    private void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@clips.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Android");
        startActivity(Intent.createChooser(emailIntent, "Send feedback"));
        dismiss();
    }

    /**
     * setOnClickListener replaces any earlier listener, which lets each step overwrite the
     * previous one on the same views. The close button is rebound each time with the same
     * behaviour, and it never sets the shown flag.
     */
    private void setupView(View view, String question, String buttonLeftText, String buttonRightText, final Runnable onLeft, final Runnable onRight) {
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StrApplication) getActivity().getApplication()).trackEvent(new HitBuilders.EventBuilder()
                        .setCategory("Rate_dialog")
                        .setAction("close_button"));
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.text_question)).setText(question);
        ((TextView) view.findViewById(R.id.button_left_text)).setText(buttonLeftText);
        ((TextView) view.findViewById(R.id.button_right_text)).setText(buttonRightText);
        view.findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeft.run();
            }
        });
        view.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRight.run();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Drops the title bar from the dialog window; the layout carries its own question text.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The market: scheme needs an app that handles it. If none is installed, startActivity throws
     * ActivityNotFoundException, and the dialog just closes.
     */
    private void goToMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.cydato.sleeptalk"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the device: there is nothing to open.
        }
        dismiss();
    }
}
