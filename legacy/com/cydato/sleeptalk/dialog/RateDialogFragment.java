/*
 * Runs a two-step rating prompt inside one inflated layout. The first question branches on left or
 * right into either a review request or a feedback request. Each step rebinds the same views
 * through setupButtons. Every click sends a Rate_dialog analytics event through the application
 * object, and both second-step answers also set a preference flag marking the prompt as dismissed.
 * Building the view stores the current time in preferences.
 */
package com.cydato.sleeptalk.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.StrApplication;

import java.util.Date;

public class RateDialogFragment extends DialogFragment {

	private void openPlayStore() {
		// Dismisses right after launching the store so the prompt is gone when the user comes
		// back.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydato.sleeptalk")));
		dismiss();
	}

	private void sendFeedbackEmail() {

		// ACTION_SENDTO with a mailto URI offers only mail apps in the chooser, and the subject is
		// prefilled.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@app.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Android");

		startActivity(Intent.createChooser(intent, "Send feedback"));
		dismiss();
	}

	private void markRateDismissed() {
		// Only the four second-step answers call this; the close button and the first-step answers
		// leave the flag unset.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("hasDismissedRate_225", true).apply();
	}

	@Override
	public void onResume() {
		// A Show event is sent on every resume, not only on the first display.
		super.onResume();
		StrApplication app = (StrApplication) getActivity().getApplication();
		HitBuilders.EventBuilder tracker = new HitBuilders.EventBuilder();
		tracker.setCategory("Rate_dialog");
		tracker.setAction("Show");
		app.sendEvent(tracker);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// A window feature must be requested before the dialog's content is set, so it is
		// requested here right after creation.
		final Dialog d = super.onCreateDialog(savedInstanceState);

		// hide the default title for Dialog
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return d;
	}

	public static void show(FragmentManager manager) {
		RateDialogFragment dialogFragment = new RateDialogFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment goes into the activity's root content view, and the back stack entry lets
		// the back button remove it.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);

		transaction.add(android.R.id.content, dialogFragment);
		transaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.rate_dialog, container, false);
		// The time is stored in milliseconds since the epoch. It is written again whenever
		// onCreateView runs, for example after the view is recreated.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putLong("showRateDate_225", new Date().getTime()).apply();
		// In the first step, left means the user likes the app and right means they do not. Each
		// branch logs its answer and then rewrites the same views for its second step instead of
		// opening another dialog.
		setupButtons(rootView, "What do you think about Sleep Talk Recorder?", "I love it!", "Could be better", new Runnable() {
			@Override
			public void run() {
				final StrApplication app = (StrApplication) getActivity().getApplication();
				HitBuilders.EventBuilder positiveMetric = new HitBuilders.EventBuilder();
				positiveMetric.setCategory("Rate_dialog");
				positiveMetric.setAction("positive");
				app.sendEvent(positiveMetric);
				// Positive second step: left logs show_rate and opens the store, and right logs
				// cancel_positive and closes. Both mark the prompt as dismissed.
				setupButtons(rootView, "Great! Could you leave us a nice review?\nIt really helps", "Leave a review", "No thanks", new Runnable() {
					@Override
					public void run() {
						markRateDismissed();
						StrApplication app = (StrApplication) getActivity().getApplication();
						HitBuilders.EventBuilder positiveMetric = new HitBuilders.EventBuilder();
						positiveMetric.setCategory("Rate_dialog");
						positiveMetric.setAction("show_rate");
						app.sendEvent(positiveMetric);
						openPlayStore();
					}
				}, new Runnable() {
					@Override
					public void run() {
						markRateDismissed();
						StrApplication app = (StrApplication) getActivity().getApplication();
						HitBuilders.EventBuilder positiveMetric = new HitBuilders.EventBuilder();
						positiveMetric.setCategory("Rate_dialog");
						positiveMetric.setAction("cancel_positive");
						app.sendEvent(positiveMetric);
						dismiss();
					}
				});
			}
		}, new Runnable() {
			@Override
			public void run() {
				final StrApplication app = (StrApplication) getActivity().getApplication();
				HitBuilders.EventBuilder negativeMetric = new HitBuilders.EventBuilder();
				negativeMetric.setCategory("Rate_dialog");
				negativeMetric.setAction("negative");
				app.sendEvent(negativeMetric);
				// Negative second step: left logs send_feedback and opens the mail chooser, and
				// right logs cancel_negative and closes. Both mark the prompt as dismissed.
				setupButtons(rootView, "Could you tell us how we could improve?", "Send feedback!", "No thanks", new Runnable() {
					@Override
					public void run() {
						markRateDismissed();
						StrApplication app = (StrApplication) getActivity().getApplication();
						HitBuilders.EventBuilder negativeMetric = new HitBuilders.EventBuilder();
						negativeMetric.setCategory("Rate_dialog");
						negativeMetric.setAction("send_feedback");
						app.sendEvent(negativeMetric);
						sendFeedbackEmail();
					}
				}, new Runnable() {
					@Override
					public void run() {
						markRateDismissed();
						StrApplication app = (StrApplication) getActivity().getApplication();
						HitBuilders.EventBuilder negativeMetric = new HitBuilders.EventBuilder();
						negativeMetric.setCategory("Rate_dialog");
						negativeMetric.setAction("cancel_negative");
						app.sendEvent(negativeMetric);
						dismiss();
					}
				});
			}
		});
		return rootView;
	}

	/**
	 * Each call replaces the question, the labels and all three click listeners, so calling it
	 * again switches the dialog to the next step. The close listener is the same on every call.
	 */
	private void setupButtons(View rootView, String question, String leftButtonText, String rightButtonText, final Runnable onLeftBtnPressed, final Runnable onRightBtnPressed) {
		View closeBtn = rootView.findViewById(R.id.closeButton);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StrApplication app = (StrApplication) getActivity().getApplication();
				HitBuilders.EventBuilder closeMetric = new HitBuilders.EventBuilder();
				closeMetric.setCategory("Rate_dialog");
				closeMetric.setAction("close_button");
				app.sendEvent(closeMetric);
				dismiss();
			}
		});

		((TextView) rootView.findViewById(R.id.text_question)).setText(question);

		((TextView) rootView.findViewById(R.id.button_left_text)).setText(leftButtonText);

		((TextView) rootView.findViewById(R.id.button_right_text)).setText(rightButtonText);

		rootView.findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLeftBtnPressed.run();
			}
		});
		rootView.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRightBtnPressed.run();
			}
		});
	}
}
