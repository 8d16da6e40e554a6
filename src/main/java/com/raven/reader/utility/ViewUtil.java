/*
 * Caches findViewById results in the parent's tag under the same id, so repeated lookups skip the
 * search; a null result caches nothing and is searched again next time.
 */
package com.raven.reader.utility;

import android.view.View;
import android.widget.ImageView;

public class ViewUtil {

    public static ImageView findImageView(View parent, int id) {
        return (ImageView) findView(parent, id);
    }

    public static View findView(View parent, int id) {
        View view = (View) parent.getTag(id);
        if (view == null) {
            view = parent.findViewById(id);
            parent.setTag(id, view);
        }
        return view;
    }
}
