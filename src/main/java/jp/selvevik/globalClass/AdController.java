/*
 * Drives the app's advertising through several ad SDKs for one Global: it configures them, applies
 * age and consent settings, loads and shows interstitial, rewarded, native video, icon and panel
 * ads, and passes activity lifecycle calls on to them. init must run first because it stores the
 * Global that every other method uses. native_initAd then creates the ad objects and sets isInit;
 * until then the lifecycle methods return at once. Which network to try comes from the native
 * getAdName, while getGDPRState and isAdUse gate loading. AdMob slots are paced by per-slot
 * integer counters that mainloop advances, view work is posted to the UI thread, and results reach
 * the game through global.mNative callbacks.
 */
package jp.selvevik.globalClass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.RewardedVideoAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardLifecycle;
import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.rakuten.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.rakuten.reward.rewardsdk.api.listener.RakutenRewardListener;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;
import jp.maio.sdk.android.MaioAdsInstance;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;
import jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener;
import jp.tjkapp.adfurikunsdk.OnAdfurikunWallAdFinishListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInter;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInterListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieInterData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

public class AdController {
	
	/**
	 * Unit IDs are built as this prefix, a slash and one ID segment. ID fields below that hold
	 * several segments separate them with "_", and each segment becomes one slot, so "a_b" gives
	 * slots 0 and 1.
	 */
	String ADMOB_DEV_ID = "ca-app-pub-XXXXXXXXXXXXXXXX";
	String ADMOB_APP_ID = "";
	String ADMOB_BANNER_ID ="";
	String ADMOB_INTERS_ID = "";
	String ADMOB_REWARD_ID = "";
	String ADMOB_RECT_VIDEO_ID = "";
	int NEND_BANNER_SID = 0;
	String NEND_BANNER_KEY = "";
	int NEND_RECT_SID = 0;
	String NEND_RECT_KEY = "";
	String IMOBILE_PID = "";
	String IMOBILE_MID = "";
	String IMOBILE_BANNER_ID ="";
	String IMOBILE_WALL_ID = "";
	String IMOBILE_CUT_ID = "";
	String IMOBILE_ICON_ID = "";
	String AST_ICON_ID = "";
	String ADFURI_BANNER_ID = "";
	String ADFURI_RECT_ID = "";
	String ADFURI_INTERS_ID = "";
	String ADFURI_INTERS_VIDEO_ID = "";
	String ADFURI_WALL_ID = "";
	String ADFURI_ICON_ID = "";
	String ADFURI_REWARD_ID = "";
	String ADFURI_PANEL_ID = "";
	String ADGENE_BANNER_ID="";
	String TAPJOY_ID="";
	String RAKUTEN_ID = "";
	String FACEBOOK_BANNER_ID="";
	String FACEBOOK_INTERS_ID="";
	String FACEBOOK_REWARD_ID="";
	String FACEBOOK_PANEL_ID="";
	MaioAdsInstance maioAd = null;

	final HashMap<String, String> MAIO_APP_ID = new HashMap<String, String>() {{
		put("minnano.app.nazotoki", "YOUR_MAIO_MEDIA_ID");
	}};

	final HashMap<String, String> MAIO_INETRS = new HashMap<String, String>() {{
		put("minnano.app.nazotoki", "YOUR_MAIO_ZONE_ID");
	}};

	/**
	 * When set, each AdMob slot array is built with one entry, several methods force the slot
	 * number to 0, and fixed unit IDs replace the configured ones.
	 */
	static boolean AD_TEST;
	
	private Global global;
	public static float originalScreenSizeX;
	public static float originalScreenSizeY;
	public static float glViewScale;	//引き伸ばし倍率
	/**
	 * Offsets in game units, added to icon and panel positions before they are multiplied by
	 * glViewScale.
	 */
	public static float gapRetina4X = 0.0f;
	public static float gapRetina4Y = 0.0f;
	
	public static int glViewSizeX; //View全体のサイズ
	public static int glViewSizeY;
	
	private int isInit = 0;	//0:未初期化 1:初期化中 2:初期化済み


	/**
	 * A slot holds an ad only after that ad reported loaded; showRewardAd moves it to
	 * nowShowReward and empties the slot.
	 */
	private RewardedAd[] rewardAds = null;
	private RewardedAd nowShowReward = null;
	/**
	 * Per-slot state shared with mainloop. A negative value is a countdown that mainloop raises by
	 * one each call, and it starts _loadRewardAd on reaching 0. A value of 1 marks a load in
	 * flight, and 0 lets _loadRewardAd start a new load.
	 */
	private int[] rewardAdLoad = null;
	
	private AdfurikunMovieReward adfuriVideoAd;	//動画リワード
	private AdfurikunMovieInter adfuriInterVideoAd;	//動画(インタースティシャル)広告
	
	private AppLovinIncentivizedInterstitial applovinRewardAd;		//動画リワード
	
	private UnifiedNativeAdView nativeAds[] = null;		//nativeVideoはここにある
	private UnifiedNativeAd nativeAdIns[] = null;
	/**
	 * Same countdown scheme as rewardAdLoad, except that 0 also marks a slot whose view is built
	 * and loaded, because _loadNativeAd sets it back to 0 on success; only 0 lets _loadNativeAd
	 * begin.
	 */
	private int[] nativeAdLoad = null;
	/**
	 * Counted down by mainloop; when it reaches 1 the rect video is removed on the UI thread.
	 * showRectVideoAd sets it to 0 to cancel that.
	 */
	private int deleteRectVideoAdDelay = 0; //削除するまでのDelay
	FrameLayout rectVideoAdFixImg;	//動画広告の親(背景画像)
	/**
	 * Holds the view and ad that a fresh load replaced while they were on screen, so they are torn
	 * down only in _deleteRectVideoAd, once the frame is hidden.
	 */
	private UnifiedNativeAdView nativeAdAlreadyOut = null; //表示中に差し替えられた古い広告
	private UnifiedNativeAd nativeAdInAlreadyOut = null;
	

	private com.google.android.gms.ads.InterstitialAd[] intersAds = null;
	/**
	 * Set by the load listener in _loadIntersAd and read again from isLoaded just before showing;
	 * this is what isCanShowIntersAd reports.
	 */
	private boolean[] isIntersAdReady;
	/**
	 * Countdown per interstitial slot, raised by mainloop; at 0 _loadIntersAd runs. Failures and
	 * closes set it back to -900.
	 */
	private int[] intersAdLoad = null;
	
	private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
	
	private IconLoader<Integer> astriskIconLoader = null;
	/**
	 * Keys combine the caller's slot and the icon type as slot + 100 * type, e.g. slot 5 of
	 * ICON_ADFURI is 305, so no % 100 gives the slot and no / 100 the type. Entries stay after
	 * native_deleteAdIcon so the frame can be reused.
	 */
	private ConcurrentHashMap<Integer,FrameLayout>adIconMap = new ConcurrentHashMap<Integer,FrameLayout>();	//アイコンの登録(FrameLayout)
	
	private TJPlacement tapJoyWall;
	private boolean rakutenInit = false;

	private InterstitialAd facebookInterstitial;
	private RewardedVideoAd facebookReward;
	
	int _adfuriCount = 0;
	int userAge = 0;  //0:未定 1:年齢制限あり 2:制限なし
	boolean is_native_initAd = false;
	
	private boolean isSendTapJoyUserID = false;

	private AppLovinAd applovinIntersAd = null;		//インタースティシャル
	
	/**
	 * Where the ad view sits inside the background frame, in unscaled units; showRectVideoAd
	 * multiplies every part by its scale.
	 */
	Global.CGRect rectVideoAdFixInAdFrame = Global.CGRectMake(0, 0, 320, 180);
	
	/**
	 * One failure counter for all reward slots; a successful load on any slot resets it to 0.
	 */
	int _loadRewardAdFailCount = 0;
	
	private boolean isApplovinRewardAdLoading = false;
	
	/**
	 * The panel maps below are all keyed by the caller's panel number. panelAdMap and panelAdName
	 * are filled together in setAdPanel and emptied together in deleteAdPanel.
	 */
	ConcurrentHashMap<Integer,FrameLayout> panelAdMap = new ConcurrentHashMap<Integer,FrameLayout>(); //連番　Panel
	ConcurrentHashMap<Integer,String> panelAdName = new ConcurrentHashMap<Integer,String>(); //連番　Panel
	ConcurrentHashMap<Integer,AdfurikunMovieNativeAd> panelAdfuri = new ConcurrentHashMap<Integer,AdfurikunMovieNativeAd>(); //ネイティブ
	ConcurrentHashMap<Integer,NativeAd> panelFB = new ConcurrentHashMap<Integer,NativeAd>(); //ネイティブ
	/**
	 * Last touch setting asked for per panel. It is kept even while the panel has no ad view yet,
	 * so addAdPanelView can apply it later.
	 */
	ConcurrentHashMap<Integer,Boolean> panelTouchGuard = new ConcurrentHashMap<Integer,Boolean>();
	
	
	//オリジナル広告用
	ConcurrentHashMap<String,Drawable> ownAdPngDic = new ConcurrentHashMap<String,Drawable>(); //オリジナル広告
	/**
	 * Images for own icons, keyed by the name given to native_makeOwnAdImage; GIFs go to the Movie
	 * map and other images to the Drawable map.
	 */
	ConcurrentHashMap<String,Movie> ownAdGifDic = new ConcurrentHashMap<String,Movie>(); //オリジナル広告
	
	
	/**
	 * Icon type codes, multiplied by 100 in adIconMap keys, so slot numbers must stay below 100
	 * for a key to decode.
	 */
	private static final int ICON_OWN = 0;
	private static final int ICON_AST = 1;
	private static final int ICON_IMOBILE = 2;
	private static final int ICON_ADFURI = 3;

	public int[] adBannerIncNo = {-1, -1};
	
	public static void LogWarn(Object...object){
		Global.logWarn("adTrace", object);
	}
	public static void Log(Object...object){
		Global.log("adTrace", object);
	}
	
	/**
	 * Stores the Global and starts the Google Mobile Ads SDK with an empty completion listener.
	 * native_initAd relies on the stored Global, so this must run first.
	 */
	public void init(Global global_) {
		Global.trace("init MobileAds.initialize");
		global = global_;
		
		MobileAds.initialize(global.activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});
	}
	
	/**
	 * Called repeatedly by the game loop. It raises each slot countdown by one and starts the load
	 * for any countdown that reaches 0. Nothing runs while getGDPRState returns 0 or isAdUse
	 * returns false, so countdowns pause then. Example: a reward slot at -30 loads on the 30th
	 * call.
	 */
	public void mainloop(){
		if (getGDPRState() == 0) return;
		if (!isAdUse()) return;
		
		if (nativeAdLoad != null){
			for(int i = 0;i < nativeAdLoad.length;i++){
				if (nativeAdLoad[i] < 0){
					nativeAdLoad[i]++;
					if (nativeAdLoad[i] == 0){
						_loadNativeAd(i);
					}
				}
			}
		}
		
		if (rewardAdLoad != null){
			for(int i = 0;i < rewardAdLoad.length;i++){
				if (rewardAdLoad[i] < 0){
					rewardAdLoad[i]++;
					if (rewardAdLoad[i] == 0){
						_loadRewardAd(i);
					}
				}
			}
		}
		
		if (intersAdLoad != null){
			for(int i = 0;i < intersAdLoad.length;i++){
				if (intersAdLoad[i] < 0){
					intersAdLoad[i]++;
					if (intersAdLoad[i] == 0){
						_loadIntersAd(i);
					}
				}
			}
		}
		
		if (deleteRectVideoAdDelay > 0){
			deleteRectVideoAdDelay--;
			if (deleteRectVideoAdDelay == 1){//ディレイがあったら削除
				global.activity.runOnUiThread(new Runnable() {
					public void run() {
						// The UI-thread task checks the value again because showRectVideoAd may
						// have set it to 0 after the task was posted.
						if (deleteRectVideoAdDelay == 1){//ディレイがあったら削除
							_deleteRectVideoAd();
						}
					}
				});
			}
		}
		
		//最前面のViewで動画を出す
		for(int i = 0;i < global.fLayout.getChildCount();i++){
			// If the rect video frame is in fLayout but is not its last child, other views were
			// added over it, and bringing it to the front keeps the video on top.
			if (rectVideoAdFixImg == global.fLayout.getChildAt(i) && i != global.fLayout.getChildCount() - 1){
				global.activity.runOnUiThread(new Runnable() {
					public void run() {
						rectVideoAdFixImg.bringToFront();
						Log("bringToFront");
					}
				});
			}
		}
	}
	/**
	 * Maps the age state onto each SDK: the AdMob content rating, AppLovin age restriction, the
	 * MetaData consent keys and the TTAdSdk COPPA flag. It then asks the native side to restart
	 * banners so that new requests use these settings.
	 */
	public void setAge(int age){
		Log("setAge", age, "GDPR" , getGDPRState());
		userAge = age;
		{
			RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
			// An age state of 0 or below gives PG, 1 gives T, and anything else gives MA.
			builder.setMaxAdContentRating(userAge <= 0 ?RequestConfiguration.MAX_AD_CONTENT_RATING_PG:
				(userAge == 1 ? RequestConfiguration.MAX_AD_CONTENT_RATING_T :
					RequestConfiguration.MAX_AD_CONTENT_RATING_MA
				));
			MobileAds.setRequestConfiguration(builder.build());
		}
		
		// Age states 0 and 1 both count as age restricted.
		AppLovinPrivacySettings.setIsAgeRestrictedUser(userAge <= 1,this.global.activity);
		{
			MetaData m = new MetaData(this.global.activity);
			m.set("gdpr.consent", getGDPRState()== 1);
			// privacy.consent is true only when the consent state is 1 and the user has no age
			// limit (2).
			m.set("privacy.consent", getGDPRState() == 1 && userAge == 2);
			m.commit();
		}
		
		// The COPPA flag is 0 only for age state 2; undecided and restricted both send 1.
		TTAdSdk.setCoppa(userAge == 2 ? 0 : 1);
		
		restartAllBanner();
	}
	
	/**
	 * Applies consent to Tapjoy, AppLovin, MetaData and TTAdSdk. State 0 leaves them untouched,
	 * state 1 means consent, and any other nonzero state means no consent.
	 */
	public void setGDPR(){
		if (getGDPRState() == 0) return;
		
		boolean isGDPR = getGDPRState() == 1;
		Log("setGDPR", isGDPR, "userAge:", userAge);
		
		Tapjoy.setUserConsent(isGDPR ? "1" : "0");
		AppLovinPrivacySettings.setHasUserConsent(isGDPR,this.global.activity);
		
		{
			MetaData m = new MetaData(this.global.activity);
			m.set("gdpr.consent", isGDPR);
			m.set("privacy.consent", isGDPR && userAge == 2);
			m.commit();
		}
		
		// TTAdSdk takes the reverse flag: 0 when the consent state is 1, otherwise 1.
		TTAdSdk.setGdpr(isGDPR ? 0 : 1);
	}
	
	
	/**
	 * One-time setup of every network whose ID field is non-empty; is_native_initAd makes later
	 * calls return at once. It sizes the AdMob slot arrays and their starting countdowns, starts
	 * the SDKs and applies consent. Then it runs onStart and onResume with isInit at 1, so that
	 * those methods do their work.
	 */
	void native_initAd() {
		Log("adStartInit");
		if (is_native_initAd) return;
		is_native_initAd = true;
		
		// Two settings are added with the same ID, and the second one carries an end-of-app label.
		// showCutinAd reads cell 0 and onEndKeyDown reads cell 1.
		if (ADFURI_INTERS_ID.length() > 0){
			AdfurikunIntersAd.addIntersAdSetting(global.activity, ADFURI_INTERS_ID, Global.isLocation_Japan ? "オススメアプリ":"HOT APP" , 1, 0,
					Global.isLocation_Japan ? "チェックする":"Check it", "");
			AdfurikunIntersAd.addIntersAdSetting(global.activity, ADFURI_INTERS_ID, Global.isLocation_Japan ? "オススメアプリ":"HOT APP" , 1, 0,
					Global.isLocation_Japan ? "チェックする":"Check it", Global.isLocation_Japan ? "アプリ終了":"END the App");
			
		}
		if (ADFURI_WALL_ID.length() > 0){
			AdfurikunWallAd.initializeWallAdSetting(global.activity, ADFURI_WALL_ID);
		}
		// Reward video events are forwarded to the game: start, reward when playing finishes, and
		// close.
		if (ADFURI_REWARD_ID.length() > 0){
			adfuriVideoAd = new AdfurikunMovieReward(ADFURI_REWARD_ID, global.activity);
			adfuriVideoAd.setAdfurikunMovieRewardListener(new AdfurikunMovieRewardListener() {

	            @Override
	            public void onPrepareSuccess() {
	            }

	            @Override
	            public void onPrepareFailure(AdfurikunMovieError error) {
	            }

	            @Override
	            public void onStartPlaying(MovieRewardData data) {
	            	Log("adfuriVideo Start ");
	            	global.mNative.onVideoAdStart();
	            }

	            @Override
	            public void onFinishedPlaying(MovieRewardData data) {
	            	Log("adfuriVideo Finished ");
	            	global.mNative.onVideoAdRewardOK();
	            }
	            	
	            @Override
	            public void onAdClose(MovieRewardData data) {
	                global.mNative.onVideoAdClosed();
	            }

	            @Override
	            public void onFailedPlaying(MovieRewardData data) {
	            	Log("adfuriVideo onFailedPlaying " + data.adnetworkName);
	            }
			});
		}
		if (ADFURI_INTERS_VIDEO_ID.length() > 0){
			adfuriInterVideoAd = new AdfurikunMovieInter(ADFURI_INTERS_VIDEO_ID, global.activity);
			adfuriInterVideoAd.setAdfurikunMovieInterListener(new AdfurikunMovieInterListener() {

	            @Override
				public void onPrepareSuccess() {
	            	Log("adfuriIntersVideo onPrepareSuccess ");
	            }

	            @Override
				public void onPrepareFailure(AdfurikunMovieError error) {
	            }

	            @Override
				public void onStartPlaying(MovieInterData data) {
	            	Log("adfuriIntersVideo onStartPlaying ");
	            }

	            @Override
				public void onFinishedPlaying(MovieInterData data) {
	            	Log("adfuriIntersVideo onFinishedPlaying ");
	            }
	            	
	            @Override
				public void onAdClose(MovieInterData data) {
	            	Log("adfuriIntersVideo onAdClose ");
	            }

	            @Override
				public void onFailedPlaying(MovieInterData data) {
	            	Log("adfuriIntersVideo onFailedPlaying ");
	            }
			});
		}
		
		
		if (IMOBILE_BANNER_ID.length() > 0){
			ImobileSdkAd.registerSpotInline(global.activity, IMOBILE_PID, IMOBILE_MID, IMOBILE_BANNER_ID);
		}
		if (IMOBILE_CUT_ID.length() > 0){
			ImobileSdkAd.registerSpotFullScreen(global.activity, IMOBILE_PID, IMOBILE_MID, IMOBILE_CUT_ID);
			ImobileSdkAd.start(IMOBILE_CUT_ID);
		}
		
		// Connects to Tapjoy. On success it fetches the "wall" placement and requests its content,
		// which showTapJoyWall later shows.
		if (TAPJOY_ID.length() > 0){
			Tapjoy.connect(global.activity, TAPJOY_ID, null, new TJConnectListener() {
				// A field of this listener. Passing this back into connect keeps the count across
				// retries, so up to 9 reconnects follow the first failure and the 10th failure
				// stops.
				int tapjoyFailureCount = 0;
				@Override
				public void onConnectFailure() {
					Log("TAPJOY onConnectFailure");
					tapjoyFailureCount++;
					if (tapjoyFailureCount < 10){
						Tapjoy.connect(global.activity, TAPJOY_ID, null, this);
					}
				}
				
				@Override
				public void onConnectSuccess() {
					Log("TAPJOY onConnectSuccess");
					tapJoyWall = Tapjoy.getPlacement("wall",new TJPlacementListener() {

				        @Override
				        public void onContentReady( TJPlacement placement) {
				        	Log("TAPJOY onContentReady");
				        }

				        @Override
						public void onContentShow(TJPlacement placement) {
				        	Log("TAPJOY 開いた");
				        }

				        // After the wall closes, the balance is fetched again and fresh content is
				        // requested, so the wall can be shown again.
				        @Override
						public void onContentDismiss(TJPlacement placement) {
				            Log("TAPJOY 閉じた");
				            getTapJoyPoint();
				            placement.requestContent();
				        }

				        @Override
						public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
				        }

				        @Override
						public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {}

				        @Override
						public void onRequestSuccess(TJPlacement placement) {
				        	Log("TAPJOY onRequestSuccess");
				        }

				        @Override
						public void onRequestFailure(TJPlacement placement,TJError error) {
				        	LogWarn("TAPJOY onRequestFailure , " + error.code + " , " + error.message);
				        	// Error code 0 is not retried; any other code requests content again
				        	// straight away.
				        	if (error.code != 0){
				        		placement.requestContent();
				        	}
				        }

				        @Override
						public void onClick(TJPlacement placement) {}
				    });
					
					tapJoyWall.requestContent();
				}
			});
			Tapjoy.setDebugEnabled(Global.isDebug);
		}
		
		// Clearing the ID outside Japan skips the Rakuten setup below and leaves rakutenInit
		// false, so the methods that check rakutenInit return early.
		if (!Global.isLocation_Japan){
			RAKUTEN_ID = "";
		}
		if (RAKUTEN_ID.length() > 0){
			RakutenReward.getInstance().setListener(new RakutenRewardListener() {
				@Override
				public void onSDKStateChanged(Status status) {
					Log("RakutenReward onSDKStateChanged");
				}
				@Override
				public void onUserUpdated(RakutenRewardUser user) {
					Log("RakutenReward onUserUpdated");
				}

				@Override
				public void onUnclaimedAchievement(MissionAchievementData achievement) {
					global.mNative.onRakutenAchieved();
					Log("RakutenReward onUnclaimedAchievement");
				}
			});
			
			RakutenRewardLifecycle.onCreate(global.activity);
			rakutenInit = true;
		}
		
		// Audience Network init settings are built only when an interstitial or reward ID is set;
		// the panel ID alone does not trigger them.
		if (FACEBOOK_INTERS_ID.length() > 0 
			|| FACEBOOK_REWARD_ID.length() > 0){
			AudienceNetworkAds.buildInitSettings(global.activity);
		}
		if (FACEBOOK_INTERS_ID.length() > 0){
			facebookInterstitial = new InterstitialAd(global.activity, FACEBOOK_INTERS_ID);
		}
		
		loadAdmobInterstitialAd();
		
		if (!ADMOB_REWARD_ID.equals("")){
			// One slot per "_" segment. Starting countdowns are -30 * (3i + 1), so slot 0 waits 30
			// mainloop calls, slot 1 waits 120 and slot 2 waits 210, which spreads the first loads
			// out.
			int count = (AD_TEST ? 1 : ADMOB_REWARD_ID.split("_").length);
			rewardAds = new RewardedAd[count];
			rewardAdLoad = new int[rewardAds.length];
			for(int i = 0;i < rewardAdLoad.length;i++){
				rewardAdLoad[i] = (AD_TEST ? -10 :(-30 * (3 * i + 1)));
			}
		}

		if (!ADMOB_RECT_VIDEO_ID.equals("")){
			int count = (AD_TEST ? 1 : ADMOB_RECT_VIDEO_ID.split("_").length);
			nativeAds = new UnifiedNativeAdView[count];
			nativeAdIns = new UnifiedNativeAd[nativeAds.length];
			nativeAdLoad = new int[nativeAds.length];
			for(int i = 0;i < nativeAdLoad.length;i++){
				// Native slots start at -30 * (3i + 10): 300 calls for slot 0 and 390 for slot 1,
				// after the reward slots.
				nativeAdLoad[i] = (AD_TEST ? -10 :(-30 * (3 * i + 10)));
			}
		}
		
		if (!ADMOB_INTERS_ID.equals("")){
			int count = (AD_TEST ? 1 : ADMOB_INTERS_ID.split("_").length);
			
			intersAds = new com.google.android.gms.ads.InterstitialAd[count];
			intersAdLoad = new int[intersAds.length];
			for(int i = 0;i < intersAds.length;i++){
				// Interstitial slots start at -30 * (i + 20): 600 calls for slot 0 and 630 for
				// slot 1.
				intersAdLoad[i] = (AD_TEST ? -10 :(-30 * (i + 20)));
			}
			isIntersAdReady = new boolean[intersAds.length];
		}
		
		AppLovinSdk.initializeSdk(global.activity);

		String PACKAGE = global.activity.getPackageName();
		String appID = "";
		// TTAdSdk gets an app ID only for one specific package; other packages pass an empty
		// string.
		if (PACKAGE.equals("selvevik.app.starVanisherBR")){
			appID = "YOUR_PANGLE_APP_ID";
		}

		TTAdSdk.init(global.activity,
				new TTAdConfig.Builder()
						.appId(appID)
						.useTextureView(true)
						.debug(true)
						.supportMultiProcess(true)
						.coppa(1)
						.setGDPR(1)
						.build());

		setGDPR();
	
		// onStart and onResume return while isInit is 0, so it is set to 1 first to let this call
		// run them.
		isInit = 1;
		onStart();
		onResume();		
		isInit = 2;
		
		
		
		// GPS広告IDの取得
		if (AD_TEST){
			// Test builds only: the advertising ID is fetched off the main thread and logged; it
			// is null when the lookup throws.
			new AsyncTask<Void, Void, String> () {
				@Override
				protected String doInBackground(Void... params) {
					AdvertisingIdClient.Info idInfo = null;
					try {
						idInfo = AdvertisingIdClient.getAdvertisingIdInfo(global.activity.getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					String advertId = null;
					try{
						advertId = idInfo.getId(); //広告IDをセット
					}catch (NullPointerException e){
						e.printStackTrace();
					}
					return advertId;
				}
				@Override
				protected void onPostExecute(String id) {
					Log("AdvertisingIdClient", id);
				}
			}.execute();
		}
	}
	
	/**
	 * Sends the UUID and the version to Tapjoy once per instance, and only when a Tapjoy ID is
	 * set.
	 */
	public void sendTapJoyUserID(){
		if (!isSendTapJoyUserID && TAPJOY_ID.length() > 0){
			Log("sendTapJoyUserID " + global.UUID);
			isSendTapJoyUserID = true;
			Tapjoy.setUserID(global.UUID);
			Tapjoy.setAppDataVersion(global.versionName);
		}
	}
	
	public boolean isTapJoyAvailable(){
		// True only when the wall placement exists and its content is both available and ready.
		return tapJoyWall != null && tapJoyWall.isContentAvailable() && tapJoyWall.isContentReady();
	}
	
	/**
	 * Shows the wall on the UI thread when it is ready; otherwise it requests content so that a
	 * later call can succeed. It does nothing before Tapjoy has connected.
	 */
	public void showTapJoyWall(){
		if (tapJoyWall == null) return;
		
		if (tapJoyWall.isContentAvailable() && tapJoyWall.isContentReady()){
			Log("OK");
			global.activity.runOnUiThread(new Runnable() {
				public void run() {			
					tapJoyWall.showContent();
				}
			});
		}
		else {
			Log("NO tapJoyWall");
			tapJoyWall.requestContent();
			
		}
	}


	/**
	 * Asks Tapjoy for the balance and passes it to the game; a failure asks again at once from the
	 * failure callback.
	 */
	public void getTapJoyPoint(){
		Log("getTapJoyPoint ");
		if (TAPJOY_ID.length() == 0){
			return;
		}
		
		Log("getCurrencyBalance");
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
		        @Override
				public void onGetCurrencyBalanceResponse(String currencyName, int balance)
		        {
		            Log("getCurrencyBalance returned  :"+balance);
		            global.mNative.onGetAdPoint(balance);	//残ポイント表示
		        }

		        @Override
				public void onGetCurrencyBalanceResponseFailure(String error)
		        {
		            Log("Tapjoy","getCurrencyBalance error: "+error);
		            getTapJoyPoint(); //再取得
		        }
		});
	}
	
	
	/**
	 * Awards points and then fetches the balance again so the game sees the new total; failures
	 * are only logged.
	 */
	public void presentTapJoyPoint(int point){
        Tapjoy.awardCurrency(point, new TJAwardCurrencyListener() {

            @Override
			public void onAwardCurrencyResponse(String currencyName, int balance) {
                Log("awardCurrency returned :"+balance);
                getTapJoyPoint();
            }

            @Override
			public void onAwardCurrencyResponseFailure(String error) {
                Log("Tapjoy","awardCurrency error: "+error);
            }

        });
	}
	
	/**
	 * Spends points; the resulting balance and any failure are only logged, and the game is not
	 * told.
	 */
	public void useTapJoyPoint(int point){
	    Tapjoy.spendCurrency(point, new TJSpendCurrencyListener() {

	        @Override
	        public void onSpendCurrencyResponse(String currencyName, int balance) {
	        	Log("spendCurrency returned :"+balance);
	        }

	        @Override
	        public void onSpendCurrencyResponseFailure(String error) {

	        	Log("Tapjoy","spendCurrency error: "+error);
	        }
	    });
	}

	
	
	public void rakutenRewardMissionComplete(){
		if (!rakutenInit) return;
		
		Log("rakutenRewardMissionComplete",RAKUTEN_ID);
		RakutenReward.getInstance().logAction(RAKUTEN_ID);
	}
	
	public void rakutenRewardOpenPortal(){
		if (!rakutenInit) return;
		Log("rakutenRewardOpenPortal");
		RakutenReward.getInstance().openPortal();
	}
	
	public boolean isCanRakutenRewardUse(){
		
		// Reads the SDK status directly and does not check rakutenInit.
		return
			RakutenReward.getInstance().getStatus() == Status.ONLINE
			&& (!RakutenReward.getInstance().isOptedOut());
	}
	
	public int rakutenRewardGetUnclaimedAchievementCount(){
		// Returns 0 when Rakuten was never set up.
		if (!rakutenInit) return 0;
		Log("rakutenRewardGetUnclaimedAchievementCount");
		return RakutenReward.getInstance().getUser().getUnclaimed();
	}
	
	/**
	 * A null name returns before anything is posted. The choice runs on the UI thread. The ADFURI
	 * wall needs a known age and calls showCutinAdinWall when it closes. "PRadmob" or an undecided
	 * age goes to showAdmobCutin, and any other name shows nothing.
	 */
	public void showWallAd(final String str){
		Log("showWallAd",str);
		if(str == null){
			return;
		}
		
		global.activity.runOnUiThread(new Runnable() {
			public void run() {
				if(str.equals("wallADFURI") && userAge != 0){
					AdfurikunWallAd.showWallAd(global.activity, new OnAdfurikunWallAdFinishListener() {
		                @Override
		                public void onAdfurikunWallAdClose() {
		                        showCutinAdinWall();
		                        
		                }
		                @Override
		                public void onAdfurikunWallAdError(int errorCode) {
		                }
					});
				}else if(str.equals("PRadmob") || userAge == 0){
					showAdmobCutin();
				}
			}
		});
	}
	

	/**
	 * Picks an interstitial network and shows it on the UI thread; returns false only when no name
	 * is available at all. getAdName is asked with true for the first pick and with false for each
	 * later one.
	 */
	public boolean showCutinAd(){
		
		String name = null;
		while(true){
			if (name == null){
				name = getAdName("CUTIN", true);
			}
			else{
				name = getAdName("CUTIN", false);
			}

			//広告がないか、準備ができている時
			Log("showCutinAd1  " + name + "  ");
			if (name == null) break;
			// ADFURI is skipped unless its video interstitial is prepared or interstitial cell 0
			// has loaded.
			if (name.equals("cutADFURI") && !(
					(adfuriInterVideoAd != null && adfuriInterVideoAd.isPrepared()) 
					|| AdfurikunIntersAd.isLoadFinished(0)) 
			){
				continue;
			}
			// Any name other than FACEBOOK ends the search, and so does a loaded FACEBOOK ad; an
			// unloaded one starts a load and the search moves on.
			if (!name.equals("cutFACEBOOK") || facebookInterstitial.isAdLoaded()) break;
			facebookInterstitial.loadAd();
		}
		
		// When the search ran out of names, the first pick is taken again even if it is not ready.
		// The ADFURI and FACEBOOK branches below check readiness again and show nothing when it
		// fails.
		if (name == null){
			name = getAdName("CUTIN", true);	//広告の出す順番を取得してくる
		}
		if (name == null) return false;
		
		if (name.equals("cutIMOBILE")){
			ImobileSdkAd.startAll();
		}
		
		// An undecided age overrides the pick, so only AdMob is tried then, with AppLovin as its
		// fallback in showAdmobCutin.
		if (userAge == 0){	//年齢未定の場合はAdmob
			name = "cutADMOB";
		}
		
		final String tmpName = name;
		global.activity.runOnUiThread(new Runnable() {
			public void run() {
				if (tmpName.equals("cutADFURI") 
					&& adfuriInterVideoAd != null && adfuriInterVideoAd.isPrepared() ){
					adfuriInterVideoAd.play();
				}
				else if (tmpName.equals("cutADFURI") 
						&& AdfurikunIntersAd.isLoadFinished(0)){
					AdfurikunIntersAd.showIntersAd(global.activity, 0, null);
				}
				else if (tmpName.equals("cutADMOB")) {
					showAdmobCutin();
				}
				else if (tmpName.equals("cutIMOBILE")) {
					ImobileSdkAd.setImobileSdkAdListener(IMOBILE_CUT_ID, new ImobileSdkAdListener() {

					    @Override
						public void onAdReadyCompleted() {}

					    @Override
						public void onAdCliclkCompleted() {}

					    @Override
						public void onAdShowCompleted() {}

					    @Override
						public void onAdCloseCompleted() {
					    	Log("onAdCloseCompleted");
					    }

					    @Override
						public void onFailed(FailNotificationReason reason) {
					    	Log("reason",reason);
						}
					});
					ImobileSdkAd.showAd(global.activity, IMOBILE_CUT_ID);
				}
				else if (tmpName.equals("cutFACEBOOK")
					&& facebookInterstitial.isAdLoaded()) {
					facebookInterstitial.show();
				}
			}
		});
		return true;
	}
	

	//ロード済みか確認し、未ロードならロードする
	private boolean isAdmobInterstitialAdLoaded(){
		// Reports whether the AdMob interstitial is ready, and starts a new load when it is not.
		// With no instance yet it reports false and starts nothing.
		if(admobInterstitial != null){
			boolean res = admobInterstitial.isLoaded();
			Log("admob インステ:" + res);
			if (!res){
				loadAdmobInterstitialAd();
			}
			return res;
		}else{
			Log("admob インステ:null");
		}
		return false;
	}
	
	/**
	 * Does nothing without an interstitial ID. The instance is created once, on the UI thread,
	 * with the first "_" segment of the ID; each call then requests a new ad for it.
	 */
	private void loadAdmobInterstitialAd(){
		if (ADMOB_INTERS_ID.length() == 0) return;
		
		global.activity.runOnUiThread(new Runnable() {
			public void run() {
				if(admobInterstitial == null){
	    			admobInterstitial = new com.google.android.gms.ads.InterstitialAd(global.activity);
	    			admobInterstitial.setAdUnitId(AD_TEST ? "ca-app-pub-3940256099942544/1033173712" : ADMOB_DEV_ID + "/" + ADMOB_INTERS_ID.split("_")[0]);
					admobInterstitial.setAdListener(new AdListener(){
						@Override
						public void onAdClosed() {
							// Loading again on close keeps an ad ready for the next
							// showAdmobCutin.
							loadAdmobInterstitialAd();
						}
						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
			    			LogWarn("admob インステ LoadAdError", adError.toString());
			    			// A failed AdMob load starts the AppLovin fallback, unless an AppLovin
			    			// ad is already held.
			    			if (applovinIntersAd == null){
								loadApplovinInterstitialAd();
							}
						}
						@Override
						public void onAdLoaded() {
							Log("admob インステ load OK");
						}
					});
					
				}
				
				admobInterstitial.loadAd(getGADRequest());
				Log("admob インステ load?");
			}
		});
	}
	
	/**
	 * Any held AppLovin ad counts as ready; without one, a load starts and false is returned.
	 */
	private boolean isApplovinInterstitialAdLoaded(){
		if(applovinIntersAd == null){
			loadApplovinInterstitialAd();
			return false;
		}
		return true;
	}
	
	private void loadApplovinInterstitialAd(){
		// Clearing the held ad first makes isApplovinInterstitialAdLoaded report false until
		// adReceived stores the new one.
		applovinIntersAd = null;
		AppLovinSdk.getInstance(this.global.activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener(){
			@Override
			public void adReceived(AppLovinAd ad) {
				applovinIntersAd = ad;
				Log("applovin インステ OK");
			}
			@Override
			public void failedToReceiveAd(int errorCode) {
				Log("applovin インステ fail", errorCode);
			}
		});
	}
	private void showApplovinInterstitialAd(){
		AppLovinInterstitialAd.create(AppLovinSdk.getInstance( this.global.activity ), this.global.activity)
        .showAndRender( applovinIntersAd );
	}
	
	
	/**
	 * AdMob first, AppLovin as fallback. Each check starts a load if its ad is missing, and after
	 * an ad is shown a new load starts for the next time.
	 */
	private void showAdmobCutin(){
		if (isAdmobInterstitialAdLoaded()){
			admobInterstitial.show();
			loadAdmobInterstitialAd();	//もう一回ロード
		}else if (isApplovinInterstitialAdLoaded()){
			showApplovinInterstitialAd();
			loadApplovinInterstitialAd();
		}
	}
	
	
    /**
     * Stores the frame for the ad view inside the background, and sets the decoded image as the
     * background of the rect video frame, creating that frame if needed. The frame rect is stored
     * even when decoding fails; then an alert object is created and the old background stays.
     */
    public void setRectVideoAdFixImg(byte[] bn, float x, float y, float w, float h){
    	rectVideoAdFixInAdFrame = Global.CGRectMake(x, y, w, h);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bn, 0, bn.length);
		if (bitmap == null) { 
			global.mNative.new CreateAlertBridge("setRectVideoAdFixImg", "ファイルがない " + bn.length);
			return;
		}
		{
			BitmapDrawable d = new BitmapDrawable(global.activity.getResources(),bitmap);
			d.setTargetDensity(0);

			if (rectVideoAdFixImg == null){
				rectVideoAdFixImg = new FrameLayout(global.activity);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				rectVideoAdFixImg.setBackground(d);
			}else{
				rectVideoAdFixImg.setBackgroundDrawable(d);
			}
			
			Global.trace("bitmapbitmapbitmap", bitmap.getWidth(), d.getIntrinsicWidth());
		}
    }
    
    /**
     * Places the view by setX and setY and sets its size through new FrameLayout params,
     * truncating width and height to whole pixels; a null view is ignored.
     */
    private void _setFrame(View v , Global.CGRect rect){
    	if (v == null) return;
    	v.setX(rect.origin.x);
    	v.setY(rect.origin.y);
    	v.setLayoutParams(new FrameLayout.LayoutParams((int)rect.size.width, (int)rect.size.height));
    }
	
	/**
	 * Shows native slot No inside the background frame, centred at x,y and scaled by scale. If the
	 * slot has no view yet, a load is started instead.
	 */
	public void showRectVideoAd(int No,float x, float y, float scale) {
		if (nativeAdLoad == null) return; 
		if (AD_TEST) No = 0;
		UnifiedNativeAdView view = nativeAds[No];
		
		if (view != null && view.getVisibility() == View.INVISIBLE){
			_deleteRectVideoAd();
		}
		
		if(view != null){
			deleteRectVideoAdDelay = 0;
			Global.CGSize size = Global.CGSizeMake(320,180);
			
			//rectVideoAdFixImg
			if (rectVideoAdFixImg == null){
				rectVideoAdFixImg = new FrameLayout(global.activity);
			}

			if (rectVideoAdFixImg.getParent() == null){
				rectVideoAdFixImg.setEnabled(true);
				global.fLayout.addView(rectVideoAdFixImg);
			}
			
			// With a background, the frame takes the image's intrinsic size times android_dip / 2,
			// so 640x360 at android_dip 2 stays 640x360. The frame is then centred on x,y: x 400,
			// width 320 and scale 1.5 give left 160 and width 480.
			if (rectVideoAdFixImg.getBackground() != null){
				size.width = rectVideoAdFixImg.getBackground().getIntrinsicWidth() * global.android_dip / 2;
				size.height = rectVideoAdFixImg.getBackground().getIntrinsicHeight() * global.android_dip / 2;
			}
			
			//サイズ・位置調整
			_setFrame(rectVideoAdFixImg, Global.CGRectMake(x - size.width/2 * scale, y - size.height/2 * scale, size.width * scale, size.height * scale));
			rectVideoAdFixImg.setVisibility(View.VISIBLE);
			
			//**********nativeAdView**************************
			if(nativeAdLoad[No] < 0){
				// Setting a pending countdown to 0 stops mainloop from reloading the slot while it
				// is on screen.
				nativeAdLoad[No] = 0;
			}
			
			//サイズ調整
			view.setBackgroundColor(Color.argb(0, 0, 0, 0));
			// Example: an in-frame rect of (10, 20, 300, 170) at scale 1.5 becomes (15, 30, 450,
			// 255).
			Global.CGRect rect = Global.CGRectMake(
					rectVideoAdFixInAdFrame.origin.x * scale,
					rectVideoAdFixInAdFrame.origin.y * scale,
					rectVideoAdFixInAdFrame.size.width * scale,
					rectVideoAdFixInAdFrame.size.height * scale);
			_setFrame(view, rect);
			
			// A square video is shown as a square as tall as the rect, centred on black: at
			// 450x255 it sits at x 97.5 with size 255x255.
			if (nativeAdIns[No].getMediaContent().getAspectRatio() == 1.0f){
				view.setBackgroundColor(Color.argb(255, 0, 0, 0));
				_setFrame(view.getMediaView(), Global.CGRectMake((rect.size.width - rect.size.height)/ 2,0,rect.size.height,rect.size.height));
			}else{
				_setFrame(view.getMediaView(), Global.CGRectMake(0, 0, rect.size.width, rect.size.height));
			}
			
			// The headline is a strip 14 units tall that starts 2 units above the top, with
			// 12-unit text, all multiplied by scale.
			_setFrame(view.getHeadlineView(), Global.CGRectMake(0, -2*scale, rect.size.width, 14*scale));
			((TextView)view.getHeadlineView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * scale);
			
			
			// The touch area leaves 35 units free at the bottom.
			_setFrame(view.getImageView(), Global.CGRectMake(0, 0, rect.size.width, rect.size.height - 35*scale));
			// The call-to-action view is dropped on each show, so the touch handler built in
			// _loadNativeAd adds it again on the next touch.
			view.removeView(view.getCallToActionView());
			view.setCallToActionView(null);
			
			// An already attached view is only made visible again; the rest runs only for the
			// first attach.
			if(view.getParent() != null){
				view.setVisibility(View.VISIBLE);
				return;
			}
			
			if (Global.isDebugTrace){
				TextView tv = new TextView(global.activity);
				tv.setLayoutParams(new FrameLayout.LayoutParams((int)(45 * scale), (int)(15 * scale)));
				tv.setBackgroundColor(Color.BLACK);
				tv.setTextColor(Color.WHITE);
				tv.setText("No:" + No);
				view.addView(tv);
			}
			
			// The view goes inside the background frame, so moving or hiding the frame moves or
			// hides the ad with it.
			rectVideoAdFixImg.addView(view);

			Global.trace("ネイティブビデオレクト MainImage:" + (nativeAdIns[No].getMediaContent().getMainImage() != null) , 
			" MediaView:" + (view.getMediaView() != null)
			,  " ImageView:" +  (view.getImageView() != null) 
			, " Parent:"  , (view.getParent() != null)
			,"   isUIThread:" , global.mNative.isUIThread());
			
			

			return ;
		}else{
			// Also reached while the slot is still loading, because nativeAds stays null until the
			// first load succeeds; _loadNativeAd then returns because the state is not 0.
			_loadNativeAd(No);
		} 
	}
	
	public void deleteRectVideoAd(){
		_deleteRectVideoAd();
	}
	/**
	 * Hides the frame and its ad views and shortens the wait of each loaded slot before it is
	 * replaced. It returns early when no native slots exist, no frame exists or the frame is
	 * already hidden.
	 */
	public void _deleteRectVideoAd(){
		if (nativeAdLoad == null) return; 
		if (rectVideoAdFixImg == null) return;
		if (rectVideoAdFixImg.getVisibility() == View.INVISIBLE) return;
		Global.trace("ネイティブレクト deleteRectVideoAd");
		
		for(int i = 0;i < rectVideoAdFixImg.getChildCount();i++){
			View v = rectVideoAdFixImg.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
			
			for(int j = 0;j < nativeAds.length;j++){
				if(nativeAds[j] == v){
					// -150 is half the -300 used after a failed or empty load, so a slot that was
					// shown is replaced after 150 mainloop calls.
					if(nativeAdLoad[j] == 0){
						nativeAdLoad[j] = -150;	//2倍の速度でロード
					}
				}
			}
		}
		// Only now, with the frame hidden, is an ad that was replaced on screen removed and
		// destroyed.
		if (nativeAdInAlreadyOut != null){
			rectVideoAdFixImg.removeView(nativeAdAlreadyOut);
			nativeAdAlreadyOut.removeAllViews();
			nativeAdAlreadyOut = null;
			
			nativeAdInAlreadyOut.destroy();
			nativeAdInAlreadyOut = null;
		}
			
		rectVideoAdFixImg.setVisibility(View.INVISIBLE);
		deleteRectVideoAdDelay=0;
		
	}
	
	/**
	 * Starts an AdMob native load for slot No_ and, on success, builds a fresh view for it with
	 * media, headline and touch area, replacing the previous ad. The state is 1 until a callback
	 * sets 0 (loaded) or -300 (retry after 300 mainloop calls).
	 */
	public void _loadNativeAd(int No_) {
		if (AD_TEST){
			No_ = 0;
		}
		
    	if (nativeAdLoad[No_] != 0) return;	//既にロード中か完了読み込み済み
    	nativeAdLoad[No_] = 1;
		
		String unitID = (AD_TEST ? "ca-app-pub-3940256099942544/2247696110" : ADMOB_DEV_ID + "/" + ADMOB_RECT_VIDEO_ID.split("_")[No_]);
		// An empty or "0" segment disables the slot: the state stays 1, so neither mainloop nor
		// later calls try it again.
		if (unitID.endsWith("/") || unitID.endsWith("/0")){
			return;
		}
		final String adID = unitID;
		final int adIDNo = No_;
		
		AdLoader adLoader = new AdLoader.Builder(global.activity, unitID)
		    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

		        @Override
		        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		        	// An ad without media content cannot fill the media view, so it is discarded
		        	// and tried again later.
		        	if (unifiedNativeAd.getMediaContent() == null)
		        	{
		        		unifiedNativeAd.destroy();
		        		nativeAdLoad[adIDNo] = -300;
		        		return;
		        	}
		        	
					// An old ad that is visible on screen is parked for _deleteRectVideoAd;
					// otherwise it is removed and destroyed now.
					if (nativeAds[adIDNo] != null){
						if (nativeAds[adIDNo].getParent() != null 
							&& nativeAds[adIDNo].getVisibility() == View.VISIBLE){
							nativeAdAlreadyOut = nativeAds[adIDNo];
							nativeAdInAlreadyOut = nativeAdIns[adIDNo];
						}
						else {
							rectVideoAdFixImg.removeView(nativeAds[adIDNo]);
							nativeAds[adIDNo].removeAllViews();
							nativeAdIns[adIDNo].destroy();	//古い方
						}
					}
					
					// The mediation adapter name picks the touch area. Feed ads with images get a
					// plain frame, video ads not from the Facebook adapter get the touch handler,
					// and others get none.
					String adapterClassName = unifiedNativeAd.getResponseInfo().getMediationAdapterClassName();
					boolean isFacebookAdapter = adapterClassName != null && adapterClassName.indexOf("facebook") >= 0;
					boolean isAdmobFeedAdapter = adapterClassName != null && adapterClassName.indexOf("AdmobNativeFeedAdAdapter") >= 0; 

		            nativeAdIns[adIDNo] = unifiedNativeAd;
		            nativeAds[adIDNo] = new UnifiedNativeAdView(global.activity);
		            
		            UnifiedNativeAdView view = nativeAds[adIDNo];
		            
		            view.setMediaView(new MediaView(global.activity));
		            view.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
		            Global.trace("admob ネイティブビデオレクト MediaContent:", view.getImageView(), unifiedNativeAd.getImages(),unifiedNativeAd.getMediaContent().getMainImage(),unifiedNativeAd.getMediaContent().getAspectRatio()
		            		,unifiedNativeAd.getMediaContent().getDuration());
		            
		            view.addView(view.getMediaView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		            
		            //Headline
		            //*******
		            {
			            view.setHeadlineView(new TextView(global.activity));
			            view.addView(view.getHeadlineView());
			            
			            ((TextView)view.getHeadlineView()).setTextColor(Color.WHITE);
			            ((TextView)view.getHeadlineView()).setTypeface(global.mNative.getTypeFace(null));
			            ((TextView)view.getHeadlineView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * glViewScale);
			            ((TextView)view.getHeadlineView()).setText("[AD] " + unifiedNativeAd.getHeadline() );
			            ((TextView)view.getHeadlineView()).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			            
			            view.getHeadlineView().setBackgroundColor(Color.argb(178, 0, 0, 0));
		            }

		            //ImageView
		            //*********
		            if (isAdmobFeedAdapter && unifiedNativeAd.getImages() != null){
			            view.setImageView(new FrameLayout(global.activity));
			            if (Global.isDebugTrace) view.getImageView().setBackgroundColor(Color.argb(76, 0, 255, 0));
						Global.trace("admob ネイティブビデオレクト getImages:", unifiedNativeAd.getImages().get(0).getUri(), unifiedNativeAd.getImages().get(0).getDrawable());
		            }
		            else if (unifiedNativeAd.getMediaContent().hasVideoContent() 
		        			&& !isFacebookAdapter){
			            
			            //動画タッチ
		            	view.setImageView(new FrameLayout(global.activity){
		                	// The first touch on a video shrinks the media to 80% and adds a
		                	// call-to-action button under it; once the button exists, touches are
		                	// ignored here. Returning false lets the touch reach the views
		                	// beneath.
		                	@Override
		                	public boolean onTouchEvent (MotionEvent event){
		                		UnifiedNativeAdView adView = nativeAds[adIDNo];
		                		Log("admob ネイティブビデオレクト タッチ", adIDNo, adView.getCallToActionView() != null);
		                		if (adView.getCallToActionView() != null){
		                			return false;
		                		}
		                		
				                // Example: a 450x255 view gets media of 360x204 at x 45, and a
				                // button from y 208 to the bottom, 47 high.
				                Global.CGRect rect = Global.CGRectMake(0, 0, adView.getWidth(), adView.getHeight());
				            	_setFrame(adView.getMediaView(), Global.CGRectMake( (rect.size.width - rect.size.width * 0.8f)/ 2,0,rect.size.width * 0.8f,rect.size.height * 0.8f));
					            
				                adView.setCallToActionView(new TextView(global.activity));
					            _setFrame(adView.getCallToActionView(), Global.CGRectMake(0,(rect.size.height + 5)  * 0.8f,rect.size.width, rect.size.height - (rect.size.height + 5)* 0.8f));
					            adView.addView(adView.getCallToActionView());
					            ((TextView)adView.getCallToActionView()).setTextColor(Color.WHITE);
					            ((TextView)adView.getCallToActionView()).setTypeface(global.mNative.getTypeFace(null));
					            ((TextView)adView.getCallToActionView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * glViewScale);
					            ((TextView)adView.getCallToActionView()).setText(Global.isLocation_Japan ?  "アプリを見てみる" : "VISIT SITE");
								((TextView)adView.getCallToActionView()).setGravity(Gravity.CENTER);
					            
					            GradientDrawable gd = new GradientDrawable();
					            gd.setColor(Color.argb(255, 70, 150, 255));
					            gd.setCornerRadius(10 * glViewScale);
					            adView.getCallToActionView().setBackground(gd);
		                		
		                		return false;
		                	}
		            	});
						if (Global.isDebugTrace) view.getImageView().setBackgroundColor(Color.argb(76, 255, 0, 0));
						view.addView(view.getImageView());
					}
		            
		            //動画プロパティ
		            unifiedNativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
		            	// The video starts muted. Game sound is stopped only while an unmuted
		            	// video plays, and it starts again on pause, end or mute.
		            	boolean isMute = true;
		            	
		                @Override
		                public void onVideoStart() {
		                	Log("admob ネイティブビデオレクト onVideoStart");
		                }

		                @Override
		                public void onVideoPlay() {
		                	Log("admob ネイティブビデオレクト onVideoPlay");
		                	if (!isMute) global.sound.onStop();
		                }

		                @Override
		                public void onVideoPause() {
		                	Log("admob ネイティブビデオレクト onVideoPause");
		                	if (!isMute) global.sound.onStart();
		                }

		                @Override
		                public void onVideoEnd() {
		                	if (!isMute) global.sound.onStart();
		                	
				            // When the video ends, the touch area is stretched over the whole
				            // view.
				            UnifiedNativeAdView adView = nativeAds[adIDNo];
			                Global.CGRect rect = Global.CGRectMake(0, 0, adView.getWidth(), adView.getHeight());
			            	_setFrame(adView.getImageView(), Global.CGRectMake(0, 0, rect.size.width, rect.size.height));
			            	
		                	Log("ネイティブビデオレクト onVideoEnd",adIDNo , adView.getImageView() != null);

		                }
		                
		                @Override
		                public void onVideoMute(boolean isMute_) {
		                	Log("admob ネイティブビデオレクト onVideoMute", isMute_);
		                	isMute = isMute_;
		                	if (isMute_) global.sound.onStart();
		                	else  global.sound.onStop();
		                }
		            });
		            
		            Log("ネイティブビデオレクト ロードOK name:" , unifiedNativeAd.getResponseInfo().getMediationAdapterClassName());
		            Log("ネイティブビデオレクト ロードOK adIDNo:" + adIDNo, " 動画?:" + unifiedNativeAd.getMediaContent().hasVideoContent(), "  " , 
		            unifiedNativeAd.getHeadline(),"  MainImage:"
		            , unifiedNativeAd.getMediaContent().getMainImage() != null);

		            view.setNativeAd(unifiedNativeAd);
		            // 0 here means loaded, which also lets showRectVideoAd display the ad.
		            nativeAdLoad[adIDNo] = 0;	//ロード済み
		        }

		    })
		    .withAdListener(new AdListener(){
		    	@Override
		    	public void onAdImpression(){
	            	Log("admob ネイティブデオレクト onAdImpression", adIDNo);
		    	}

		    	@Override
		    	public void onAdClicked(){
	            	Log("admob ネイティブビデオレクト onAdClicked", adIDNo);
		    	}
				
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                	Log("admob ネイティブビデオレクト LoadAdError", adIDNo, adError.toString());
        			
                	Log("admob ネイティブビデオレクト onAdFailedToLoad No:" + adIDNo + " code:" + adError.toString() + "  adID:" + adID);
                	// Retry after 300 mainloop calls.
                	nativeAdLoad[adIDNo] = -300;
                }
		    })
		    .withNativeAdOptions(new NativeAdOptions.Builder()
		    	.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
		        .build())
		    .build();
		
		
		adLoader.loadAd(getGADRequest());
	}
	
	/**
	 * True only while the slot holds a loaded ad; returns false before native_initAd has built the
	 * arrays.
	 */
	public boolean isCanShowRewardAd(int no){
		if (rewardAds == null){
			return false;
		}
		if (AD_TEST) no = 0;
		return rewardAds[no] != null;
	}
	
	/**
	 * Shows the slot's loaded reward ad and forwards open, reward and close to the game. The slot
	 * is emptied right after show is called, and a new load starts at once.
	 */
	public void showRewardAd(int No){
		if (rewardAds == null){
			return;
		}
		if (AD_TEST) No = 0;
		if (!isCanShowRewardAd(No)) return;
    	
    	final int adIDNo = No;
    	Log("admob リワード スタート " + No + "  " + rewardAds[No].getResponseInfo().getMediationAdapterClassName());
    	
    	rewardAds[No].show(global.activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            	Log("admob リワード 表示");
            	global.mNative.onVideoAdStart();
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
            	Log("admob リワード 閉じた ");
            	// A reload is started here only when the state is -1, meaning a retry is due.
            	if (rewardAdLoad[adIDNo] == -1){
            		rewardAdLoad[adIDNo] = 0;
            		_loadRewardAd(adIDNo);
            	}
            	global.mNative.onVideoAdClosed();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // User earned reward.
            	Log("admob リワード 報酬OK " + reward.getType());
	            global.mNative.onVideoAdRewardOK();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // Ad failed to display.
            	Log("admob リワード AdError" + adError.toString());
            }
        });
    	
    	rewardAds[No].setOnPaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue){
				Log("admob リワード OnPaidEventListener " + adValue);
			}
		});
    	
    	// Reset to 0 so _loadRewardAd may start. The shown ad is kept in nowShowReward while the
    	// slot is emptied.
    	rewardAdLoad[No] = 0;
    	nowShowReward = rewardAds[No];
    	rewardAds[No] = null;
    	
    	//ロード
    	_loadRewardAd(No);
    }
	/**
	 * Runs on the UI thread. A slot that already holds a loaded ad only gets its countdown reset
	 * to -300, so it is checked again every 300 mainloop calls; otherwise a new load starts only
	 * from state 0.
	 */
	private void _loadRewardAd(final int adIDNo){
    	global.activity.runOnUiThread(new Runnable() {
            public void run() {
                String unitID = "";
                
                if (AD_TEST){
                	unitID = "ca-app-pub-3940256099942544/5224354917"; //test-reward
                }else{
                	unitID = ADMOB_DEV_ID + "/" +  ADMOB_REWARD_ID.split("_")[adIDNo];
                }
                

        		// An empty or "0" segment disables the slot.
        		if(unitID.endsWith("/") || unitID.endsWith("/0")){
        			return;
        		}
        		
        		if(rewardAds[adIDNo] != null && rewardAds[adIDNo].isLoaded()){
	                rewardAdLoad[adIDNo] = -300;
	                return;
	            }
	            
		        // Only state 0 may start a load. The slot is emptied first, so isCanShowRewardAd
		        // reports false while loading.
		        if(rewardAdLoad[adIDNo] != 0){return;}
		        rewardAdLoad[adIDNo] = 1;
		        rewardAds[adIDNo] = null;
		       
		        final RewardedAd ad  = new RewardedAd(global.activity,unitID);
		        ad.loadAd(getGADRequest(), new RewardedAdLoadCallback() {
		            @Override
		            public void onRewardedAdLoaded() {
		                // Ad successfully loaded.
		            	Log("admob リワード ロード OK " + adIDNo);

		                rewardAdLoad[adIDNo] = -300;
		                rewardAds[adIDNo] = ad;
		                _loadRewardAdFailCount = 0;
		            }

		            @Override
		            public void onRewardedAdFailedToLoad(LoadAdError adError) {
		                // Ad failed to load.
		            	LogWarn("admob リワード AdError" + " FailCount:" + _loadRewardAdFailCount + " adIDNo:"  + adIDNo + " errorCode:" + adError.toString());
		                
		                // A failed load is retried on the next mainloop call (-1) while fewer than
		                // 5 failures have happened since the last success; from the 5th on, it
		                // waits 300 calls. Example: failures 1 to 4 give -1, and failure 5 gives
		                // -300.
		                rewardAdLoad[adIDNo] = -300;
		                
		                _loadRewardAdFailCount++;
		                if (_loadRewardAdFailCount < 5){
		                	rewardAdLoad[adIDNo] = -1;
		                }
		            }
		        });
            }
    	});
	}

	
	/**
	 * Creates the AppLovin reward object on first use and starts one preload when nothing is ready
	 * and no preload is marked as running. It returns whether an ad is ready now.
	 */
	private boolean isReadyApplovinReward(){
		if (applovinRewardAd == null){
			applovinRewardAd =	AppLovinIncentivizedInterstitial.create( global.activity );
		}
		if (!applovinRewardAd.isAdReadyToDisplay() 
			&& !isApplovinRewardAdLoading){
			isApplovinRewardAdLoading = true;
			applovinRewardAd.preload(new AppLovinAdLoadListener(){
				@Override
				public void adReceived(AppLovinAd ad) {
					Log("applovin リワード load OK");
				}
				@Override
				public void failedToReceiveAd(int errorCode) {
					Log("applovin リワード load fail", errorCode);

					// The loading flag is cleared only on failure, so after a success this method
					// starts no further preload; adHidden preloads the next ad.
					isApplovinRewardAdLoading = false;
				}
			});
		}
		if (applovinRewardAd == null || !applovinRewardAd.isAdReadyToDisplay()){
			return false;
		}else{
			return true;
		}
	}
	
	private void showApplovinRewardAd(){
		applovinRewardAd.show(global.activity, null , new AppLovinAdVideoPlaybackListener(){
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) {
				Log("applovin ビデオ スタート");
				global.mNative.onVideoAdStart();
			}
			@Override
			public void videoPlaybackEnded(AppLovinAd ad,
					double percentViewed, boolean fullyWatched) {

				// The reward is granted only for a fully watched video; close is sent from
				// adHidden.
				if (fullyWatched){
		            global.mNative.onVideoAdRewardOK();
				}
	            Log("applovin ビデオ エンド", percentViewed, fullyWatched);
			}
		}, new AppLovinAdDisplayListener(){
			@Override
			public void adDisplayed(AppLovinAd ad) {
				Log("applovin ビデオ adDisplayed");
			}
			@Override
			public void adHidden(AppLovinAd ad) {
				Log("applovin ビデオ adHidden");
	            global.mNative.onVideoAdClosed();
	            applovinRewardAd.preload(null);
			}
		});
		
	}

	/**
	 * Builds a new interstitial for the slot on the UI thread and loads it. Ready becomes true on
	 * load, and a failure schedules a retry after 900 mainloop calls. An empty or "0" segment
	 * disables the slot.
	 */
	private void _loadIntersAd(final int adIDNo){
		final Runnable run = new Runnable() {
            public void run() {
                String unitID = "";
                
                if (AD_TEST){
                	unitID = "ca-app-pub-3940256099942544/1033173712"; //test
                }else{
                	unitID = ADMOB_DEV_ID + "/" +  ADMOB_INTERS_ID.split("_")[adIDNo];
                }
                

        		if(unitID.endsWith("/") || unitID.endsWith("/0")){
        			return;
        		}

		        // A new instance replaces the old one on each load, so a listener set by
		        // showIntersAd goes with the old instance.
		        intersAds[adIDNo] = new com.google.android.gms.ads.InterstitialAd(global.activity);
		        intersAds[adIDNo].setAdUnitId(unitID);
		        AdListener listener = new AdListener() {
		        	@Override
		            public void onAdLoaded() {
		                // Ad successfully loaded.
		            	Log("admob インステ load OK");
		            	isIntersAdReady[adIDNo] = true;
		            }
		            
		        	@Override
		            public void onAdFailedToLoad(LoadAdError adError) {
		            	LogWarn("admob インステ LoadAdError", adError.toString());
		            	intersAdLoad[adIDNo] = -900;
		            }
		        };
		        intersAds[adIDNo].setAdListener(listener);
		        isIntersAdReady[adIDNo] = false;
		        intersAds[adIDNo].loadAd(getGADRequest());
			}
		};
		
		global.activity.runOnUiThread(run);
	}

	
	/**
	 * The two pointers name native callbacks for start and end; a value of 0 or less means none.
	 * When no ad is ready, both fire at once, so the caller is never left waiting.
	 */
	void showIntersAd(final int adIDNo, final long mNativePointerS, final long mNativePointerE) {
		if (!isCanShowIntersAd(adIDNo)) {
			if (mNativePointerS > 0) global.mNative.callBackAsyncOpe(mNativePointerS, true);
			if (mNativePointerE > 0) global.mNative.callBackAsyncOpe(mNativePointerE, true);
			return;
		}
		
		global.activity.runOnUiThread(new Runnable() {
            public void run() {
            	// Readiness is read again from isLoaded on the UI thread; if the ad is not loaded,
            	// both callbacks fire as above.
            	isIntersAdReady[adIDNo] = intersAds[adIDNo].isLoaded();
            	if (!isIntersAdReady[adIDNo]){
            		if (mNativePointerS > 0) global.mNative.callBackAsyncOpe(mNativePointerS, true);
        			if (mNativePointerE > 0) global.mNative.callBackAsyncOpe(mNativePointerE, true);
        			return;
            	}
            	
				// Replaces the load listener: start fires when the ad opens and end when it
				// closes, and the close schedules a new load after 900 mainloop calls.
				intersAds[adIDNo].setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
						if (mNativePointerS > 0) global.mNative.callBackAsyncOpe(mNativePointerS, true);
					}
					@Override
					public void onAdClosed() {
						if (mNativePointerE > 0) global.mNative.callBackAsyncOpe(mNativePointerE, true);
						
						intersAdLoad[adIDNo] = -900;
					}
				});
				
				intersAds[adIDNo].show();
            }
    	});
		
	}
	/**
	 * Reads the ready flag set by _loadIntersAd; the arrays exist only after native_initAd has run
	 * with an interstitial ID.
	 */
	boolean isCanShowIntersAd(int adIDNo) {
		System.out.println("isCanShowIntersAd " + adIDNo + " " + isIntersAdReady.length);
		return isIntersAdReady[adIDNo];
	}



	//引数noはアプリがその広告を識別するためにつかう
	boolean native_setAdIcon(float X,float Y, float w,float h,int no_, String type) {
		// Places or reuses an icon frame of size w x h centred at X,Y and fills it with an own,
		// AST or ADFURI icon. It returns false for an unknown type, a missing own image or any
		// exception. Own types have the form "iconOWN;name;url;message" and are read by index
		// after splitting on ";".
		Log("native_setAdIcon:" + type + "  No:" + no_);

		try {
			
			if (userAge == 0 && !type.startsWith("iconOWN")){	//年齢未定の場合、オリジナル広告
				type = "iconOWN";
			}
			float size = 1;
			float move_y = 0;
			int type_no = ICON_IMOBILE;
			FrameLayout view = null;
			if (type.startsWith("iconOWN")){
				type_no = ICON_OWN;
				size = w;
			}else if (type.equals("iconAST")){
				type_no = ICON_AST;
				if (astriskIconLoader == null){
					astriskIconLoader  = new IconLoader<Integer>(AST_ICON_ID,global.activity);
					astriskIconLoader.setRefreshInterval(20);
					
				}
				size = 70;
				move_y = 2;
			}  
			else if (type.equals("iconADFURI")){
				type_no = ICON_ADFURI;
				size = 75;
				move_y = 2;
			}
			else{
				//タイプ不明
				return false;
			}
			
			
			// size is the icon's native size in game units, converted through glViewScale /
			// android_dip. For example, 75 stays 75 with glViewScale 2 and android_dip 2, and
			// becomes 50 with glViewScale 3.
			size = size / (glViewScale / global.android_dip);
			// Example: slot 5 as ADFURI gives key 305.
			int no = no_ + 100 * type_no;
			
			// An icon that is already attached is left where it is and counts as success; a
			// detached one is reused and placed again.
			if (adIconMap.get(no) != null){
				view = adIconMap.get(no);
				if (view.getParent() != null){
					return true;
				}
			}else{
				view = new FrameLayout(global.activity);
				{
					// Non-own icons get a rounded black background on Jelly Bean and later; own
					// icons and older systems get a plain black one.
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && type_no != ICON_OWN){
						GradientDrawable gd = new GradientDrawable();
						gd.setColor(Color.BLACK);
						gd.setCornerRadius(5 * glViewScale);
						view.setBackground(gd);
					}else{
						view.setBackgroundColor(Color.BLACK);
					}
				}
			}
			
			
			//SIZE
			view.setLayoutParams(new FrameLayout.LayoutParams((int)(w * glViewScale + 1), (int)(h * glViewScale + 1)));
			
			//POS
			view.setX((X - w / 2 + gapRetina4X) * glViewScale);
			// Example: X 100, w 60, no gap and glViewScale 2 put the left edge at 140 px, and the
			// frame is 121 px wide because one pixel is added after scaling.
			view.setY((Y - h / 2 + gapRetina4Y) * glViewScale);
			
			
			// A reused frame keeps its icon child, which is rebuilt only when it is missing.
			View icon = view.getChildAt(0);
			if (icon != null && type_no == ICON_IMOBILE){
				((FrameLayout)icon).removeAllViews();
				icon = null;
			}
			if (icon == null){
				
				if (type_no == ICON_OWN){
					String []str_key = type.split(";");
					String name = str_key[1];
					String url = str_key[2];
					String message = str_key[3];
					
					// A GIF with this name wins over a PNG with the same name.
					if (ownAdGifDic.containsKey(name)){
						icon =	new TouchImageView(global, ownAdGifDic.get(name));
					}else if(ownAdPngDic.containsKey(name)){
						icon =	new TouchImageView(global, ownAdPngDic.get(name));
					}else{
						return false;
					}
					((TouchImageView)icon).init(url, message, "icon",w,h);
				}else if (type_no == ICON_AST) {
					Log("new icon AST");
					icon = new IconCell(global.activity, null);
					
					((IconCell)icon).addToIconLoader(astriskIconLoader);
					((IconCell)icon).setTitleColor(Color.argb(255, 255, 185, 0));
					((IconCell)icon).setTitleShadowColor(Color.argb(255, 0, 0, 0));
				}   
				else if (type_no == ICON_ADFURI) {
					Log("new icon ADFURI" );
					icon = new AdfurikunLayout(global.activity);
					
					((AdfurikunLayout)icon).setAdfurikunAppKey(ADFURI_ICON_ID);
					((AdfurikunLayout)icon).setTransitionType(-2);
					((AdfurikunLayout)icon).startRotateAd(); 
					((AdfurikunLayout)icon).onResume();
				}
			}
			// The icon is laid out at size and scaled to w x h. ADFURI with size 75, w 60 and
			// glViewScale 2 gives scale 0.8, an x offset of -15 px and a 150 px layout.
			icon.setScaleX(w / size);
			icon.setScaleY(h / size);
			icon.setX( -(size - w) / 2 * glViewScale);
			icon.setY((-(size - h) / 2 + move_y) * glViewScale);
			view.removeAllViews();
			view.addView(icon, new LinearLayout.LayoutParams((int)(size * glViewScale), (int)(size * glViewScale)));
			
			//AdIcon
			if (type_no != ICON_OWN){
				// Non-own icons get a touch overlay the size of the frame. Its label is built from
				// the third dot-separated part of the package name and from the type with the
				// slot.
				View adIcon = new touchView(global, "ad", "[a]"+ global.activity.getPackageName().split("\\.")[2], type + "_" + no%100 );
				view.addView(adIcon, new LinearLayout.LayoutParams((int)(w * glViewScale), (int)(h * glViewScale)));
			}
			
			
			// The frame joins fLayout and the map. The map keeps the key even after
			// native_deleteAdIcon, so the same slot reuses the frame.
			global.fLayout.addView(view);
			adIconMap.put(no, view);
			return true;
		}catch(Exception e) {
		}
		// Reached after an exception, e.g. an own type without name, url and message fields.
		return false;
	}

	/**
	 * Shows one group of icons: premium 0 covers slots 0 to 9, premium 1 covers slots 10 and up,
	 * and any other value covers all. Own icons move to the top of their parent and ADFURI
	 * restarts rotation. The AST loader starts once if any AST icon with content was shown.
	 */
	public void showAdIcon(int premium){
		Log("showAdIcon");
		boolean isstartAst = false;
		for(Integer no : adIconMap.keySet()){
			if( (premium == 0 && no%100 >= 10)
					|| (premium == 1&& no%100< 10)){
				continue;
			}
			
			FrameLayout view = adIconMap.get(no);
			view.setVisibility(View.VISIBLE);
			
			if (view.getChildAt(0) != null){
				if (no/100 == ICON_OWN){
					//レイアウト最前面
					FrameLayout v = (FrameLayout)view.getParent();
					if (v != null){
						v.removeView(view);
						v.addView(view);
					}
				}
				if (no/100 == ICON_ADFURI){
					((AdfurikunLayout)view.getChildAt(0)).restartRotateAd();
				}
				if (no/100 == ICON_AST){
					isstartAst = true;
				}
			}
			
			
		}
		if (isstartAst){
			astriskIconLoader.startLoading();
		}
		
	}
	
	/**
	 * Hides the chosen group and stops ADFURI rotation. The shared AST loader stops only when no
	 * AST icon in the other group is still visible and attached.
	 */
	public void hideAdIcon(int premium){
		Log("hideAdIcon");
		boolean endAst = true;
		for(Integer no : adIconMap.keySet()){
			FrameLayout view = adIconMap.get(no);
			if( (premium == 0 && no%100 >= 10)
				|| (premium == 1&& no%100< 10)){
				if (view.getVisibility() == View.VISIBLE
					&& view.getParent() != null
					&& (no/100 == ICON_AST)){
					endAst = false;
				}
				continue;
			}
			view.setVisibility(View.INVISIBLE);
			
			if (view.getChildAt(0) != null){
				if (no/100 == ICON_ADFURI){
					((AdfurikunLayout)view.getChildAt(0)).stopRotateAd();
				}
			}
		}
		
		
		// astriskIconLoader stays null until the first AST icon is set.
		if (endAst && astriskIconLoader != null){
			astriskIconLoader.stopLoading();
		}
	}
	
	
	/**
	 * Hides and detaches the group. Own icons lose their image, so the next native_setAdIcon
	 * rebuilds it, and ADFURI moves to its next ad. The frames stay in adIconMap for reuse.
	 */
	void native_deleteAdIcon(int premium){
		Log("deleteAdIcon");
		hideAdIcon(premium);
		for(Integer no : adIconMap.keySet()){
			if( (premium == 0 && no%100 >= 10)
					|| (premium == 1&& no%100< 10)){
				continue;
			}

			FrameLayout view = adIconMap.get(no);
			
			if (view.getChildAt(0) != null){
				if (no/100 == ICON_OWN){
					view.removeAllViews();
				}
				if (no/100 == ICON_ADFURI){
					AdfurikunLayout iconView = ((AdfurikunLayout)view.getChildAt(0));
					iconView.nextAd();
					iconView.stopRotateAd();
				}
			}
			FrameLayout v = (FrameLayout)view.getParent();
			if (v != null){
				v.removeView(view);
			}
		}
	}
	
	/**
	 * Passes resume on to each ADFURI icon that has content.
	 */
	private void onResumeAdIcon(){
		for(Integer no : adIconMap.keySet()){
			FrameLayout view = adIconMap.get(no);
			if (view.getChildAt(0) != null){
				if (no/100 == ICON_ADFURI){
					((AdfurikunLayout)view.getChildAt(0)).onResume();
				} 
			}
		}
	}
	/**
	 * Passes pause on to each ADFURI icon that has content.
	 */
	private void onPauseAdIcon(){
		for(Integer no : adIconMap.keySet()){
			FrameLayout view = adIconMap.get(no);
			if (view.getChildAt(0) != null){
				if (no/100 == ICON_ADFURI){
					((AdfurikunLayout)view.getChildAt(0)).onPause();
				} 
			}
		}
	}
	

	/**
	 * Picks the panel network on the calling thread. Then, on the UI thread, it creates the panel
	 * frame, starts its load and places the frame at once, empty until the ad arrives. The frame
	 * and name are stored before loading finishes, so deleteAdPanel can clean up a panel that is
	 * still loading.
	 */
	public void setAdPanel(final int No, final float X, final float Y, final float w, final float h){
		final String name = getAdName("PANEL", true);
		Log("setAdPanel", No, name);
		global.activity.runOnUiThread(new Runnable() {
			public void run() {
				// A slot that already holds a panel keeps it. Another name, a null name or an
				// empty ID for the network gives no panel.
				if (name == null || panelAdMap.get(No) != null) return;
				final FrameLayout view = new FrameLayout(global.activity);
				if (name.equals("panelADFURI") && ADFURI_PANEL_ID.length() > 0){
					// The ADFURI view size is given in pixels, as w and h times glViewScale.
					final AdfurikunMovieNativeAd adfuri = new AdfurikunMovieNativeAd(global.activity, ADFURI_PANEL_ID, (int)(w * glViewScale), (int)(h * glViewScale));
					adfuri.setAdfurikunMovieNativeAdListener(new AdfurikunMovieNativeAdListener() {
						@Override
						public void onNativeMovieAdViewLoadFinish(String appId) {
							addAdPanelView(No, view, adfuri.getNativeAdView());
							adfuri.playVideo();
						}
						@Override
						public void onNativeMovieAdViewLoadError(AdfurikunMovieError error, String appId) {
							LogWarn("panelADFURI LoadError", error.errorCode);
						}
					});
					panelAdfuri.put(No, adfuri);
					adfuri.load();
				}else if (name.equals("panelFACEBOOK") && FACEBOOK_PANEL_ID.length() > 0){
					final NativeAd fb = new NativeAd(global.activity, FACEBOOK_PANEL_ID);
					fb.setAdListener(new NativeAdListener() {
						@Override
						public void onAdLoaded(Ad ad) {
							addAdPanelView(No, view, NativeAdView.render(global.activity, fb));
						}
						@Override
						public void onError(Ad ad, com.facebook.ads.AdError error) {
							LogWarn("panelFACEBOOK LoadError", error.getErrorMessage());
						}
						@Override
						public void onMediaDownloaded(Ad ad) {}
						@Override
						public void onAdClicked(Ad ad) {}
						@Override
						public void onLoggingImpression(Ad ad) {}
					});
					panelFB.put(No, fb);
					fb.loadAd();
				}else{
					return;
				}
				//SIZE
				view.setLayoutParams(new FrameLayout.LayoutParams((int)(w * glViewScale + 1), (int)(h * glViewScale + 1)));
				//POS
				view.setX((X - w / 2 + gapRetina4X) * glViewScale);
				view.setY((Y - h / 2 + gapRetina4Y) * glViewScale);
				global.fLayout.addView(view);
				panelAdMap.put(No, view);
				panelAdName.put(No, name);
			}
		});
	}
	/**
	 * The loaded ad view becomes child 0, then a guard stored while the panel was empty is applied.
	 */
	private void addAdPanelView(int No, FrameLayout view, View adView){
		view.addView(adView, 0);
		if (Boolean.FALSE.equals(panelTouchGuard.get(No))){
			setAdPanelTouchEnable(No, false);
		}
	}
	/**
	 * Public removal is posted to the UI thread and drops the slot from the maps, so the number
	 * can be used again.
	 */
	public void deleteAdPanel(final int No){
		global.activity.runOnUiThread(new Runnable() {
			public void run() {
				deleteAdPanel(No,false);
			}
		});
	}
	/**
	 * Used by onDestroy. The slots keep their map entries, so setAdPanel for those numbers returns
	 * early afterwards.
	 */
	private void deleteAdPanel(){
		for(Integer no : panelAdMap.keySet()){
			deleteAdPanel(no,true);
		}
	}
	/**
	 * Destroys the network object, detaches the frame and clears it; when isKeep is false, the
	 * slot's entries are removed too.
	 */
	private void deleteAdPanel(int No, boolean isKeep){
		FrameLayout view = panelAdMap.get(No);
		String type = panelAdName.get(No);
		if(view == null || type == null) return;
		
		if (type.equals("panelADFURI")){
			panelAdfuri.get(No).remove();
			panelAdfuri.remove(No);
		}
		if (type.equals("panelFACEBOOK")){
			panelFB.get(No).destroy();
			panelFB.remove(No);
		}

		global.fLayout.removeView(view);
		view.removeAllViews();
		
		if (!isKeep){
			panelAdMap.remove(No);
			panelAdName.remove(No);
		}
	}
	/**
	 * Restores full opacity and resumes ADFURI panels.
	 */
	private void onResumeAdPanel(){
		for(Integer no : panelAdMap.keySet()){
			int i = no;
			FrameLayout view = panelAdMap.get(i);
			String type = panelAdName.get(i);
			view.setAlpha(1);			
			if (type.equals("panelADFURI")){
				panelAdfuri.get(i).onResume();
			}
		}
	}
	private void onPauseAdPanel(){
		for(Integer no : panelAdMap.keySet()){
			int i = no;
			FrameLayout view = panelAdMap.get(i);
			String type = panelAdName.get(i);
			// While paused, panels stay attached but are drawn almost fully transparent, at alpha
			// 2/255.
			view.setAlpha(2f/255);
			if (type.equals("panelADFURI")){
				panelAdfuri.get(i).onPause();
			}	
		}
	} 
	/**
	 * The setting is stored before posting, so a panel whose ad has not arrived yet gets it later
	 * from addAdPanelView. Child 0 is the ad, and every child from index 1 is an overlay that is
	 * removed first.
	 */
	public void setAdPanelTouchEnable(final int No, final boolean isClickable){
		Log("setAdPanelTouchEnable",No,isClickable);
		panelTouchGuard.put(No, isClickable);
		global.activity.runOnUiThread(new Runnable() {
			public void run() {			
				final FrameLayout parent = panelAdMap.get(No);
				if (parent == null || parent.getChildCount() == 0){
					return;
				}
				
				if (!isClickable){
					while(parent.getChildCount() >= 2){
						parent.removeViewAt(1);
					}
					// The overlay covers the ad, takes every touch and hands it to the game
					// together with the panel's position.
					View v = new View(global.activity);
					v.setBackgroundColor(Color.argb(100, 0, 255, 0));
					v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					
					//タッチをゲーム側に渡す
					v.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View touched, MotionEvent event) {
							global.GlobalOnTouchEvent(event, parent.getX(), parent.getY());
							return true;
						}
					});
					
					parent.addView(v);
					
				}else{
					while(parent.getChildCount() >= 2){
						parent.removeViewAt(1);
					}
				}
			}
		});
	}
	
	
	/**
	 * Returns true only when the age is known and the loaded ADFURI end interstitial (cell 1) was
	 * shown; its custom close tells the game and finishes the activity. In every other case the
	 * caller handles the key.
	 */
	public boolean onEndKeyDown() {
		String name = getAdName("END", true);
		
		if (name == null){
			return false;
		}
		if(userAge != 0 &&
			(name.equals("endADFURI") && AdfurikunIntersAd.isLoadFinished(1))) {
			AdfurikunIntersAd.showIntersAd(global.activity, 1, new OnAdfurikunIntersAdFinishListener() {
				@Override
			    public void onAdfurikunIntersAdMaxEnd(int cellId) {
				}
				@Override
			    public void onAdfurikunIntersAdSkip(int cellId) {
				}
				@Override
			    public void onAdfurikunIntersAdClose(int cellId) {
				}
				@Override
			    public void onAdfurikunIntersAdCustomClose(int cellId) {
					global.mNative.onEndClick();
				    global.activity.finish();
				}
				@Override
			    public void onAdfurikunIntersAdError(int cellId, int errorCode) {
			    }
			});
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Each lifecycle method does nothing before native_initAd and forwards only to the SDKs set up
	 * there.
	 */
	void onStart() {
		if (isInit == 0) return;
    
		Log("****************  onStart() *******************");
		if(adfuriVideoAd != null) adfuriVideoAd.onStart();
		if(adfuriInterVideoAd != null) adfuriInterVideoAd.onStart();
		if (rakutenInit)
			RakutenRewardLifecycle.onStart(global.activity);
		if (TAPJOY_ID.length() > 0){
			Tapjoy.onActivityStart(global.activity);
		}
	}
	
	/**
	 * Besides the video and panel objects, this also starts AST loading again, and i-mobile when a
	 * banner ID is set.
	 */
	void onResume() {
		if (isInit == 0) return;
		Log("****************  onResume()  *******************");
		if (astriskIconLoader != null)  astriskIconLoader.startLoading();
		if(IMOBILE_BANNER_ID.length() > 0) {
			ImobileSdkAd.startAll();
		}

		if(adfuriVideoAd != null) adfuriVideoAd.onResume();
		if(adfuriInterVideoAd != null) adfuriInterVideoAd.onResume();
		onResumeAdIcon();
		onResumeAdPanel();
		
		if (rakutenInit)
			RakutenRewardLifecycle.onResume(global.activity);
	}

	 
	void onPause() {
		if (isInit == 0) return;
		Log("****************  onPause()  *******************");
		if (astriskIconLoader != null)  astriskIconLoader.stopLoading();
		if(IMOBILE_BANNER_ID.length() > 0) {
			ImobileSdkAd.stopAll();
		}

		if(adfuriVideoAd != null) adfuriVideoAd.onPause();
		if(adfuriInterVideoAd != null) adfuriInterVideoAd.onPause();
		onPauseAdIcon();
		onPauseAdPanel();
		
		if (rakutenInit)
			RakutenRewardLifecycle.onPause(global.activity);
	}

	void onStop() {
		if (isInit == 0) return;

		Log("****************  onStop()  *******************");
		if(adfuriVideoAd != null) adfuriVideoAd.onStop();
		if(adfuriInterVideoAd != null) adfuriInterVideoAd.onStop();
		if (TAPJOY_ID.length() > 0){
			Tapjoy.onActivityStop(global.activity);
		}
	}

	/**
	 * Finalizes the SDKs, releases the ADFURI video objects and removes every panel while keeping
	 * its slot entry.
	 */
	void onDestroy() {
		if (isInit == 0) return;
		Log("onDestroy()");
		
		// The wall and interstitial ADFURI SDKs are each finalized when their ID is set.
		if(ADFURI_WALL_ID.length() > 0) {
			AdfurikunWallAd.adfurikunWallAdFinalizeAll();
		}
		if(ADFURI_INTERS_ID.length() > 0) {
			AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
		}
		if(IMOBILE_BANNER_ID.length() > 0) {
			ImobileSdkAd.activityDestory();
		}
		
		if(adfuriVideoAd != null) {
			adfuriVideoAd.onDestroy();
			adfuriVideoAd = null;
		}
		if(adfuriInterVideoAd != null) {
			adfuriInterVideoAd.onDestroy();
			adfuriInterVideoAd = null;
		}
		if (rakutenInit)
			RakutenRewardLifecycle.onDestroy();
		
		deleteAdPanel();
		
	}
	
	/**
	 * Every AdMob request in this file is built here. A consent state of 0 or below adds the npa
	 * extra "1", which asks for non-personalized ads.
	 */
	AdRequest getGADRequest(){
		Bundle extras = new Bundle();
		if (getGDPRState() <= 0){
			extras.putString("npa", "1");
		}
		
	    return new AdRequest.Builder()
	        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
	        .build();
	}
	
	/**
	 * Decodes an image given by the native side and stores it under name for own icons. A name
	 * containing "gif" anywhere is decoded as a Movie, and anything else as a Drawable. Returns
	 * false when decoding fails or throws; a repeated name replaces the earlier image.
	 */
	boolean native_makeOwnAdImage(String name, byte[] bn) {
		try{
			if (name.indexOf("gif") >= 0){	//GIFはMovieとして保持
				Movie m = Movie.decodeByteArray(bn, 0, bn.length);
				if (m != null){
					ownAdGifDic.put(name, m);
					return true;
				}
			}else{
				ByteArrayInputStream stream = new ByteArrayInputStream(bn);
				Drawable d = DrawableContainer.createFromStream(stream, "");
				stream.close();
				if (d != null){
					// mutate gives this drawable its own state, so changes made to it do not reach
					// other drawables that share its constant state.
					d = d.mutate();
					ownAdPngDic.put(name, d);
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	void native_banner_add(int no, int X, int Y) { 
		// Creates a Banner for this Global with slot no at X,Y; the object is not kept here.
		new Banner(global, no, X, Y);
	}


	/**
	 * Declared native. In this file, true is passed for a first pick and false while showCutinAd
	 * looks past a network that is not ready; a null result is treated as no network.
	 */
	native String getAdName(String type, boolean isInitAd);// 広告名を取得するメソッド 
	native void pauseAllBanner();
	/**
	 * A false result makes mainloop return before touching any countdown.
	 */
	native boolean isAdUse();

	native void restartAllBanner();
	native int getDataMap(String key);
	native void resumeAllBanner();
	
	
	native void showCutinAdinWall();
	/**
	 * Declared native. Here 0 stops mainloop and setGDPR, 1 counts as consent, and 0 or below
	 * makes AdMob requests non-personalized.
	 */
	native int getGDPRState();
}
