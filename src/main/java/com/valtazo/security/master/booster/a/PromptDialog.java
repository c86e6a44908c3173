/*
 * Two-button dialog that answers through BaseDialog's notify calls: the open button takes the
 * cancel path and every other click takes the confirm path.
 */
package com.valtazo.security.master.booster.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.y.BaseDialog;

/**
 * Prompt shown when the server config asks for it. The open button calls onCancel (the caller
 * opens the server's link), the close button calls onConfirm.
 */
public class PromptDialog extends BaseDialog implements View.OnClickListener {

    public PromptDialog(Context context, ButtonCallback callback) {
        super(context, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or both lookups return null and setting the
        // listeners throws.
        setContentView(R.layout.prompt_dialog);
        findViewById(R.id.prompt_close).setOnClickListener(this);
        findViewById(R.id.prompt_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the open button, the close button included, falls through to
        // notifyConfirm.
        if (v.getId() == R.id.prompt_open) {
            notifyCancel();
        } else {
            notifyConfirm();
        }
    }
}
