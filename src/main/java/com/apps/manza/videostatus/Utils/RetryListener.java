/*
 * One callback that a list screen implements to reload after a failure.
 */
package com.apps.manza.videostatus.Utils;

/**
 * Single-method callback; a list screen reloads when its error view or load-more row asks to retry.
 */
public interface RetryListener {
    void onRetry();
}
