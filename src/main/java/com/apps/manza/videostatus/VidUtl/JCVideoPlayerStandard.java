/*
 * Extends the library's standard player only so that Glide can load a thumbnail URL into the
 * inherited thumbnail view. setUp and playback stay the library's own.
 */
package com.apps.manza.videostatus.VidUtl;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * The served jiecao player with a thumbnail loaded from a URL.
 */
public class JCVideoPlayerStandard extends fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard {

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumb(String thumbUrl) {
        Glide.with(getContext()).load(thumbUrl).into(thumbImageView);
    }
}
