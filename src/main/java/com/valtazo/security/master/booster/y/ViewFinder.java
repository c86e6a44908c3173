package com.valtazo.security.master.booster.y;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

	// Child views are cached in a SparseArray kept as a tag on the parent view
	public static <T extends View> T findViewCached(View parentView, int id) {
		// setTag(int) needs an id-style key with a nonzero top byte, which 0x7F000000 meets. No
		// other code may use this key on the same parent.
		SparseArray<View> viewCache = (SparseArray<View>) parentView.getTag(0x7F000000);
		if (viewCache == null) {
			viewCache = new SparseArray<View>(5);
			parentView.setTag(0x7F000000, viewCache);
		}

		View childView = viewCache.get(id);
		// A missing view is cached as null and searched again on the next call. Found views are
		// never evicted.
		if (childView == null) {
			childView = parentView.findViewById(id);
			viewCache.put(id, childView);
		}

		return (T) childView;
	}

}
