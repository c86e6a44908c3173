/*
 * An ImageView that acts as a three-state check box: it keeps an integer status of 1, 2 or 3,
 * shows the drawable mapped to that status, and on each click flips the status and reports the old
 * and new values to an optional listener. XML attributes can replace all three drawables and the
 * starting status.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class TriCheckBox extends ImageView {

    public interface OnStatusChangeListener {
        void onStatusChanged(TriCheckBox triCheckBox, int prevStatus, int currStatus);
    }

    private OnStatusChangeListener listener;
    /**
     * Default drawables for statuses 1, 2 and 3, which initAttributes may overwrite from XML; only
     * these three keys exist, so setCheckStatus and the status attribute must stay within 1 to 3.
     */
    private Map<Integer, Integer> drawableMap = new HashMap<Integer, Integer>() {
        {
            put(1, R.drawable.fl);
            put(2, R.drawable.fj);
            put(3, R.drawable.fk);
        }
    };
    /**
     * No image is set until initAttributes reads attributes or setCheckStatus runs, so a box
     * created in code with no attributes shows nothing at first.
     */
    private int status = 3;

    public TriCheckBox(Context context) {
        super(context);
        initAttributes(context, null, 0);

    }

    public TriCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public TriCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public void setListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckStatus(int status){
        this.status = status;
        setImageResource(drawableMap.get(this.status));
    }

    public int getCheckStatus(){
        return status;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TriCheckBox, defStyle, 0);
            if (attributes != null) {
                // Attributes are read by index as integers: index 2 feeds status 1, index 3 status
                // 2, index 1 status 3, and index 0 gives the starting status.
                int checkedDrawable = attributes.getInteger(2, R.drawable.fl);
                int partialDrawable = attributes.getInteger(3, R.drawable.fj);
                int uncheckedDrawable = attributes.getInteger(1, R.drawable.fk);
                drawableMap.put(1, checkedDrawable);
                drawableMap.put(2, partialDrawable);
                drawableMap.put(3, uncheckedDrawable);

                status = attributes.getInteger(0, 3);
                setImageResource(drawableMap.get(status));
                attributes.recycle();
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int prevStatus = status;
                // Click cycle: 1 becomes 3, while 3 and 2 both become 1, so status 2 is reached
                // only through setCheckStatus or XML; clicking at 2 reports (2, 1).
                if (1 == status) {
                    status = 3;
                } else if (3 == status || 2 == status) {
                    status = 1;
                }
                // The listener runs before the image changes, so getCheckStatus already returns
                // the new value while the old drawable is still shown.
                if(listener != null){
                    listener.onStatusChanged(TriCheckBox.this, prevStatus, status);
                }
                setImageResource(drawableMap.get(status));

            }
        });
    }
}
