package com.norsazo.newton;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Event to be sent to application to inform the user about something. This can be an error message
 * or some piece of general information or similar.
 */
public class NotificationEvent {
    public final int titleRes;
    public final int messageRes;
    public final DialogInterface.OnClickListener dismissListener;
    public final Context context;

    /**
     * Subclasses override this to change the icon; ErrorEvent uses the alert icon.
     */
    public int getIconRes() {
        return android.R.drawable.ic_dialog_info;
    }

    /**
     * Resource ids of 0 skip that part of the dialog; the context should be able to show a dialog,
     * and without a listener OK just cancels.
     */
    public NotificationEvent(Context context, int titleRes, int messageRes) {
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.dismissListener = null;
    }

    public NotificationEvent(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener dismissListener) {
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.dismissListener = dismissListener;
    }

}
