/* Stand-in for ExoMedia's OnPreparedListener (not served). */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
