/*
 * A Dialog base that holds one ButtonCallback and lets subclasses report confirm or cancel through
 * it; after dismissAndClear the callback is null, so later notify calls do nothing.
 */
package com.valtazo.security.master.booster.y;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseDialog extends Dialog {
    protected ButtonCallback callback;

    public interface ButtonCallback {
        void onConfirm();
        void onCancel();
    }

    public BaseDialog(Context context, ButtonCallback callback) {
        super(context);
        this.callback = callback;
    }

    protected final void notifyConfirm() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    protected final void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    protected final void dismissAndClear() {
        dismiss();
        callback = null;
    }

    /**
     * Returns null when resId is not in this dialog's layout; the cast is unchecked, so a wrong T
     * fails at the caller's assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(Class<T> clazz, int resId) {
        View view = this.findViewById(resId);
        if (view == null) return null;
        return (T) view;
    }
}
