/*
 * Shows an overlay page after a call for one phone number. onCreate copies the public phone,
 * callType and duration fields into private copies and records a show time and count in
 * preferences. It then runs bindViews, which fills texts and images from DescriptionStore, formats
 * the duration, sets the contact photo and wires the call, SMS and share rows. Each of those rows
 * starts an intent and then calls exitWithReason(Tier.A). bindListeners then shows the number and
 * wires a toggle panel that flips AFTER_CALL_ENABLED together with the ad controller's active flag
 * for this page's destination.
 */
package com.github.calroto.axis.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.calroto.axis.R;
import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.task.TaskRunner;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.Dimens;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.model.Tags;
import com.github.calroto.axis.monitor.DescriptionStore;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.speedtest.OverlayPage;
import com.github.calroto.axis.speedtest.CV;

import java.text.DecimalFormat;

/**
 * Also acts as the click listener for the close button rlencenc; its onClick calls
 * exitWithReason(Tier.B).
 */
public class AfterCallPage extends OverlayPage implements View.OnClickListener {

    private RelativeLayout moreLayout;
    private ImageView callTypeIcon;
    private TextView phoneText;
    private CV photo;
    private TextView durationText;
    private String shownNumber = "";
    /**
     * Callers must assign this before onCreate runs, because it is read only once there; later
     * changes do not reach the views.
     */
    public String phone;
    private int shownCallType = 0;
    public int callType;
    private long elapsedMillis = 0L;
    public long duration;
    private LinearLayout callLayout;
    private LinearLayout smsLayout;
    private LinearLayout shareLayout;
    /**
     * Pads each time part to at least two digits: 5 gives "05", 0 gives "00", and 123 stays "123".
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");
    private Context context;

    public AfterCallPage(Context context) {
        super(context);
        this.context = context;
        // This destination is the key used below for AdController.getPlacementConfig and
        // setActive.
        this.destination = Destination.G;
    }

    /**
     * A null uri leaves the view untouched, so the image loaded earlier in bindViews stays. Only
     * an exception thrown synchronously by the first Glide call triggers the fallback load of the
     * "r6" image.
     */
    private void loadImage(ImageView imageView, Uri uri) {
        if(uri != null) {
            try {
                Glide.with(context)
                        .load(uri)
                        .into(imageView);
            } catch (Exception e) {
                Glide.with(context)
                        .load(DescriptionStore.getInstance().getDescription("r6"))
                        .into(imageView);
            }
        }
    }

    private void bindViews() {
        ((TextView)findViewById(R.id.tvasdf23)).setText(DescriptionStore.getInstance().getDescription("c9"));
        ((TextView)findViewById(R.id.tasdfasdfc)).setText(DescriptionStore.getInstance().getDescription("b1"));
        ((TextView)findViewById(R.id.tv_m_ec_me)).setText(DescriptionStore.getInstance().getDescription("cc10"));
        ((TextView)findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));
        // findView needs the layout that onCreate inflates with setContentView before calling this
        // method.
        moreLayout = findView(RelativeLayout.class,R.id.laccceac);
        findViewById(R.id.rlencenc).setOnClickListener(this);
        callTypeIcon = findView(ImageView.class,R.id.iv_easdfasf);
        phoneText = findView(TextView.class,R.id.tv_ccc);
        photo = findView(CV.class,R.id.layouxxxx);
        durationText = findView(TextView.class,R.id.tv_asdasdasdasdf);
        callLayout = findView(LinearLayout.class,R.id.llcccc);
        shareLayout = findView(LinearLayout.class,R.id.ll_aaaa);
        int hour, min, sec;
        // Worked example for the three lines below: 3,725,000 ms gives hour 1, min 2 (125,000 ms
        // remaining) and sec 5 (3,725,000 % 60,000 = 5,000), shown as "01:02:05". Hours are never
        // wrapped into days.
        hour = (int) (elapsedMillis / (1000 * 60 * 60));
        min = (int) ((elapsedMillis % (1000 * 60 * 60)) / (1000 * 60));
        sec = (int) ((elapsedMillis % (1000 * 60)) / 1000);
        durationText.setText(timeFormat.format(hour) + ":" + timeFormat.format(min) + ":" + timeFormat.format(sec));
        smsLayout = findView(LinearLayout.class,R.id.llmscx);
        // Bind images using Glide
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("r6")).into(photo);
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("f20")).into(callTypeIcon);
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("f18")).into(((ImageView)findViewById(R.id.iv_bxxx)));
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("f19")).into(((ImageView)findViewById(R.id.iv_bbb_45)));
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("f22")).into(((ImageView)findViewById(R.id.iv_bbb_4545)));
        findViewById(R.id.layout_root_view).setBackgroundColor(getResources().getColor(R.color.color_FF1585E9));
        findViewById(R.id.asd_1).setBackground(getResources().getDrawable(R.drawable.c33));
        findViewById(R.id.asd_22).setBackground(getResources().getDrawable(R.drawable.s12_c13));
        int closeDelay = AdController.getInstance()
                .getPlacementConfig(destination).closeDelay;
        // Both values come from the same placement config; with percent 30, Math.random()*100
        // falls below 30 for about 30% of showings.
        int percent = AdController.getInstance()
                .getPlacementConfig(destination).closeDelayPercent;
        // With the configured chance, the close button is hidden and shown again after the delay
        if (Math.random()*100 < percent) {
            // INVISIBLE keeps the button's layout space, so the top-margin change below still
            // applies while it is hidden.
            findViewById(R.id.rlencenc).setVisibility(View.INVISIBLE);
            TaskRunner.postToMainDelayed(closeDelay, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rlencenc).setVisibility(View.VISIBLE);
                }
            });
        }
        // The cast assumes rlencenc sits inside a RelativeLayout. The top margin equal to the
        // status-bar height places the close button below the status bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findView(RelativeLayout.class,R.id.rlencenc).getLayoutParams();
        lp.topMargin = Dimens.getStatusBarHeight(context);
        findView(RelativeLayout.class,R.id.rlencenc).setLayoutParams(lp);
        // The contact lookup runs a content-resolver query on the thread calling onCreate.
        loadImage(photo, lookupPhotoUri(shownNumber));
        // This overrides the call-type icon loaded above. Any other call type keeps the "f20" image.
        switch (shownCallType) {
            case 1:
                Glide.with(context).load(DescriptionStore.getInstance().getDescription("r1")).into(callTypeIcon);
                break;
            case 2:
                Glide.with(context).load(DescriptionStore.getInstance().getDescription("f20")).into(callTypeIcon);
                break;
            case 3:
                Glide.with(context).load(DescriptionStore.getInstance().getDescription("f33")).into(callTypeIcon);
                break;
        }
        // transform as written here returns its argument, so the share row is hidden only if a
        // subclass override returns a non-empty value different from the number.
        String transform = transform(shownNumber);
        if (!TextUtils.isEmpty(transform) && !shownNumber.equals(transform)) {
            shareLayout.setVisibility(View.GONE);
        }
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Tags.actionDial);
                intent.setData(Uri.parse(Tags.telPrefix + shownNumber));
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                exitWithReason(Tier.A);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the raw number as the text extra, with empty subject and title.
                Intent intent = new Intent(Tags.actionSend);
                intent.setType(Tags.mimeType);
                intent.putExtra(Tags.extraSubject, "");
                intent.putExtra(Tags.extraText, shownNumber);
                intent.putExtra(Tags.extraTitle, "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                exitWithReason(Tier.A);
            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Tags.actionSendTo);
                // Opens an SMS composer addressed to the number with an empty body.
                intent.setData(Uri.parse("smsto:" + shownNumber));
                intent.putExtra("sms_body", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                exitWithReason(Tier.A);
            }
        });
    }

    private void bindListeners() {
        // Must run after bindViews, which assigns phoneText and moreLayout; both are still null
        // before it runs.
        phoneText.setText(displayText(shownNumber));
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the toggle panel; the panel's own click handler or a tap on the root view
                // hides it again.
                findView(LinearLayout.class,R.id.lcontent).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.lcontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default of true means the first tap disables the page when nothing is stored
                // yet.
                if(PrefsStore.getBoolean(context, Constants.AFTER_CALL_ENABLED, true)) {
                    // turn off btn
                    PrefsStore.putBoolean(context, Constants.AFTER_CALL_ENABLED, false);
                    findView(TextView.class,R.id.asdfasdf).setText(DescriptionStore.getInstance().getDescription("aa2"));
                    AdController.getInstance().setActive(destination, false);
                    // Only disabling records DISABLED_TIME; enabling leaves the last stored value
                    // in place.
                    PrefsStore.putLong(context, Constants.DISABLED_TIME, System.currentTimeMillis());
                } else {
                    // turn on btn
                    findView(TextView.class,R.id.asdfasdf).setText(DescriptionStore.getInstance().getDescription("aa1"));
                    // Enabling sets the ad flag before the preference; disabling writes the
                    // preference first. Both branches end with both values in agreement.
                    AdController.getInstance().setActive(destination, true);
                    PrefsStore.putBoolean(context, Constants.AFTER_CALL_ENABLED, true);
                }
                // Both branches close the panel after a single toggle.
                findViewById(R.id.lcontent).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.layout_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the page background only dismisses an open panel and does nothing else.
                if(findViewById(R.id.lcontent).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.lcontent).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Public and non-final, so subclasses can replace it; displayText and the share-row check in
     * bindViews both go through it.
     */
    public String transform(String phoneNumber) {
        return phoneNumber;
    }

    /**
     * Falls back to the raw number when transform returns null or an empty string.
     */
    public String displayText(String phoneNumber) {
        String transform = transform(phoneNumber);
        return TextUtils.isEmpty(transform) ? phoneNumber : transform;
    }

    /**
     * Encodes the number into a PhoneLookup filter URI and returns the PHOTO_URI of the first
     * matching row. It returns null when there is no match or when any exception occurs. The
     * finally block closes the cursor on every path, including the early return inside the loop.
     */
    public Uri lookupPhotoUri(String phoneNumber) {
        Cursor cursor = null;
        String imgUri = null;
        try {
            final String phone = Uri.encode(phoneNumber);
            final String[] projection = new String[]{
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts._ID};
            cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phone),
                    projection, null, null, null);
            // The loop body returns on its first pass, so at most one row is read.
            while (cursor.moveToNext()) {
                imgUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI));
                return Uri.parse(imgUri);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onCreate() {
        // The public fields phone, callType and duration must be set before this runs; they are
        // copied here because bindViews and bindListeners read only the private copies.
        setContentView(R.layout.m2);
        shownNumber = phone;
        shownCallType = callType;
        elapsedMillis = duration;
        // Each showing stores its time and increments AFTER_CALL_SHOW_COUNT, which starts from 0 when nothing
        // is stored yet.
        PrefsStore.putLong(context, Constants.AFTER_CALL_LAST_SHOW_TIME, System.currentTimeMillis());
        PrefsStore.putInt(context, Constants.AFTER_CALL_SHOW_COUNT, PrefsStore.getInt(context, Constants.AFTER_CALL_SHOW_COUNT, 0) + 1);
        // bindViews must run before bindListeners because it assigns the fields that bindListeners
        // uses.
        bindViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Only rlencenc is registered with this listener, in bindViews.
        if (v.getId() == R.id.rlencenc) {
            exitWithReason(Tier.B);
        }
    }
}
