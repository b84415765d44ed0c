/*
 * A callback for a long press on a list item, given its view and position.
 */
package com.apps.manza.videostatus.Utils;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
