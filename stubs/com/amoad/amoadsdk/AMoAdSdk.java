/*
 * Stand-in for the AMoAd SDK (AMoAdSdk; no registry here serves it). Only the members the tree
 * calls; contacts no network, and every answer comes on the main thread, as the SDK's do.
 * Its rewarded video: once set up, a prepare makes one video ready; a trigger loads only while
 * one is ready; a play uses it up and runs PLAY_MILLIS, and it has finished only if its activity
 * is still there at the end. The reward judge then answers with a reward only for a play that
 * finished; after a finished play the landing page opens nothing and reports closed.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amoad.amoadsdk.video.APVideoLPEventListener;
import com.amoad.amoadsdk.video.APVideoListener;
import com.amoad.amoadsdk.video.APVideoLoadTriggerListener;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoPrepareAdListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;

import java.util.Random;

public class AMoAdSdk {
	/** How long the stand-in's video plays. */
	public static final long PLAY_MILLIS = 3000;

	private static final String TAG = "AMoAdSdk";
	private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final Random sRandom = new Random();
	private static String sMediaAppId;
	private static boolean sVideoDownloaded;
	private static APVideoLPEventListener sLPEventListener;

	public static void sendUUID(Activity activity) {
		Log.d(TAG, "sendUUID: nothing is sent");
	}

	public static void initVideoAd(Context context, String mediaAppId, final APVideoListener listener) {
		if (TextUtils.isEmpty(mediaAppId)) {
			post(() -> listener.onFailure("no media app id"));
			return;
		}
		sMediaAppId = mediaAppId;
		sVideoDownloaded = false;
		post(listener::onSuccess);
	}

	public static boolean isVideoDownloaded() {
		return sVideoDownloaded;
	}

	public static void prepareAdDelegate(final APVideoPrepareAdListener listener) {
		post(() -> {
			if (sMediaAppId == null) {
				listener.onFailure("video ads not set up");
				return;
			}
			sVideoDownloaded = true;
			listener.onSuccess();
		});
	}

	public static void loadTrigger(final String inductionId, final APVideoLoadTriggerListener listener) {
		post(() -> {
			if (sVideoDownloaded) listener.onLoadTrigger(new APVideoTrigger(inductionId));
			else listener.onFailedToLoadTrigger(inductionId, "no video ready");
		});
	}

	public static void addLPEventListener(APVideoLPEventListener listener) {
		sLPEventListener = listener;
	}

	public static String createRegisteredUserId(int length) {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < length; i++) id.append(ID_CHARS.charAt(sRandom.nextInt(ID_CHARS.length())));
		return id.toString();
	}

	public static void onTriggerClick(final Activity activity, APVideoTrigger trigger, String userId,
			String secretKey, final APVideoOnTriggerClickListener listener) {
		if (trigger == null || !sVideoDownloaded || activity == null || activity.isFinishing()) {
			post(() -> listener.onFailedToViewdAd("the video cannot be played"));
			return;
		}
		sVideoDownloaded = false;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			boolean finished = !activity.isFinishing();
			listener.onCompletedRewardJudge(judgeReward(finished));
			if (finished && sLPEventListener != null) sLPEventListener.onClose();
		}, PLAY_MILLIS);
	}

	/** The offer wall: opens nothing outside the app. */
	public static void showWall(Activity activity) {
		Log.d(TAG, "showWall: nothing is opened");
	}

	private static APVideoReward judgeReward(boolean playFinished) {
		return new APVideoReward("local", playFinished ? "1" : "");
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
