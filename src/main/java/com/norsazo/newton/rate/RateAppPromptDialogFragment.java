/*
 * Builds the rating dialog from a layout and ties each button to the listener with the matching
 * SelectedOption. The Twitter and Facebook buttons are shown only when SocialEngagement reports an
 * account, and the divider is hidden when neither account is set. If no listener was set, it makes
 * its own RateAppPrompt for the current activity.
 */
package com.norsazo.newton.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseDialogFragment;

import javax.inject.Inject;

public class RateAppPromptDialogFragment extends BaseDialogFragment {

    /**
     * Must be injected before onCreateDialog, which uses it for the account checks and to build
     * the fallback prompt.
     */
    @Inject
    SocialEngagement socialEngagement;

    @Override
    protected String getAnalyticsName() {
        return "RateAppPrompt";
    }

    // Selected options
    public enum SelectedOption {RATE,REMIND,NO_THANKS,TWITTER,FACEBOOK};

    public interface RateAppPromptDialogListener {
        /**
         * The fragment is passed along so the listener can dismiss it once it has handled the
         * choice.
         */
        void onClick(DialogFragment dialog, SelectedOption option);
    }

    /**
     * Set by the prompt that shows the dialog; a dialog that the system recreates, e.g. after a
     * rotation, answers through a new prompt for its activity.
     */
    private RateAppPromptDialogListener listener;

    public void setRateAppPromptDialogListener(RateAppPromptDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) {
            // The fallback prompt keeps its default thresholds and debug off; only its onClick is
            // used here.
            listener = new RateAppPrompt(getActivity(), socialEngagement);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String appname = getString(R.string.app_name);
        // The app name is formatted into the title string resource.
        builder.setTitle(getString(R.string.title_rating, appname));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, because the builder attaches the view to the dialog later.
        View view = inflater.inflate(R.layout.dialog_rate_app_prompt, null);

        // Rate button
        Button btnRate = (Button) view.findViewById(R.id.button_rating_rate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the button is clicked, not when the dialog is
                // built.
                listener.onClick(RateAppPromptDialogFragment.this,SelectedOption.RATE);
            }
        });

        // Remind button
        Button btnRemind = (Button) view.findViewById(R.id.button_rating_remind);
        btnRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(RateAppPromptDialogFragment.this,SelectedOption.REMIND);
            }
        });

        // No thanks button
        Button btnNoThanks = (Button) view.findViewById(R.id.button_rating_no_thanks);
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(RateAppPromptDialogFragment.this,SelectedOption.NO_THANKS);
            }
        });

        // Twitter
        Button btnTwitter = (Button)view.findViewById(R.id.button_social_twitter);
        if (socialEngagement.hasTwitterAccount()) {
            // The label is formatted with the handle, so a configured name "newton" shows as
            // "@newton".
            btnTwitter.setText(getResources().getString(R.string.button_social_follow_twitter, socialEngagement.getTwitterHandle()));

            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(RateAppPromptDialogFragment.this,SelectedOption.TWITTER);
                }
            });
        } else {
            // GONE also removes the button's space from the layout.
            btnTwitter.setVisibility(View.GONE);
        }

        // Facebook
        Button btnFacebook = (Button)view.findViewById(R.id.button_social_facebook);
        if (socialEngagement.hasFacebookAccount()) {
            btnFacebook.setText(getResources().getString(R.string.button_social_like_facebook));

            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(RateAppPromptDialogFragment.this,SelectedOption.FACEBOOK);
                }
            });
        } else {
            btnFacebook.setVisibility(View.GONE);
        }

        if (!(socialEngagement.hasFacebookAccount() || socialEngagement.hasTwitterAccount())) {
            // The divider is hidden only when both social buttons are gone.
            View line = view.findViewById(R.id.line);
            line.setVisibility(View.GONE);
        }

        builder.setView(view);

        return builder.create();
    }
}
