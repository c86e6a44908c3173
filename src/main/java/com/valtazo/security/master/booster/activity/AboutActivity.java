/*
 * Shows an about screen with this app's version and two actions: tapping the title row opens
 * WebPageActivity on a URL read from ServerConfigCache, and tapping the rate row shows a
 * RatingDialog. onCreate inflates the layout and fills the views in initViews before registering
 * this activity as click listener, so onClick can rely on titleView being set. The dialog
 * reference is shared with the dialog's callbacks, which clear it so that a later tap builds a
 * fresh one.
 */
package com.valtazo.security.master.booster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.BaseActivity;
import com.valtazo.security.master.booster.a.WebPageActivity;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.valtazo.security.master.booster.y.BaseDialog;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.RatingDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set when a dialog is built and cleared by each of its three callbacks; while it is set,
     * showRatingDialog builds nothing.
     */
    private RatingDialog ratingDialog;

    private TextView titleView;
    private TextView versionView;


    public static void launch(Context context) {
        // A null context is ignored rather than causing a crash.
        if (context != null) {
            context.startActivity(new Intent(context, AboutActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);
        initViews();
        setClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.n8:
                // The title row doubles as the link, and the page title passed along is that row's
                // current text.
                String url = ServerConfigCache.getValue("", String.class);
                Intent intent = IntentUtils.createIntent(AboutActivity.this, WebPageActivity.class);
                intent.putExtra(EncryptedStrings.EXTRA_URL, url);
                intent.putExtra(EncryptedStrings.EXTRA_TITLE,titleView.getText());
                startActivity(intent);
                break;
            case R.id.n9:
                // Avoids showing a dialog on an activity that is already closing.
                if (!isFinishing()) {
                    showRatingDialog();
                }
                break;

        }
    }

    private void initViews() {
        setTitle(R.string.k3);
        titleView = findView(TextView.class, R.id.n8);
        versionView = findView(TextView.class, R.id.nj);
        // Reads the installed version name of this app's own package and appends it after the
        // label, separated by one space.
        versionView.setText(ResourceHelper.getString(R.string.bv)+" "+ PackageUtils.getVersionName(this, getPackageName()));

        findViewById(R.id.g8).setBackgroundColor(ResourceHelper.getColor(R.color.bz));
        findView(ImageView.class, R.id.d7).setImageResource(R.drawable.f3);
        findView(TextView.class, R.id.pm).setTextColor(ResourceHelper.getColor(R.color.ft));
    }

    private void setClickListeners() {
        setClickListeners(new int[]{R.id.n9, R.id.n8, R.id.mz}, this);
    }
    public void showRatingDialog() {
        // Guard against stacking a second dialog while one built earlier is still referenced.
        if (ratingDialog == null) {
            ratingDialog = new RatingDialog(this, new BaseDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    // Counts confirmations in PrefsStore: read the stored count (0 if absent), add
                    // one and write it back, so a stored 2 becomes 3.
                    int count = PrefsStore.getInt("", 0) + 1;
                    PrefsStore.putInt("", count);
                    ratingDialog = null;
                }

                @Override
                public void onCancel() {
                    // Cancel opens the package URI of this app itself through PackageUtils.
                    PackageUtils.openPackageUri(getPackageName());
                    ratingDialog = null;
                }
            });
            ratingDialog.setListener(new RatingDialog.Listener() {
                @Override
                public void onRate() {
                    // Rating also clears the reference first, then shows a long toast.
                    ratingDialog = null;
                    ToastUtils.showResToast(R.string.a7, Toast.LENGTH_LONG);
                }
            });
            ratingDialog.show();
        }
    }

}
