/*
 * Stand-in for Adfurikun's movie-reward adapter interface (Inf_MovieReward_Adnetwork), the one
 * MovieReward_6003 implements: exactly its methods.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Bundle;

interface Inf_MovieReward_Adnetwork {
	void init(Activity activity, Bundle bundle, LogUtil log, MovieRewardAdInfoService mediator);

	void dispose();

	boolean isPrepared();

	boolean isEnable();

	void preload();

	void start(AdfurikunMovieReward.Inf_ActionListener actionListener);

	void onResume(Activity activity);

	void onPause();

	boolean isSaveInstance();

	MovieRewardData getMovieRewardData();
}
