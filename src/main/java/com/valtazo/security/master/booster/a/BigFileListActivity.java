/*
 * Shows a list of files handed over by start, and lets the user sort, select, delete and open
 * them. initViews copies the intent's list into the shared files list, which backs FileAdapter and
 * which the sort and delete handlers change in place before notifying the adapter. Selection state
 * lives on each BaseFile and is read by bindFile and updateDeleteButton. Deletion removes the
 * entries on the main thread, then deletes them on disk in a background task that posts toasts
 * back to the main thread. Tapping a row opens a FileInfoDialog, whose open callback calls
 * openFile to send a view intent for the file.
 */
package com.valtazo.security.master.booster.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.TimeUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.FileInfoDialog;
import com.valtazo.security.master.booster.media.BaseFile;
import com.valtazo.security.master.booster.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Activity that owns the file list, its adapter and the three comparators used for sorting.
 */
public class BigFileListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays -1 until initViews reads the extra; it picks the header in initViews and the thumbnail
     * in bindFile, where values other than 2 to 5 fall back to defaults.
     */
    private int fileType = -1;
    private String currentPath = "";
    /**
     * One flag shared by the name, time and size sorts, flipped on every sort click whatever the
     * key.
     */
    private boolean sortReversed;

    /**
     * Backing list for FileAdapter; getItemCount reads it directly, so every change must be
     * followed by a notify call.
     */
    private ArrayList<BaseFile> files = new ArrayList();
    private RecyclerView recyclerView;
    private FileAdapter adapter;
    /**
     * Non-null while a FileInfoDialog is showing, which stops showFileActions from opening a
     * second one.
     */
    private FileInfoDialog dialog;

    /**
     * A null context is ignored. The list travels as a Parcelable list extra.
     */
    public static void start(Context context, ArrayList<BaseFile> list, int fileType) {
        if (context != null) {
            Intent intent = IntentUtils.createIntent(context, BigFileListActivity.class);
            intent.putParcelableArrayListExtra(EncryptedStrings.EXTRA_FILE_LIST, list);
            intent.putExtra(EncryptedStrings.EXTRA_FILE_TYPE, fileType);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first because initViews looks up its views.
        setContentView(R.layout.bx);
        initViews();
        initClickListeners();
    }

    private void initViews() {
        files.clear();
        // Needs the list extra that start puts in; if the extras or the list were missing, this
        // line would throw.
        files.addAll((ArrayList) getIntent().getExtras().getParcelableArrayList(EncryptedStrings.EXTRA_FILE_LIST));
        // Ascending modification time is the initial order, which matches sortReversed starting as
        // false.
        Collections.sort(files, new TimeComparator());
        fileType = getIntent().getIntExtra(EncryptedStrings.EXTRA_FILE_TYPE, -1);
        findViewById(R.id.i_).setVisibility(View.VISIBLE);
        findViewById(R.id.em).setVisibility(View.VISIBLE);
        findView(TextView.class, R.id.pm).setTextColor(ResourceHelper.getColor(R.color.ck));
        findView(ImageView.class, R.id.em).setImageResource(R.drawable.fy);

        // The type chooses the fa icon and the pm title; any other value keeps the layout's
        // defaults.
        switch (fileType) {
            case 2:
                findView(ImageView.class, R.id.fa).setImageResource(R.drawable.g8);
                findView(TextView.class, R.id.pm).setText(ResourceHelper.getString(R.string.cf));
                break;
            case 3:
                findView(ImageView.class, R.id.fa).setImageResource(R.drawable.g2);
                findView(TextView.class, R.id.pm).setText(ResourceHelper.getString(R.string.cq));
                break;
            case 4:
                findView(ImageView.class, R.id.fa).setImageResource(R.drawable.g6);
                findView(TextView.class, R.id.pm).setText(ResourceHelper.getString(R.string.cj));
                break;
            case 5:
                findView(ImageView.class, R.id.fa).setImageResource(R.drawable.g7);
                findView(TextView.class, R.id.pm).setText(ResourceHelper.getString(R.string.cm));
                break;
            default:
                break;
        }
        this.recyclerView = findViewById(R.id.h4);
        // May hide em again right after it was made visible above, when the incoming list is
        // empty.
        updateEmptyView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new FileAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Enables o2 at once if any incoming file already reports isSelected.
        updateDeleteButton();
    }


    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }

    private void initClickListeners() {
        // This activity is the listener for all seven views, and onClick dispatches on the view
        // id.
        setClickListeners(new int[]{R.id.i_, R.id.o2, R.id.em, R.id.pf, R.id.pe, R.id.pg, R.id.hi}, this);
    }


    @Override
    public void onClick(View view) {
        // Starts true so the sort cases below can flip sortReversed by only ever setting it to
        // false.
        boolean reversed = true;
        switch (view.getId()) {
            case R.id.i_:
                finishOrOpenMain(false);
                return;
            case R.id.em:
                findViewById(R.id.hi).setVisibility(View.VISIBLE);
                return;
            case R.id.hi:
                findViewById(R.id.hi).setVisibility(View.GONE);
                return;
            case R.id.o2:
                // Disabled at once; updateDeleteButton below keeps it disabled, because no
                // selected file is left in the list after the removal.
                findView(TextView.class, R.id.o2).setEnabled(false);
                final ArrayList selectedFiles = new ArrayList();
                // Walks backwards so a removal never shifts an element that has not yet been
                // visited.
                for (int i = files.size() - 1; i >= 0; i--) {
                    BaseFile baseFile = files.get(i);
                    if (baseFile.isSelected()) {
                        files.remove(baseFile);
                        selectedFiles.add(baseFile);
                    }
                }
                // The UI is refreshed before any disk work, so the list no longer shows these
                // files even if deleting them fails later.
                updateDeleteButton();
                adapter.notifyDataSetChanged();
                updateEmptyView();
                // Delete the checked files in the background and broadcast each removed path
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Declared outside the try so the broadcast below can use it after the
                        // delete attempt.
                        File file;
                        Iterator it = selectedFiles.iterator();
                        while (it.hasNext()) {
                            BaseFile baseFile = (BaseFile) it.next();
                            try {
                                file = new File(baseFile.getPath());
                                // A toast is shown for each file deleted; when delete returns
                                // false there is no toast, but the broadcast below is still sent.
                                if (file.delete()) {
                                    ThreadUtils.postOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BigFileListActivity.this, ResourceHelper.getString(R.string.ci), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // An exception, such as a null path reaching new File, shows the
                                // ch toast and skips the broadcast through continue.
                                ThreadUtils.postOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BigFileListActivity.this, ResourceHelper.getString(R.string.ch), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                continue;
                            }
                            try {
                                // Sent for every file that got past the delete attempt, and any
                                // error is ignored.
                                sendBroadcast(new Intent(EncryptedStrings.ACTION_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                            } catch (Exception e2) {
                            }
                        }
                    }
                });
                return;
            case R.id.pe:
                findViewById(R.id.hi).setVisibility(View.GONE);
                // Example: the first sort click sets sortReversed true and gives a descending
                // order; the next click on any sort key sets it false and gives ascending.
                if (sortReversed) {
                    reversed = false;
                }
                sortReversed = reversed;
                Comparator nameComparator = new NameComparator();
                // Collections.sort is stable, but the reverse that follows also reverses the order
                // of ties.
                Collections.sort(files, nameComparator);
                if (sortReversed) {
                    Collections.reverse(files);
                }
                adapter.notifyDataSetChanged();
                return;
            case R.id.pf:
                findViewById(R.id.hi).setVisibility(View.GONE);
                if (sortReversed) {
                    reversed = false;
                }
                sortReversed = reversed;
                Comparator timeComparator = new TimeComparator();
                Collections.sort(files, timeComparator);
                if (sortReversed) {
                    Collections.reverse(files);
                }
                adapter.notifyDataSetChanged();
                return;
            case R.id.pg:
                findViewById(R.id.hi).setVisibility(View.GONE);
                if (sortReversed) {
                    reversed = false;
                }
                sortReversed = reversed;
                // Same toggle as the name and time cases, so switching keys still alternates the
                // direction.
                Comparator sizeComparator = new SizeComparator();
                Collections.sort(files, sizeComparator);
                if (sortReversed) {
                    Collections.reverse(files);
                }
                adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public class FileAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Only one view type exists, so viewType is ignored.
            return inflateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFile((FileViewHolder) viewHolder, position);
        }

        public FileViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new FileViewHolder(LayoutInflater.from(ApplicationEx.getInstance()).inflate(R.layout.by, viewGroup, false));
        }

        public void bindFile(FileViewHolder viewHolder, int position) {
            final BaseFile baseFile = files.get(position);
            viewHolder.nameView.setText(baseFile.getName());
            viewHolder.sizeView.setText(FileSizeFormatter.formatFileSizeWithSuffix(ApplicationEx.getInstance(), baseFile.getSize(), ""));
            // The stored value is scaled by 1000 before formatting; a stored 1500 becomes 1500000.
            viewHolder.dateView.setText(TimeUtils.formatDateTimeMinute(baseFile.getDateModified() * 1000L));
            // The checkbox image mirrors the selection flag kept on the BaseFile.
            if (baseFile.isSelected()) {
                viewHolder.checkBox.setImageResource(R.drawable.ga);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.gb);
            }
            // Type 5 loads a thumbnail from the file path through Glide; types 4 and 2 get fixed
            // drawables, and all other types get fx.
            if (fileType == 5) {
                Glide.with(ApplicationEx.getInstance()).load(baseFile.getPath()).into(viewHolder.thumbnail);
            } else if (fileType == 4) {
                viewHolder.thumbnail.setImageResource(R.drawable.fv);
            } else if (fileType == 2) {
                viewHolder.thumbnail.setImageResource(R.drawable.fw);
            } else {
                viewHolder.thumbnail.setImageResource(R.drawable.fx);
            }
            // Listeners are set again on every bind because holders are recycled; each closure
            // captures the file for this position.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFileActions(baseFile);
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the selection, rebinds all rows so the checkbox images update, and
                    // then rechecks whether o2 should be enabled.
                    baseFile.setSelected(!baseFile.isSelected());
                    notifyDataSetChanged();
                    updateDeleteButton();
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Looks up the row's views once, at inflation, so binds do not repeat findViewById.
         */
        class FileViewHolder extends RecyclerView.ViewHolder {
            private ImageView checkBox;
            private View contentView;
            private TextView dateView;
            private TextView nameView;
            private TextView sizeView;
            private ImageView thumbnail;

            public FileViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.cu);
                nameView = view.findViewById(R.id.mt);
                sizeView = view.findViewById(R.id.nb);
                dateView = view.findViewById(R.id.ne);
                checkBox = view.findViewById(R.id.f0);
                contentView = view.findViewById(R.id.g_);
            }
        }
    }

    /**
     * Sorts by size; a null on either side counts as equal.
     */
    class SizeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSize((BaseFile) lhs, (BaseFile) rhs);
        }

        public int compareSize(BaseFile lhs, BaseFile rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            // Orders ascending by getSize().
            return lhs.getSize() < rhs.getSize() ? -1 : (lhs.getSize() == rhs.getSize() ? 0 : 1);
        }
    }

    class NameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareName((BaseFile) lhs, (BaseFile) rhs);
        }

        /**
         * Null files or null names compare as equal; otherwise the comparison ignores case, so
         * "apple" sorts before "Banana".
         */
        public int compareName(BaseFile lhs, BaseFile rhs) {
            if (lhs == null || rhs == null || lhs.getName() == null || rhs.getName() == null) {
                return 0;
            }
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }

    class TimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTime((BaseFile) lhs, (BaseFile) rhs);
        }

        /**
         * Long.compare avoids the overflow that subtracting two longs could cause.
         */
        public int compareTime(BaseFile lhs, BaseFile rhs) {
            if (lhs == null) {
                return 0;
            }
            // Orders ascending by getDateModified(); it is also the initial order applied in
            // initViews.
            return Long.compare(lhs.getDateModified(), rhs.getDateModified());
        }
    }

    /**
     * Called after the initial load and after each delete; an empty list hides the recycler view,
     * em and o2 together.
     */
    private void updateEmptyView() {
        if (files.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findView(ImageView.class, R.id.em).setVisibility(View.GONE);
            findView(TextView.class, R.id.o2).setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        findView(ImageView.class, R.id.em).setVisibility(View.VISIBLE);
        findView(TextView.class, R.id.o2).setVisibility(View.VISIBLE);
    }

    private void updateDeleteButton() {
        // Disabled first, then enabled at the first selected file found, where scanning stops; an
        // empty list leaves it disabled.
        findView(TextView.class, R.id.o2).setEnabled(false);
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            if (((BaseFile) it.next()).isSelected()) {
                findView(TextView.class, R.id.o2).setEnabled(true);
                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The first back press hides hi if it is showing; only a back press while it is hidden
        // leaves through finishOrOpenMain.
        if (findViewById(R.id.hi).getVisibility() == View.VISIBLE) {
            findViewById(R.id.hi).setVisibility(View.GONE);
        } else {
            finishOrOpenMain(false);
        }
    }

    public void showFileActions(final BaseFile file) {
        // Does nothing while the activity is finishing or a dialog is already open.
        if (!isFinishing() && dialog == null) {
            dialog = new FileInfoDialog(this);
            dialog.setFile(file);
            dialog.setListener(new FileInfoDialog.Listener() {
                @Override
                public void onClose() {
                    // Clearing the field allows the next row tap to open a new dialog.
                    dialog = null;
                }

                @Override
                public void onOpenFile() {
                    openFile(file);
                    // Cleared after opening so a later tap can show the dialog again.
                    dialog = null;
                }
            });
            dialog.show();
        }
    }

    private void openFile(BaseFile file) {
        // A null or empty MIME type shows the o4 toast, and no intent is built.
        if (StringUtil.isNullOrEmpty(file.getMimeType())) {
            Toast.makeText(this, ResourceHelper.getString(R.string.o4), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent intent = new Intent(EncryptedStrings.ACTION_OPEN_FILE);
            intent.addCategory(EncryptedStrings.CATEGORY_OPEN_FILE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From API 24 on, file paths are shared through the FileProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces the flags set earlier, so on this path only the read grant
                // remains.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File localFile = new File(file.getPath());
                // The authority is the package name plus a suffix; getUriForFile throws when no
                // matching provider path covers the file, and the catch below handles that.
                uri = FileProvider.getUriForFile(ApplicationEx.getInstance(), ApplicationEx.getInstance().getApplicationContext().getPackageName() + EncryptedStrings.PROVIDER_AUTHORITY_SUFFIX, localFile);
            } else {
                // Before API 24 the path is joined directly onto a prefix string.
                uri = Uri.parse(EncryptedStrings.FILE_URI_PREFIX + file.getPath());
            }

            intent.setDataAndType(uri, file.getMimeType());
            startActivity(intent);
        } catch (Exception e) {
            // Any failure here, including no activity able to handle the intent, shows the same
            // toast as a missing MIME type.
            Toast.makeText(this, ResourceHelper.getString(R.string.o4), Toast.LENGTH_LONG).show();
        }
    }
}
