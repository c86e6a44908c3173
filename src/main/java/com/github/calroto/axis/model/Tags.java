package com.github.calroto.axis.model;

import android.content.Intent;

/**
 * Intent actions and extras of the after-call card's buttons.
 */
public class Tags {
    public static final String actionDial = Intent.ACTION_DIAL;
    public static final String telPrefix = "tel:";
    public static final String actionSend = Intent.ACTION_SEND;
    public static final String actionSendTo = Intent.ACTION_SENDTO;
    public static final String mimeType = "text/plain";
    public static final String extraSubject = Intent.EXTRA_SUBJECT;
    public static final String extraText = Intent.EXTRA_TEXT;
    public static final String extraTitle = Intent.EXTRA_TITLE;
}
