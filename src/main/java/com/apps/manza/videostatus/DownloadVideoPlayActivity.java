/*
 * Plays the saved file whose path and name another screen left in AppUtils's static fields, and
 * starts at once. Those fields must be set before this screen opens, since it reads nothing from
 * its intent.
 */
package com.apps.manza.videostatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.apps.manza.videostatus.Utils.AppUtils;
import com.apps.manza.videostatus.VidUtl.JCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Plays the saved video that DownloadVideoActivity put in AppUtils.selectedFilePath.
 */
public class DownloadVideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_play);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        player.setUp(AppUtils.selectedFilePath, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, AppUtils.selectedFileName);
        player.startVideo();
    }
}
