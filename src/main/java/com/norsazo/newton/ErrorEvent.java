package com.norsazo.newton;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Event to be sent to application to inform the user about a error condition.
 * This is similar to showing a notification, but it blocks.
 */
public class ErrorEvent extends NotificationEvent {

    public ErrorEvent(Context context, int messageRes) {
        // Uses the platform alert title and alert icon, so every error looks the same; the dismiss
        // listener may be null.
        super(context, android.R.string.dialog_alert_title, messageRes);
    }

    public ErrorEvent(Context context, int messageRes, DialogInterface.OnClickListener dismissListener) {
        super(context, android.R.string.dialog_alert_title, messageRes, dismissListener);
    }

    @Override
    public int getIconRes() {
        return android.R.drawable.ic_dialog_alert;
    }

}  // class ErrorEvent
