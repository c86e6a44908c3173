/*
 * Builds each page by asking the factory for a view, adding that view to the pager's container and
 * using the view itself as the page key.
 */
package com.valtazo.security.master.booster.accessibility;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a fixed number of pages whose views come from a PageFactory.
 */
public class PageAdapter extends PagerAdapter {

    public interface PageFactory {
        View getView(int position);
    }

    private final int count;
    private final PageFactory factory;

    public PageAdapter(int count, PageFactory factory) {
        this.count = count;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = factory.getView(position);
        // The factory may return a view still attached to an earlier parent. addView throws
        // IllegalStateException for such a view, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
