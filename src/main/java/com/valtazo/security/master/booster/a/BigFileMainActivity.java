/*
 * Scans the device's videos, images, audio, documents and other files, shows each category's total
 * size on its own card, and opens a list of that category's files when the card is tapped.
 * onCreate builds the views with the cards disabled, loads a banner ad and checks storage
 * permission; loadFiles runs only once permission is held or granted, and a refused request leaves
 * the screen through finishOrOpenMain. Each scan callback stores its size and file list in fields,
 * enables its card through a main-thread post and calls updateTotalSize, which sums all five sizes
 * into the header and progress bar. Video and image results share one card, filled only after both
 * flags are set.
 */
package com.valtazo.security.master.booster.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.ads.AdConfig;
import com.valtazo.security.master.booster.ads.AdEventListener;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.media.AudioFile;
import com.valtazo.security.master.booster.media.BaseFile;
import com.valtazo.security.master.booster.media.FileListListener;
import com.valtazo.security.master.booster.media.FileScanner;
import com.valtazo.security.master.booster.media.ImageFile;
import com.valtazo.security.master.booster.media.NormalFile;
import com.valtazo.security.master.booster.media.VideoFile;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationView;
import com.mopub.ads.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the four category cards stays disabled until its scan result has been shown, so a tap
 * never opens a list that is still empty because its scan has not finished.
 */
public class BigFileMainActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {

    private AdIntegrationView adView;
    private String emptyText = "";
    private boolean permissionDenyExit;
    /**
     * Set when loadFiles starts; every result post compares the elapsed time against
     * minLoadingMillis to choose its delay.
     */
    private long startTime;
    /**
     * Sum of all five category sizes, recomputed on every call to updateTotalSize.
     */
    private long scannedSize = 0;
    /**
     * Read once in initViews; a value of zero or less makes the scanned share fall back to zero
     * instead of dividing.
     */
    private long totalSpace;
    private long videoSize = 0;
    private long documentSize = 0;
    private long audioSize = 0;
    private long otherSize = 0;
    private long imageSize = 0;
    /**
     * Together with imageLoaded, gates refreshPreviews so the shared media card is filled only
     * after both scans have reported.
     */
    private boolean videoLoaded;
    private boolean imageLoaded;
    private ArrayList<BaseFile> videoFiles = new ArrayList<>();
    private ArrayList<BaseFile> imageFiles = new ArrayList<>();
    private ArrayList<BaseFile> documentFiles = new ArrayList<>();
    private ArrayList<BaseFile> audioFiles = new ArrayList<>();
    private ArrayList<BaseFile> otherFiles = new ArrayList<>();
    /**
     * Elapsed-time threshold below which result posts wait a fixed 1000 ms rather than appearing
     * at once.
     */
    private long minLoadingMillis = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and loadAd look up their views.
        setContentView(R.layout.bz);
        initViews();
        loadAd();
        initClickListeners();
        // Runs after initViews, because totalSpace must be read before any scan result reaches
        // updateTotalSize. The cards disabled there are re-enabled only by the scan callbacks.
        checkStoragePermission();
    }

    /**
     * Creates and configures the ad view only on the first call; every call, including that first
     * one, then asks it to refresh.
     */
    private void loadAd() {
        if (adView == null) {
            adView = findViewById(R.id.q8);
            adView.setup(this, new AdConfig(AdPlatformConfig.bigFileBannerKey, "",
                    "", AdUnitIds.interstitialAdUnitIdA) {
                @Override
                public int getAdContainerSpaceX() {
                    // Horizontal gap in pixels, also subtracted from the screen width when the
                    // banner width is computed.
                    return DeviceUtils.dpToPx(16);
                }

                @Override
                public int[] getBannerWHInPX(Context context) {
                    // The screen width minus the 16 dp gap is still in pixels when passed to
                    // px2Dp; 2 is subtracted after that conversion, and the height is a fixed 90.
                    int width = DeviceUtil.px2Dp(context, DeviceUtil.getScreenWidth(context) - getAdContainerSpaceX()) - 2;
                    int height = 90;
                    int[] whSizeInPx = new int[2];
                    whSizeInPx[0] = width;
                    whSizeInPx[1] = height;
                    return whSizeInPx;
                }
            }.enableCompact(), new AdEventListener() {

                @Override
                public void onAdLoaded(AdDataContainer adInfo) {
                    // The ad container stays hidden unless an ad actually loads, so no blank area
                    // is shown when none arrives.
                    findViewById(R.id.ak).setVisibility(View.VISIBLE);
                }
            });
        }

        adView.refresh(true);
    }

    private void initViews() {
        // Shows the back control, which onClick routes to finishOrOpenMain.
        findViewById(R.id.i_).setVisibility(View.VISIBLE);
        findView(TextView.class, R.id.pm).setText(ResourceHelper.getString(R.string.cl));
        findView(TextView.class, R.id.pm).setTextColor(ResourceHelper.getColor(R.color.ck));

        // Read before any scan starts, because updateTotalSize divides by it.
        totalSpace = DeviceUtils.getTotalSpace();
        // Other, document, audio and media cards start disabled; the matching scan callbacks
        // re-enable them.
        findViewById(R.id.gc).setEnabled(false);
        findViewById(R.id.ga).setEnabled(false);
        findViewById(R.id.g9).setEnabled(false);
        findViewById(R.id.gb).setEnabled(false);
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }

    private void initClickListeners() {
        // One listener serves the back control and all four cards; onClick tells them apart by
        // view id.
        setClickListeners(new int[]{R.id.i_, R.id.gb, R.id.g9, R.id.ga, R.id.gc}, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_:
                finishOrOpenMain(false);
                break;
            case R.id.gb:
                // The media card opens one list holding videos followed by images; each card
                // passes its own list and its own integer code to BigFileListActivity.
                ArrayList<BaseFile> imagesVideos = new ArrayList<>();
                imagesVideos.addAll(videoFiles);
                imagesVideos.addAll(imageFiles);
                BigFileListActivity.start(this, imagesVideos, 5);
                break;
            case R.id.gc:
                BigFileListActivity.start(this, otherFiles, 3);
                break;
            case R.id.ga:
                BigFileListActivity.start(this, documentFiles, 4);
                break;
            case R.id.g9:
                BigFileListActivity.start(this, audioFiles, 2);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadFiles() {
        // Taken before any scan is started, so each callback measures the time since the whole
        // load began.
        startTime = System.currentTimeMillis();
        FileScanner.scanVideos(this, new FileListListener<VideoFile>() {
            @Override
            public void onFilesLoaded(long size, List<VideoFile> files) {
                videoSize = size;
                // Clearing before addAll means a repeated callback replaces the earlier results
                // rather than appending to them.
                videoFiles.clear();
                videoFiles.addAll(files);
                // The flag must be set before refreshPreviews, which does nothing until both the
                // video and image flags are true.
                videoLoaded = true;
                refreshPreviews();
                updateTotalSize();
            }
        });
        FileScanner.scanImages(this, new FileListListener<ImageFile>() {
            @Override
            public void onFilesLoaded(long size, List<ImageFile> files) {
                // Image results follow the same path as videos: store, set the flag, try the
                // shared media card, then update the total.
                imageSize = size;
                imageFiles.clear();
                imageFiles.addAll(files);
                imageLoaded = true;
                refreshPreviews();
                updateTotalSize();
            }
        });
        FileScanner.scanAudio(this, new FileListListener<AudioFile>() {
            @Override
            public void onFilesLoaded(long size, List<AudioFile> files) {
                // Audio results are stored at once, so a tap on the card opens the current list,
                // while the card itself is revealed by the delayed post.
                audioSize = size;
                audioFiles.clear();
                audioFiles.addAll(files);
                // Delay the result when the scan finished faster than minLoadingMillis
                ThreadUtils.postOnMainDelayed(System.currentTimeMillis() - startTime >= minLoadingMillis ? 0 : 1000, new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.g9).setEnabled(true);
                        findView(TextView.class, R.id.no).setText(FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), audioSize, true));
                        findViewById(R.id.ka).setVisibility(View.GONE);
                        findViewById(R.id.nn).setVisibility(View.VISIBLE);
                    }
                });
                // The header total is updated immediately, so it can change before the delayed
                // card update appears.
                updateTotalSize();
            }
        });
        FileScanner.scanFiles(this, new FileListListener<NormalFile>() {
            @Override
            public void onFilesLoaded(long size, List<NormalFile> files) {
                documentSize = size;
                documentFiles.clear();
                documentFiles.addAll(files);
                // Same delay rule as for audio: if the scan ended 300 ms after startTime, the post
                // waits 1000 ms and the card appears about 1300 ms after the start; at 1200 ms it
                // is posted with no delay.
                ThreadUtils.postOnMainDelayed(System.currentTimeMillis() - startTime >= minLoadingMillis ? 0 : 1000, new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ga).setEnabled(true);
                        // The size text is shown and the card's loading view kb swapped for its
                        // result view np only inside the post, keeping them in step with enabling
                        // the card.
                        findView(TextView.class, R.id.nq).setText(FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), documentSize, true));
                        findViewById(R.id.kb).setVisibility(View.GONE);
                        findViewById(R.id.np).setVisibility(View.VISIBLE);
                    }
                });
                updateTotalSize();
            }
        }, new String[]{
                EncryptedStrings.encryptedString175,
                EncryptedStrings.encryptedString39,
                EncryptedStrings.encryptedString103,
                EncryptedStrings.encryptedString10,
                EncryptedStrings.encryptedString14,
                EncryptedStrings.encryptedString165,
                EncryptedStrings.encryptedString62,
        });
        // A second extension-filtered scan feeds the other-files card and its own size field.
        FileScanner.scanFilesWithExtensions(this, new FileListListener<NormalFile>() {
            @Override
            public void onFilesLoaded(long size, List<NormalFile> files) {
                otherSize = size;
                otherFiles.clear();
                otherFiles.addAll(files);
                ThreadUtils.postOnMainDelayed(System.currentTimeMillis() - startTime >= minLoadingMillis ? 0 : 1000, new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.gc).setEnabled(true);
                        findView(TextView.class, R.id.nu).setText(FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), otherSize, true));
                        findViewById(R.id.kd).setVisibility(View.GONE);
                        findViewById(R.id.nt).setVisibility(View.VISIBLE);
                    }
                });
                updateTotalSize();
            }
        }, new String[]{
                EncryptedStrings.encryptedString79,
                EncryptedStrings.encryptedString102,
                EncryptedStrings.encryptedString174,
                EncryptedStrings.encryptedString170,
        EncryptedStrings.encryptedString166,
        EncryptedStrings.encryptedString95,
        });
    }

    private void updateTotalSize() {
        // Sums all five categories, including any still at their initial zero, so the total grows
        // as each scan reports.
        scannedSize = videoSize + documentSize + audioSize + otherSize + imageSize;
        int usedPercent;
        // Guards against dividing by a total space of zero.
        if (totalSpace > 0) {
            // Multiplying by 100 before dividing keeps whole-percent precision: 32 GB scanned of
            // 128 GB gives 3200 / 128 = 25, whereas 1 GB of 128 GB truncates to 0.
            usedPercent = (int) (scannedSize * 100 / totalSpace);
        } else {
            usedPercent = 0;
        }

        // The formatted size comes back as two strings, shown in two separate text views.
        String[] formatted = FileSizeFormatter.splitFileSize(ApplicationEx.getInstance(), scannedSize, true);
        findView(TextView.class, R.id.pj).setText(formatted[0]);
        findView(TextView.class, R.id.pk).setText(formatted[1]);
        // The primary progress is the device's used percentage from DeviceUtils, while the
        // secondary progress is the scanned share computed above.
        findView(ProgressBar.class, R.id.ke).setProgress((int) DeviceUtils.getUsedPercent());
        // A scanned share of zero is drawn as 1 so a thin sliver still shows; the 1 GB of 128 GB
        // case above ends up here.
        findView(ProgressBar.class, R.id.ke).setSecondaryProgress(usedPercent == 0 ? 1 : usedPercent);
    }

    private void refreshPreviews() {
        // Both the video and image callbacks call this, so it proceeds on whichever call finds
        // both flags set, and on any call after that.
        if (videoLoaded && imageLoaded) {

            ThreadUtils.postOnMainDelayed(System.currentTimeMillis() - startTime >= minLoadingMillis ? 0 : 1000, new Runnable() {
                @Override
                public void run() {
                    // The preview list puts images before videos, so thumbnails prefer images.
                    ArrayList<BaseFile> imagesVideos = new ArrayList<>();
                    imagesVideos.addAll(imageFiles);
                    imagesVideos.addAll(videoFiles);

                    findViewById(R.id.gb).setEnabled(true);
                    findView(TextView.class, R.id.ns).setText(FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), imageSize + videoSize, true));
                    findViewById(R.id.kc).setVisibility(View.GONE);
                    findViewById(R.id.h6).setClickable(false);
                    // Clearing the strip first keeps repeated runs from stacking duplicate
                    // thumbnails.
                    findView(LinearLayout.class, R.id.h5).removeAllViews();
                    // A combined size of zero shows the empty message nr instead of the thumbnail
                    // strip.
                    if (videoSize + imageSize == 0) {
                        findViewById(R.id.nr).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.h6).setVisibility(View.VISIBLE);
                        // With three or more items only two thumbnails are drawn and a count tile
                        // follows; with five items that is two thumbnails and a tile reading 5,
                        // while two items give two thumbnails and no tile.
                        for (int i = 0, count = imagesVideos.size() >= 3 ? 2 : imagesVideos.size(); i < count; i++) {
                            ImageView imageView = new ImageView(BigFileMainActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(88), DeviceUtils.dpToPx(64));
                            params.rightMargin = DeviceUtils.dpToPx(12);
                            imageView.setLayoutParams(params);
                            // Glide is given the application context and each file's path for
                            // loading the thumbnail into its view.
                            Glide.with(ApplicationEx.getInstance())
                                    .load(imagesVideos.get(i).getPath()).into(imageView);
                            findView(LinearLayout.class, R.id.h5).addView(imageView);
                        }
                        if (imagesVideos.size() >= 3) {
                            TextView textView = new TextView(BigFileMainActivity.this);
                            // The tile shows the total number of images and videos, not the number
                            // left out of the strip.
                            textView.setText(FileSizeFormatter.formatNumber(imagesVideos.size()));
                            textView.setBackgroundColor(ResourceHelper.getColor(R.color.ck));
                            textView.setTextColor(ResourceHelper.getColor(R.color.ft));
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(88), DeviceUtils.dpToPx(64));
                            params.gravity = Gravity.CENTER;
                            textView.setLayoutParams(params);
                            findView(LinearLayout.class, R.id.h5).addView(textView);
                        }
                    }
                }
            });
        }
    }

    private void checkStoragePermission() {
        // Scans start at once when permission is already held; otherwise the request result
        // decides.
        if (PermissionHelper.hasStoragePermission()) {
            loadFiles();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        String[] permissions = PermissionHelper.storagePermissions;
        // permissionDenyExit is set only when hasPermissions reports the permissions held;
        // showRationale then leaves the screen instead of retrying.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            permissionDenyExit = true;
        }
        // Request code 209 is the one onDenied and onActivityResult check.
        PermissionHelper.requestPermissions(this, permissions, this, 209);
    }

    @Override
    public void onGranted(int requestCode) {
        loadFiles();
    }

    @Override
    public void onDenied(int requestCode) {
        // Only a denial of this screen's own request leaves the screen.
        if (requestCode == 209) {
            finishOrOpenMain(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The raw result is handed to PermissionHelper with this activity as callback.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void showRationale(int requestCode, PermissionHelper.RetryCallback callback) {
        // The flag is cleared before leaving, so it takes effect for a single rationale call only.
        if (permissionDenyExit) {
            permissionDenyExit = false;
            finishOrOpenMain(false);
        } else if (callback != null) {
            // Retries the request, then shows a long toast with the rationale text.
            callback.onRetry(requestCode);
            ToastUtils.showResToast(R.string.kn, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with code 209 the permission is checked again: granted starts the scans,
        // anything else leaves the screen.
        if (requestCode == 209) {
            if (PermissionHelper.hasStoragePermission()) {
                loadFiles();
            } else {
                finishOrOpenMain(false);
            }
        }
    }
}
