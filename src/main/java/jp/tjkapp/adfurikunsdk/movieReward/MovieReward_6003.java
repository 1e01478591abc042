/*
 * Adapts a third-party video reward SDK to the mediator's ad network interface. init reads
 * credentials from the bundle and initializes the SDK once; the init success callback calls
 * preload, which asks the SDK to prepare ads. isPrepared polls: once the video is downloaded it
 * requests a trigger, and the trigger callback stores it and sets mPrepared, so readiness shows on
 * a later poll. start hands that trigger to the SDK, whose completion or failure callback reports
 * to the caller's action listener and clears mPreloaded. The flags are shared between the caller's
 * methods and the SDK callbacks.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.video.APVideoLPEventListener;
import com.amoad.amoadsdk.video.APVideoListener;
import com.amoad.amoadsdk.video.APVideoLoadTriggerListener;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoPrepareAdListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;

class MovieReward_6003 implements Inf_MovieReward_Adnetwork {
	static String TAG_NAME = MovieReward_6003.class.getSimpleName();
	
	LogUtil 								mLog;
	private Activity 						mActivity;
	APVideoTrigger 							mVideoTrigger;
	AdfurikunMovieReward.Inf_ActionListener mMovieRewardActionListener;
	MovieRewardAdInfoService 				mMediator;
	/**
	 * Static, so every instance reports the same network id "6003" in its callbacks.
	 */
	static final MovieRewardData 			mRewardData = new MovieRewardData("6003", "AppliPromotionPlay");
	boolean 								mPrepared;
	boolean 								mPreloaded;
	private APVideoListener 				mVideoListener;
	private APVideoLPEventListener 			mVideoLPEventListener;
	private APVideoOnTriggerClickListener 	mVideoOnTriggerClickListener;
	private APVideoLoadTriggerListener 		mVideoTriggerListener;
	private APVideoPrepareAdListener 		mVideoPrepareListener;
	
	private String 		mInductionId;
	private String 		mMediaAppId;
	private String 		mSecretKey;
	/**
	 * Per instance, so a new instance initializes the SDK again even if another instance already
	 * did.
	 */
	private boolean 	mInitialized;
	
	//-----------------------------------------------------------------------------------
	// 初期化処理
	//-----------------------------------------------------------------------------------
	public void init(Activity activity, Bundle bundle, LogUtil log, MovieRewardAdInfoService mediator) {
		mActivity = activity;
		mLog = log;
		mMediator = mediator;
		mPreloaded = false;
		mPrepared = false;
		mMediaAppId = bundle.getString("media_app_id");
		mInductionId = bundle.getString("induction_id");
		mSecretKey = bundle.getString("secret_key");
		// Repeated init calls still refresh the credentials and reset both flags, but only the
		// first one starts the SDK and the preload that follows it.
		if (mInitialized == false) {
			// The application context is passed rather than the activity; the listener's onSuccess
			// is what starts preload.
			AMoAdSdk.initVideoAd(mActivity.getApplicationContext(), mMediaAppId, getVideoListener());
			mInitialized = true;
			mLog.debug(TAG_NAME, "MovieReward_AppliPromotionPlay init");
		}
	}
	
	//-----------------------------------------------------------------------------------
	// インスタンス削除
	//-----------------------------------------------------------------------------------
	public void dispose() {
		// The cached listeners stay alive, which is why the reward callback checks mMediator for
		// null before using it.
		mActivity = null;
		mMediator = null;
	}
	
	//-----------------------------------------------------------------------------------
	// 再生可能か確認
	//-----------------------------------------------------------------------------------
	public boolean isPrepared() {
		mLog.debug(TAG_NAME, "try isPrepared: " + mPrepared);
		
		// The result is asynchronous. The first call after the download only requests a trigger
		// and returns false. onLoadTrigger then sets mPrepared, so a later call returns true. Each
		// false call made while the video is downloaded issues another loadTrigger.
		if (mPrepared == false) {
			if (AMoAdSdk.isVideoDownloaded() == true){
				AMoAdSdk.loadTrigger(mInductionId, getVideoTriggerListener());
			}
		}
		
		return mPrepared;
	}
	
	//-----------------------------------------------------------------------------------
	// SDKが利用可能か確認
	//-----------------------------------------------------------------------------------
	public boolean isEnable() {
		// Reflection lets the adapter report false when the SDK classes are not on the classpath,
		// rather than failing at first use.
		boolean ret = true;
		try {
			Class.forName("com.amoad.amoadsdk.AMoAdSdk");
		} catch(ClassNotFoundException e) {
			ret = false;
		}
		return ret;
	}
	
	//-----------------------------------------------------------------------------------
	// 事前読み込み
	//-----------------------------------------------------------------------------------
	public void preload() {
		// The flag is set before the request, so repeat calls made before the callback arrives
		// don't prepare again. It is cleared on prepare failure or when a play ends.
		if (mPreloaded == false) {
			mLog.debug(TAG_NAME, "事前読み込みを開始しました。");
			mPreloaded = true;
			AMoAdSdk.prepareAdDelegate(getVideoPrepareListener());
		}
	}

	//-----------------------------------------------------------------------------------
	// 再生処理
	//-----------------------------------------------------------------------------------
	public void start(AdfurikunMovieReward.Inf_ActionListener actionListener) {
		mLog.debug(TAG_NAME, "start");
		// Does nothing when not prepared, though the isPrepared call itself may start loading a
		// trigger.
		if (isPrepared() == true) {
			AMoAdSdk.addLPEventListener(getVideoLPEventListener());
			String userId = AMoAdSdk.createRegisteredUserId(20);
			// Stored before the click so the result callbacks, which read this field, reach the
			// current caller.
			mMovieRewardActionListener = actionListener;
			if (mMovieRewardActionListener != null) {
				mMovieRewardActionListener.onStartPlaying(mRewardData);
			}
			// Uses the trigger saved by onLoadTrigger, together with the secret key read in init.
			AMoAdSdk.onTriggerClick(mActivity, mVideoTrigger, userId, mSecretKey, getVideoOnTriggerClickListener());
			// The impression is recorded as soon as playback is handed to the SDK, not on
			// completion.
			mMediator.callRecImpression();
		}
	}

	//-----------------------------------------------------------------------------------
	// 再開処理
	//-----------------------------------------------------------------------------------
	public void onResume(Activity activity) {
	}

	//-----------------------------------------------------------------------------------
	// 一時停止処理
	//-----------------------------------------------------------------------------------
	public void onPause() {
	}

	//-----------------------------------------------------------------------------------
	// 保存処理は必要
	//-----------------------------------------------------------------------------------
	public boolean isSaveInstance() {
		return true;
	}

	//-----------------------------------------------------------------------------------
	// 報酬データ取得
	//-----------------------------------------------------------------------------------
	public MovieRewardData getMovieRewardData() {
		return mRewardData;
	}
	
	//-----------------------------------------------------------------------------------
	// リスナ取得
	//-----------------------------------------------------------------------------------
	private APVideoListener getVideoListener() {
		// Each listener getter creates its listener lazily and caches it, so every registration
		// reuses the same object.
		if (mVideoListener == null) {
			mVideoListener = new APVideoListener(){
				@Override
				public void onSuccess() {
			    	mLog.debug(TAG_NAME, "初期化成功");
					preload();
			    }
				
			    @Override
			    public void onFailure(String error) {
			    	mLog.debug(TAG_NAME, "初期化失敗");
			    }
			};
		}
		return mVideoListener;
	}
	
	private APVideoLPEventListener getVideoLPEventListener() {
		if (mVideoLPEventListener == null) {
			mVideoLPEventListener = new APVideoLPEventListener(){
				@Override
				public void onClose() {
					mLog.debug(TAG_NAME, "動画広告完了後のランディングページを閉じました");
				}
			
				@Override
				public void onFailure(String error) {
					mLog.debug(TAG_NAME, "動画広告完了後のランディングページで不明なエラーが発生しました。 errMsg: " + error);
				}
			};
		}
		return mVideoLPEventListener;
	}
	
	private APVideoOnTriggerClickListener getVideoOnTriggerClickListener() {
		if (mVideoOnTriggerClickListener == null) {
			mVideoOnTriggerClickListener = new APVideoOnTriggerClickListener(){
				@Override
				public void onCompletedRewardJudge(APVideoReward reward) {
					mLog.debug(TAG_NAME, "動画の再生が完了しました。");
					
					// リワードデータがあるか確認して、あれば処理する
					boolean isReward;
					// Only a "local" reward type with a non-empty rewardAmount counts as rewarded.
					// For example, type "local" with amount "" gives false, and any other type
					// such as "server" gives false as well, so both report onFailedPlaying.
					if (reward.appRewardType.equals("local")) {
						if (!TextUtils.isEmpty(reward.rewardAmount)) {
							isReward = true;
						} else {
							isReward = false;
							mLog.debug(TAG_NAME, "リワード付与判定（ローカル）の結果、不正があったようです！");
						}
					} else {
						mLog.debug(TAG_NAME, "リワードの付与をサーバ側で行う設定になっています。");
						isReward = false;
					}
					
					// A click is recorded only for a rewarded completion, before
					// onFinishedPlaying. Nothing is reported when no action listener was given.
					if (mMovieRewardActionListener != null) {
						if (isReward == true) {
							// リワードがちゃんとあるとき
							if (mMediator != null) {
								mMediator.callRecClick();
							}
							mMovieRewardActionListener.onFinishedPlaying(mRewardData);
						} else {
							mMovieRewardActionListener.onFailedPlaying(mRewardData);
						}
					}
					// Clearing the flag lets the next preload call request a fresh ad; mPrepared
					// is left unchanged here.
					mPreloaded = false;
				}
			    
				@Override
			    public void onFailedToViewdAd(String error) {
					mLog.debug(TAG_NAME, "動画の再生時にエラーが発生しました。 errMsg: " + error);
					if (mMovieRewardActionListener != null) {
						mMovieRewardActionListener.onFailedPlaying(mRewardData);
					}
					mPreloaded = false;
				}
			};
		}
		return mVideoOnTriggerClickListener;
	}
	
	private APVideoPrepareAdListener getVideoPrepareListener() {
		if (mVideoPrepareListener == null) {
			mVideoPrepareListener = new APVideoPrepareAdListener(){
				@Override
				public void onSuccess() {
					mLog.debug(TAG_NAME, "動画の事前読み込み成功");
				}
				
				@Override
			    public void onFailure(String error) {
					mLog.debug(TAG_NAME, "動画の事前読み込み失敗");
					// Clearing both flags lets a later preload call retry and keeps start from
					// playing.
					mPreloaded = false;
					mPrepared = false;
				}
			};
		}
		return mVideoPrepareListener;
	}
	
	private APVideoLoadTriggerListener getVideoTriggerListener() {
		if (mVideoTriggerListener == null) {
			mVideoTriggerListener = new APVideoLoadTriggerListener(){
			    @Override
			    public void onLoadTrigger(APVideoTrigger trigger){
			    	mLog.debug(TAG_NAME, "トリガーの読み込み成功");
			    	// Kept for start, which passes it to onTriggerClick.
			    	mVideoTrigger = trigger;
					mPrepared = true;
			    }
			    
			    @Override
			    public void onFailedToLoadTrigger(String inductionId, String error){
			    	mLog.debug(TAG_NAME, "トリガーの読み込み失敗, inductionId: " + inductionId + ", errMsg: " + error);
					// mVideoTrigger keeps its previous value, but with mPrepared false, start will
					// not use it.
					mPrepared = false;
				}
			};
		}
		return mVideoTriggerListener;
	}
}
