/*
 * Static helpers that reach the system AudioManager through the application context and read the
 * current music-stream volume.
 */
package jp.co.almenex.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {

	public static AudioManager getAudioManager(Context context){
		AudioManager am=(AudioManager)context.getApplicationContext().
				getSystemService(Context.AUDIO_SERVICE);
		return am;
	}
	
	public static int getMusicVolume(Context context){
		AudioManager am=getAudioManager(context);
		// Returns the volume index, from 0 up to the stream's maximum, not a percentage.
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
