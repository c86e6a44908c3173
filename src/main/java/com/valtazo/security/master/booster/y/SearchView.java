/*
 * A search box widget that inflates its own layout, keeps a lower-cased copy of the typed text for
 * callers to read through getSearchKey, and forwards every text change to one SearchViewListener.
 * setSearchViewListener must be called before the user types, because the watcher calls the
 * listener without a null check.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valtazo.security.master.booster.R;

public class SearchView extends LinearLayout {

    private EditText searchInput;
    /**
     * Starts empty, so getSearchKey returns an empty string rather than null before any typing.
     */
    private String searchKey = "";

    private SearchViewListener listener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are dropped and addView gives
        // it this LinearLayout's default params.
        View view = inflater.inflate(R.layout.c5, null);
        addView(view);

        LinearLayout inputFrame = findViewById(R.id.hz);
        // The inner frame is resized after inflation to fill the width and wrap its height,
        // whatever the layout file set.
        inputFrame.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        inputFrame.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        searchInput = findViewById(R.id.c2);
        searchInput.clearFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Appending "" turns the CharSequence into a String; lower-casing lets callers
                // compare without regard to case, e.g. typing "WiFi" stores "wifi".
                searchKey = (s + "").toLowerCase();

                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field focuses it, removes the hint and shows the cursor; nothing
                // here restores the hint later.
                searchInput.requestFocus();
                searchInput.setHint(null);
                searchInput.setCursorVisible(true);
            }
        });
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public interface SearchViewListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
