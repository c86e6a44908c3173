/*
 * Shows a BaseFile's name, formatted size, modified time and path in a dialog and reports the
 * user's choice through Listener. setFile must be called before the dialog is first shown, because
 * onCreate reads the file to fill the views; the listener is optional and each callback is skipped
 * when none is set. Tapping k6 reports onOpenFile, tapping ay or cancelling reports onClose, and
 * both taps dismiss and drop the listener.
 */
package com.valtazo.security.master.booster.y;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.media.BaseFile;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.TimeUtils;

public class FileInfoDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    private BaseFile file;
    private Listener listener;
    Context context;
    public  FileInfoDialog(Context context) {
        super(context, R.style.dv);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.jo);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);

        findTypedView(TextView.class, R.id.ou).setText(file.getName());
        findTypedView(TextView.class, R.id.nb).setText(FileSizeFormatter.formatFileSizeWithSuffix(ApplicationEx.getInstance(), file.getSize(), ""));
        // 1000L makes the product a long, so the multiplication cannot overflow int.
        findTypedView(TextView.class, R.id.ne).setText(TimeUtils.formatDateTimeMinute(file.getDateModified() * 1000L));
        findTypedView(TextView.class, R.id.n7).setText(file.getPath());
        findViewById(R.id.ay).setOnClickListener(this);
        findViewById(R.id.k6).setOnClickListener(this);
        setOnCancelListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.k6:
                if(listener!=null) {
                    listener.onOpenFile();
                }
                dismiss();
                // Cleared after dismiss, so a later cancel or tap reaches no listener.
                listener = null;
                break;
            case R.id.ay:
                if(listener!=null) {
                    listener.onClose();
                }
                dismiss();
                listener = null;
                break;
        }
    }

    public void setFile(BaseFile file) {
        this.file = file;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(listener!=null){
            listener.onClose();
        }
    }
    /**
     * Returns null when no view has the id; the cast is unchecked, so a wrong type only fails
     * where the caller uses the result.
     */
    protected <T extends View> T findTypedView(Class<T> viewType, int id) {
        View view = findViewById(id);
        return view == null ? null : (T) view;
    }

    public interface Listener {
        void onClose();

        void onOpenFile();
    }
}
