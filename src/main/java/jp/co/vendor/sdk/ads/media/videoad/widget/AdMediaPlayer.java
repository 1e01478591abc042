package jp.co.vendor.sdk.ads.media.videoad.widget;

import android.media.MediaPlayer;

/**
 * The player AdVideoView plays ads through.
 */
public class AdMediaPlayer extends MediaPlayer {
}
