/*
 * Hosts two swipeable tabs, an AppListPage and an AppCleanPage, under a two-tab indicator, and
 * builds them only once storage permission is held. Pages are created in setupPages, either
 * directly from initViews or after the permission flow reports a grant through onGranted or
 * through onActivityResult with code 209. The pages call back into openPackagePage and openFile.
 * The results of those launches return through onActivityResult, which passes each one to the page
 * that asked, but only if that page's tab is still current. onDestroy forwards to every page
 * created.
 */
package com.valtazo.security.master.booster.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AppCleanPage;
import com.valtazo.security.master.booster.accessibility.AppListPage;
import com.valtazo.security.master.booster.accessibility.AppManagerPage;
import com.valtazo.security.master.booster.accessibility.BasePage;
import com.valtazo.security.master.booster.accessibility.PageAdapter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.SlideViewPager;
import com.valtazo.security.master.booster.y.ViewPagerIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,PermissionHelper.PermissionCallback {

    private ViewPager viewPager;

    private List<AppManagerPage> pages = new ArrayList<>();

    /**
     * A null context is ignored; pageIndex 1 opens the second tab, any other value the first.
     */
    public static void start(Context context, int pageIndex) {
        if (context != null) {
            Intent intent = new Intent(context,  AppManagerActivity.class);
            // The index is read back in setupPages after the pages exist, so the requested tab is
            // selected whether the pages are built at once or only after a later permission grant.
            intent.putExtra(EncryptedStrings.EXTRA_PAGE_INDEX, pageIndex);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        initViews();
    }

    private void initViews() {
        findView(TextView.class,R.id.pm).setText(ResourceHelper.getString(R.string.nv));
        findViewById(R.id.mj).setBackgroundColor(ResourceHelper.getColor(R.color.dm));
        List<String> tabNames = Arrays.asList(ResourceHelper.getString(R.string.br), ResourceHelper.getString(R.string.bn));
        viewPager = findView(SlideViewPager.class,R.id.q7);
        findView(ViewPagerIndicator.class,R.id.qe).setVisibleTabCount(2);
        findView(ViewPagerIndicator.class,R.id.qe).setCursorFillTab(true);
        findView(ViewPagerIndicator.class,R.id.qe).setTabItemTitles(tabNames);
        findView(ViewPagerIndicator.class,R.id.qe).setCursorColor(ResourceHelper.getColor(R.color.bz));
        // The pager is linked at index 0 before it has an adapter; the adapter and any jump to tab
        // 1 come later in setupPages.
        findView(ViewPagerIndicator.class,R.id.qe).setViewPager(viewPager, 0);
        // The callbacks are empty; the activity's own pager listener is added in setupPages.
        findView(ViewPagerIndicator.class,R.id.qe).setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int pos) {

            }

            @Override
            public void onPageScrolled(int start, float scale, int offset) {

            }

            @Override
            public void onPageScrollStateChanged(int end) {

            }
        });

        //没有存储权限时先申请权限
        if (!PermissionHelper.hasStoragePermission()) {
            // Without the permission no pages are built yet; the outcome of the request decides
            // whether setupPages runs or the screen closes.
            requestStoragePermission();
        } else {
            setupPages();
        }
    }

    /**
     * Each call appends two pages, so AppListPage sits at index 0 and AppCleanPage at index 1, the
     * order onActivityResult depends on.
     */
    private void setupPages() {
        pages.add(new AppListPage(this, R.layout.bp, false));
        pages.add(new AppCleanPage(this, R.layout.bo, false));
        // The adapter gets only a count and a factory; each page's view is produced on demand by
        // getView below.
        viewPager.setAdapter(new PageAdapter(pages.size(), new PageAdapter.PageFactory() {
            @Override
            public View getView(int pos) {
                // The list holds AppManagerPage but each entry is used as a BasePage; an entry that
                // is not a BasePage throws ClassCastException here.
                BasePage page = (BasePage) pages.get(pos);
                // The check means a page asked for again is not set up a second time.
                if (!page.isInitialized()) {
                    page.ensureReady();
                }
                return page.getRootView();
            }

        }));
        viewPager.addOnPageChangeListener(this);
        // The default of 0 applies when the extra is absent, which leaves the first tab showing.
        int pageIndex = getIntent().getIntExtra(EncryptedStrings.EXTRA_PAGE_INDEX, 0);
        if (1 == pageIndex) {
            // An exception here is dropped and the pager stays on tab 0.
            try {
                viewPager.setCurrentItem(1);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Set only when the request starts while the permissions are already granted. It is one-shot:
     * showRationale clears it and closes the screen instead of retrying.
     */
    private boolean pendingFinish;

    private void requestStoragePermission() {
        String[] permission = PermissionHelper.storagePermissions;
        // This checks the same storagePermissions array the request uses. If it passes although
        // hasStoragePermission failed, a later rationale prompt finishes the screen rather than
        // asking again.
        if (PermissionHelper.hasPermissions(this, permission)) {
            pendingFinish = true;
        }
        // 209 is the code matched in onDenied and in the third branch of onActivityResult.
        PermissionHelper.requestPermissions(this, permission, this, 209);
    }

    public void openPackagePage(String packageName){
        try{
            // packageName is appended to the prefix unchecked; any failure building or launching the
            // intent is dropped silently.
            Uri uri = Uri.parse(EncryptedStrings.PACKAGE_URI_PREFIX + packageName);
            Intent intent = new Intent(EncryptedStrings.PACKAGE_ACTION,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Code 16 brings the result back to onActivityResult, which reloads the list on tab 0.
            startActivityForResult(intent,packagePageRequestCode);
        }catch (Exception ignored){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code belongs to the page that started it, and that page goes on only if its
        // tab is still showing: the app list reloads, the package page opens its next queued file.
        // Indices 0 and 1 follow the order pages are added in setupPages.
        if(requestCode == packagePageRequestCode){
            if(viewPager.getCurrentItem() == 0){
                AppListPage currentPage = (AppListPage)pages.get(0);
                currentPage.reloadApps();
            }
        }else if(requestCode == openFileRequestCode){
            if(viewPager.getCurrentItem() == 1){
                AppCleanPage currentPage = (AppCleanPage)pages.get(1);
                currentPage.processNextPending();
            }
        }else if(requestCode == 209){
            // The permission is checked again here; if it is still missing,
            // finishOrOpenMain(false) ends the screen, the same path onDenied takes.
            if (PermissionHelper.hasStoragePermission()) {
                setupPages();
            } else {
                finishOrOpenMain(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the permission was never granted, pages is empty and nothing is forwarded.
        for (BasePage page : pages) {
            page.onDestroy();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }

    /**
     * Both codes differ from the permission code 209, so onActivityResult can tell the three kinds
     * of launch apart.
     */
    private final int packagePageRequestCode = 16;
    private final int openFileRequestCode = 17;

    /**
     * A null or empty path, or a file that does not exist, does nothing and gives no feedback.
     */
    public void openFile(String file){
        if(!TextUtils.isEmpty(file)){
            File realFile = new File(file);
            if(realFile.exists()){
                try{
                    // The authority is the app's package name plus a suffix. FileProvider throws
                    // when the file lies outside its configured paths, and the catch turns that
                    // into a toast.
                    Uri uri = FileProvider.getUriForFile(this,"com.valtazo.security.master.booster" + EncryptedStrings.PROVIDER_AUTHORITY_SUFFIX, realFile);
                    Intent intent = new Intent(EncryptedStrings.FILE_ACTION);
                    intent.setData(uri);
                    // The read grant lets the receiving app open the content URI without holding
                    // storage permission itself.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The result returns with code 17, so AppCleanPage moves on to its next
                    // pending file.
                    IntentUtils.startActivitySafely(this,intent,openFileRequestCode);
                }catch (Exception e){
                    ToastUtils.showSingleToast(R.string.ma);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the PermissionCallback whose methods follow.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onGranted(int requestCode) {
        // The request code is ignored, so any grant builds the pages.
        setupPages();
    }

    @Override
    public void onDenied(int requestCode) {
        // Only code 209 is handled; a denial for any other code is ignored.
        switch (requestCode) {
            case 209:
                finishOrOpenMain(false);
                break;
        }
    }

    @Override
    public void showRationale(int requestCode, PermissionHelper.RetryCallback callback) {
        // When the flag is not set, a non-null callback retries the request and a long toast is
        // shown; a null callback does nothing.
        if (pendingFinish) {
            pendingFinish = false;
            finish();
        } else {
            if (callback != null) {
                callback.onRetry(requestCode);
                ToastUtils.showResToast(R.string.kn, Toast.LENGTH_LONG);
            }
        }
    }
}
