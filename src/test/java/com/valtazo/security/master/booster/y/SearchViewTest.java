/*
 * Builds a SearchView in code inside a plain activity. Text set on its c2 EditText must reach the
 * listener unchanged, while getSearchKey returns it in lower case.
 */
package com.valtazo.security.master.booster.y;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;

import com.valtazo.security.master.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchViewTest {

    @Test
    public void typedTextBecomesLowerCaseKeyAndReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with null attributes, as no layout inflates it here.
        SearchView view = new SearchView(activity, null);
        StringBuilder seen = new StringBuilder();
        view.setSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.append(s);
            }
        });

        ((EditText) view.findViewById(R.id.c2)).setText("Chess Pro");

        // The listener gets "Chess Pro" as typed, while getSearchKey gives "chess pro".
        assertEquals("chess pro", view.getSearchKey());
        assertEquals("Chess Pro", seen.toString());
    }
}
