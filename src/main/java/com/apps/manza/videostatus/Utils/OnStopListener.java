package com.apps.manza.videostatus.Utils;

/**
 * Single-method callback; what triggers onStop is decided by its caller.
 */
public interface OnStopListener {
    void onStop();
}
