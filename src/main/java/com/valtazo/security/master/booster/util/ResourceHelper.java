package com.valtazo.security.master.booster.util;

import android.graphics.drawable.Drawable;

/**
 * Static accessors that look up resources through ApplicationEx.getInstance(), so callers need no
 * Context of their own.
 */
public class ResourceHelper {

    // Beneath are flexible methods to get specific data from application resource

    /**
     * Use this method to get string from /res/value/string.xml
     *
     * @param id string id
     * @return string associated with the specified id
     */
    public static String getString(int id) {
        return ApplicationEx.getInstance().getString(id);
    }

    /**
     * Use this method to get color from /res/value/color.xml
     *
     * @param id color id
     * @return integer
     */
    public static int getColor(int id) {
        // Resources.getColor(int) resolves the color without a theme, so theme-dependent color
        // attributes are not applied.
        return ApplicationEx.getInstance().getResources().getColor(id);
    }

    /**
     * Use to get drawable from /res/drawable folder
     *
     * @param id image id
     * @return drawable
     */
    public static Drawable getDrawable(int id) {
        return ApplicationEx.getInstance().getResources().getDrawable(id);
    }


}
