/*
 * Runs a five-star rating prompt on top of BaseDialog, whose notifyConfirm, notifyCancel and
 * dismissAndClear handle the plain buttons. Each star tap sets rating to its position and redraws
 * the stars, and the av button stays disabled until a star is picked. Pressing av with five stars
 * swaps the gt panel for gu and keeps the dialog open; with one to four it calls Listener.onRate
 * and closes. A back press or outside touch counts as cancel and takes the same notifyConfirm path
 * as at and as.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.security.master.booster.R;

import java.util.ArrayList;

public class RatingDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * 0 means no star picked yet; the star handlers set 1 to 5.
     */
    private int rating = 0;
    /**
     * Ordered as the star ids f4 to f8, so index i is the star for rating i + 1.
     */
    private ArrayList<ImageView> starViews = new ArrayList<>();

    private Listener listener;

    public interface Listener {
        void onRate();
    }

    public RatingDialog(Context context, ButtonCallback callback) {
        super(context, callback);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.jp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_);

        findViewById(R.id.at).setOnClickListener(this);
        findViewById(R.id.au).setOnClickListener(this);
        findViewById(R.id.f4).setOnClickListener(this);
        findViewById(R.id.f5).setOnClickListener(this);
        findViewById(R.id.f6).setOnClickListener(this);
        findViewById(R.id.f7).setOnClickListener(this);
        findViewById(R.id.f8).setOnClickListener(this);
        findViewById(R.id.av).setOnClickListener(this);
        findViewById(R.id.as).setOnClickListener(this);
        setOnCancelListener(this);

        // initStars needs the layout set above; the gt panel shows first and gu stays hidden until
        // av is pressed with five stars.
        initStars();
        findViewById(R.id.gu).setVisibility(View.GONE);
        findViewById(R.id.gt).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at:
            case R.id.as: {
                notifyConfirm();
                dismissAndClear();
                break;
            }
            case R.id.au: {
                notifyCancel();
                dismissAndClear();
                break;
            }
            case R.id.av: {
                // Five stars keep the dialog open and only switch panels; the listener is not
                // called on this path.
                if (rating == 5) {
                    findViewById(R.id.gu).setVisibility(View.VISIBLE);
                    findViewById(R.id.gt).setVisibility(View.GONE);
                } else {
                    if (listener != null) {
                        listener.onRate();
                    }
                    dismissAndClear();
                }
                break;
            }
            case R.id.f4: {
                rating = 1;
                updateStars();
                break;
            }
            case R.id.f5: {
                rating = 2;
                updateStars();
                break;
            }
            case R.id.f6: {
                rating = 3;
                updateStars();
                break;
            }
            case R.id.f7: {
                rating = 4;
                updateStars();
                break;
            }
            case R.id.f8: {
                rating = 5;
                updateStars();
                break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling reports through notifyConfirm, not notifyCancel, so only au takes the cancel
        // path.
        notifyConfirm();
        dismissAndClear();
    }

    private void initStars() {
        starViews.clear();
        starViews.add(findViewById(R.id.f4));
        starViews.add(findViewById(R.id.f5));
        starViews.add(findViewById(R.id.f6));
        starViews.add(findViewById(R.id.f7));
        starViews.add(findViewById(R.id.f8));
        updateStars();
    }

    private void updateStars() {
        // With rating 0 the button stays disabled and the star images are left as the layout set
        // them.
        findViewById(R.id.av).setEnabled(rating > 0);
        if (rating > 0) {
            // All five first get jb, then the first rating stars get jc; for rating 3, stars 1 to
            // 3 show jc and 4 and 5 show jb.
            for (int i = 0; i < starViews.size(); i++) {
                starViews.get(i).setImageResource(R.drawable.jb);
            }
            for (int i = 0; i < rating; i++) {
                starViews.get(i).setImageResource(R.drawable.jc);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
