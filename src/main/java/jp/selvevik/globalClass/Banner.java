/*
 * Shows one ad banner, 50 or 250 units tall, inside the activity's frame layout. Its positions use
 * unscaled coordinates that are multiplied by AdController.glViewScale to get pixels. Three nested
 * frames are used: baseLayout spans the scaled screen, fixView is the banner frame that
 * makeViewPosition moves and scales, and adLayout fills fixView and holds the vendor view. Each
 * make method builds one vendor view and passes it to initLayout, which records it in adView,
 * attaches the frames and positions them. Vendor failure callbacks call the native restart with
 * bannerNo, and pause releases the vendor view and empties all three frames.
 */
package jp.selvevik.globalClass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class Banner {
	/**
	 * A height of 250 selects the 300x250 rectangle. A height of 50, or any other value, gives a
	 * width of 320 in getBannerWidth.
	 */
	private final int height;
	private final int bannerNo;
	/**
	 * With -1, adMobMake picks the unit ID by rotation through adBannerIncNo. Any other value
	 * indexes the ID list directly.
	 */
	private final int adID;
	private final Global global;
	private final AdController adCtr;
	private final FrameLayout baseLayout;
	private final FrameLayout fixView;
	private final FrameLayout adLayout;
	private View touchGuardView = null;
	private View adView = null;
	/**
	 * These values are kept in unscaled coordinates. makeViewPosition multiplies them by
	 * glViewScale each time it places fixView.
	 */
	private float cx, cy, scale;//センター座標、スケール,原寸大での指定
	/**
	 * Offsets set by initFixView, in unscaled units. They place the ad view and touch guard inside
	 * fixView.
	 */
	private float fixOffsetX = 0.0f, fixOffsetY = 0.0f;
	private AdView adMobView = null;
	private AppLovinAdView applovinView = null;
	private NendAdView nadView = null;
	private FrameLayout iMobileView = null;
	private AdfurikunLayout adfuriView = null;
	private com.facebook.ads.AdView facebookView = null;
	private GNAdView geneView = null;
	private TouchImageView ownAdView = null;
	/**
	 * Kept so that an adfuri view created later still honours a stopRotateAd call made before it
	 * existed.
	 */
	private boolean isRotateAd = true;
	private boolean isHide = false;
	int test = 0;//表示サイズ変更を何回呼ぶか


	/**
	 * By default the banner is centred horizontally and sits on the bottom edge. With height 50,
	 * cy is the screen height minus 25; height/2 is integer division, so 250 gives 125.
	 */
	Banner(Global g, int no, int h, int adIDNo) {
		Global.trace("JAVA new Banner", no, h);
		global = g;
		adCtr = global.adCtr;
		height = h;
		bannerNo = no;
		adID = adIDNo;
		cx = AdController.originalScreenSizeX / 2.0f;
		cy = AdController.originalScreenSizeY - height / 2;
		scale = 1.0f;

		// Index 0 counts 50-high banners and index 1 counts all others. adMobMake reads the same
		// slot to rotate unit IDs.
		adCtr.adBannerIncNo[height == 50 ? 0 : 1]++;
		baseLayout = new FrameLayout(global.activity);
		baseLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (AdController.originalScreenSizeX * AdController.glViewScale), (int) (AdController.originalScreenSizeY * AdController.glViewScale)));

		fixView = new FrameLayout(global.activity);
		// The +0.5f rounds to the nearest pixel. With glViewScale 1.5, a 320x50 banner gets a
		// 480x75 frame.
		fixView.setLayoutParams(new FrameLayout.LayoutParams((int) (getBannerWidth() * AdController.glViewScale + 0.5f), (int) (h * AdController.glViewScale + 0.5f)));

		adLayout = new FrameLayout(global.activity);
		adLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (Global.isDebug)
			adLayout.setBackgroundColor(Color.argb(105, 0, 255, 0));
		// The view hierarchy may only change on the UI thread, so attaching baseLayout is posted
		// through runOnUiThread.
		global.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				global.fLayout.addView(baseLayout);
			}
		});
		addBannerCallBack(bannerNo);
	}

	private int getBannerWidth() {
		if (height == 50) return 320;
		if (height == 250) return 300;
		return 320;
	}
	/**
	 * Requires a non-null byte array, since its length is read directly. The decoded bitmap
	 * becomes fixView's background, and fixView is then resized from the drawable's intrinsic
	 * size.
	 */
	void initFixView(byte[] byteArray, float fixX, float fixY){
		fixOffsetX = fixX;
		fixOffsetY = fixY;
		Bitmap image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		BitmapDrawable drawable = new BitmapDrawable(global.activity.getResources(), image);
		drawable.setTargetDensity(0);//vmデフォルトで160に
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			fixView.setBackground(drawable);
		} else {
			fixView.setBackgroundDrawable(drawable); // or setBackground() for newer API levels
		}
		// Returning here leaves fixView at the banner size set by the constructor.
		if(fixView.getBackground() == null){
			Log.e("adTrace","initFixView No Bitmap for Background");
			return;
		}
		// Each dimension is intrinsic size × android_dip / 2 × glViewScale, truncated to int.
		fixView.setLayoutParams(new FrameLayout.LayoutParams((int) (fixView.getBackground().getIntrinsicWidth() * global.android_dip / 2.0f * AdController.glViewScale), (int) (fixView.getBackground().getIntrinsicHeight() * global.android_dip / 2.0f * AdController.glViewScale)));

	}

	/**
	 * Calling with the current state does nothing, so repeated enables never stack guard views.
	 * The guard fills fixView and sits above the ad, which blocks taps from reaching it.
	 */
	void setTouchEnable(boolean enable) {
		if (enable) {
			if (touchGuardView != null) return;
			touchGuardView = new View(global.activity);
			touchGuardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			touchGuardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdController.Log("onClick onTouch onClick");
					global.mNative.onDisableBannerTouch(bannerNo);
				}
			});
			// Touches are forwarded with fixView's offset so the global handler sees screen
			// coordinates. Returning false leaves the event unconsumed, so the click listener
			// above still fires and tells native code the tap was blocked.
			touchGuardView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					global.GlobalOnTouchEvent(event, fixView.getX(), fixView.getY());
					return false;
				}
			});
			fixView.addView(touchGuardView);
		} else {
			if (touchGuardView == null) return;
			fixView.removeView(touchGuardView);
			touchGuardView = null;
		}
	}

	void setBannerToFront() {
		// Without this check, a banner whose baseLayout has not been attached yet would be passed
		// to bringChildToFront.
		if (baseLayout.getParent() != null) {
			global.fLayout.bringChildToFront(baseLayout);
		}
	}

	/**
	 * Only the adfuri view rotates itself; other vendors just record the flag. onResume is called
	 * along with startRotateAd so rotation resumes.
	 */
	void startRotateAd() {
		isRotateAd = true;
		if (adfuriView != null) {
			adfuriView.startRotateAd();
			adfuriView.onResume();
		}
	}
	void stopRotateAd() {
		isRotateAd = false;
		if (adfuriView != null) {
			adfuriView.stopRotateAd();
		}
	}
	/**
	 * INVISIBLE keeps fixView's layout space, so positions stay valid while it is hidden.
	 */
	void setHide(boolean hide) {
		AdController.Log("setHide",adID, hide);
		isHide = hide;
		if (isHide) {
			fixView.setVisibility(View.INVISIBLE);
		} else {
			fixView.setVisibility(View.VISIBLE);
		}
	}
	void setAlpha(float a) {
		baseLayout.setAlpha(a);
	}

	/**
	 * Stores the new centre and scale, then places fixView with the no-argument overload.
	 */
	void makeViewPosition(float x, float y, float scaleSet) {
		cx = x;
		cy = y;
		scale = scaleSet;
		makeViewPosition();
	}
	/**
	 * fixView's centre is placed at (cx, cy) scaled. With cx 320, glViewScale 1.5 and width 480, x
	 * = 480 − 240 = 240. Before layout getWidth is 0, so the first call puts the top-left corner
	 * at the centre. onAdLoaded calls this again once sizes are known.
	 */
	void makeViewPosition() {
		test++;
		float screenScale = 1.0f;
		fixView.setX(cx * AdController.glViewScale - fixView.getWidth() / 2);
		fixView.setY(cy * AdController.glViewScale - fixView.getHeight() / 2);
		fixView.setScaleX(scale);
		fixView.setScaleY(scale);

		if (adView != null) {
			//アダプティブバナーの調整
			if (height == 50) {
				float x = 0.0f;
				float y = 0.0f;
				// The shift is applied only once the view has a measured width. For a
				// 150-pixel-high adfuri view at factor 0.5, y = (75 − 150)/2 = −37.5, which
				// recentres the shrunken content vertically.
				if (adView == adfuriView && adView.getWidth() > 0) {
					screenScale = AdController.glViewScale / global.android_dip;
					y = ((float) adView.getHeight() * screenScale - (float) adView.getHeight()) / 2.0f;
				}
				// iMobile and nend also shift horizontally, and both shifts are multiplied by the
				// factor again. Width 960 at 0.5 gives x = (480 − 960)/2 × 0.5 = −120.
				if (adView == iMobileView && adView.getWidth() > 0) {
					screenScale = AdController.glViewScale / global.android_dip;
					x = ((float) adView.getWidth() * screenScale - (float) adView.getWidth()) / 2.0f * screenScale;
					y = ((float) adView.getHeight() * screenScale - (float) adView.getHeight()) / 2.0f * screenScale;
				}
				if (adView == nadView && adView.getWidth() > 0) {
					screenScale = AdController.glViewScale / global.android_dip;
					x = ((float) adView.getWidth() * screenScale - (float) adView.getWidth()) / 2.0f * screenScale;
					y = ((float) adView.getHeight() * screenScale - (float) adView.getHeight()) / 2.0f * screenScale;
				}
				if (adView == adMobView) {
					screenScale = AdController.glViewScale / global.android_dip;
				}
				if (adView != null) {//先にsetscaleしないと初得失敗初回に表示失敗
					adLayout.setX(x);
					adLayout.setY(y);
					adLayout.setScaleX(screenScale);
					adLayout.setScaleY(screenScale);
				}
			}
			//setScaleを優先して画像サイズを変えずに表示
			if (height == 250 && AdController.glViewScale / global.android_dip < 1.0f && adView != ownAdView) {
				//画像サイズ抑制中
				float offset = height * (1.0f - global.android_dip / AdController.glViewScale);

				screenScale = AdController.glViewScale / global.android_dip;
				adView.setScaleX(screenScale);
				adView.setScaleY(screenScale);
				adView.setX(fixOffsetX * AdController.glViewScale + 0.0f * screenScale);
				adView.setY(fixOffsetY * AdController.glViewScale + offset * screenScale);
			} else {
				// An adMob rectangle at a factor of 1 or more also gets the scale on the view.
				// baseLayout's background is made fully transparent.
				if (height == 250 && adView == adMobView) {
					baseLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
					adView.setScaleX(AdController.glViewScale / global.android_dip);
					adView.setScaleY(AdController.glViewScale / global.android_dip);
				}
				adView.setX(fixOffsetX * AdController.glViewScale);
				adView.setY(fixOffsetY * AdController.glViewScale);
			}

		}

		// The guard follows the same offsets as an unscaled ad, so it stays over the ad area.
		if (touchGuardView != null) {
			touchGuardView.setX(fixOffsetX * AdController.glViewScale);//スケール指定:対象座標(bannerTest配置座標)からの距離
			touchGuardView.setY(fixOffsetY * AdController.glViewScale);//スケール指定:対象座標(bannerTest配置座標)からの距離
		}
	}

	/**
	 * Sets adView before positioning, because makeViewPosition only adjusts the ad when adView is
	 * non-null.
	 */
	private void initLayout(View view) {
		adView = view;
		LinearLayout.LayoutParams baseParam = null;
		// Only these vendors get a fixed banner-sized frame. iMobile, Facebook and Gene wrap their
		// content, and any other view gets null params.
		if (view == adMobView || view == applovinView || view == nadView || view == adfuriView || view == ownAdView) {
			baseParam = new LinearLayout.LayoutParams((int) (getBannerWidth() * AdController.glViewScale + 0.5f), (int) (height * AdController.glViewScale + 0.5f));
		}
		ViewGroup.MarginLayoutParams adViewParam = baseParam;
		if (view == iMobileView || view == facebookView || view == geneView) {
			adViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		adLayout.addView(adView, adViewParam);//各社で親のレイアウトが変わるのでLayoutParamsを個別に指定
		makeViewPosition();//setScaleを生成時にかけないと表示されない

		// Applies a setHide call made before any vendor view existed.
		fixView.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);		//表示制限時対応

		//レイアウトを挿入
		if (fixView.getParent() == null)
			baseLayout.addView(fixView);
		// The parent checks let initLayout run again after pause, whose removeAllViews calls
		// detach fixView and adLayout.
		if (adLayout.getParent() == null)
			fixView.addView(adLayout);
		// Re-adding the guard puts it last among fixView's children, so it draws over the new ad
		// and gets touches first.
		if (touchGuardView != null) {//タッチガードを最前面へ
			fixView.removeView(touchGuardView);
			fixView.addView(touchGuardView);
		}
	}

	/**
	 * Nothing happens while an adMob view exists. ADMOB_BANNER_ID holds unit suffixes joined by
	 * "_". With adID −1 and three suffixes, a counter of 4 selects index 1; otherwise adID must be
	 * a valid index.
	 */
	private void adMobMake() {
		if (adMobView == null) {
			{

				adMobView = new AdView(global.activity);
				String[] ids = adCtr.ADMOB_BANNER_ID.split("_");
				AdController.Log("admobバナー 広告IDs", adCtr.ADMOB_BANNER_ID);
				adMobView.setAdUnitId(AdController.AD_TEST ? "ca-app-pub-3940256099942544/6300978111" : adCtr.ADMOB_DEV_ID + "/" + ((adID == -1) ? ids[adCtr.adBannerIncNo[height == 50 ? 0 : 1] % ids.length] : ids[adID]));
				adMobView.setAdSize((height == 50) ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE);
				// A failure hands control back to native restart. A successful load repositions
				// the view, now that its real size is known.
				adMobView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						if (adMobView != null) {
							AdController.Log("admobバナー LoadAdError",adError.toString(),bannerNo, adID, height, adMobView.getAdSize().getHeight(),adMobView.getAdUnitId());
						}
						restart(bannerNo);
					}

					@Override
					public void onAdLoaded() {
						String adName = "ClassName null";
						if (adMobView != null && adMobView.getResponseInfo() != null) {
							adName = adMobView.getResponseInfo().getMediationAdapterClassName();
						}
						AdController.Log("admobバナー ロードOK", bannerNo, adID, height, adName);
						if (adMobView != null) {
							makeViewPosition();
						}
					}
				});

				// The load starts before the view is attached. initLayout then adds it and applies
				// its scale.
				adMobView.loadAd(adCtr.getGADRequest());
				initLayout(adMobView);
				{
					AdController.Log("admobバナー No:", bannerNo, " adIDNo:", adID, "H:", height, adMobView.getAdSize().getHeight(), "  adID:", adMobView.getAdUnitId());
				}
			}
		}
	}

	/**
	 * Each received ad schedules the next load, so ads keep cycling for as long as loads succeed.
	 * A fresh HandlerThread is started for each scheduled load and quits after running it.
	 */
	private void applovinMake() {
		if (applovinView == null) {
			AdController.Log("applovinMake");
			applovinView = new AppLovinAdView(height == 50 ? AppLovinAdSize.BANNER : AppLovinAdSize.MREC, global.activity);
			applovinView.setAdLoadListener(new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd ad) {
					AdController.Log("applovinMake OK");
					//15秒後に次の広告を読み込む
					HandlerThread handlerThread = new HandlerThread("applovinMake");
					handlerThread.start();
					new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							if (applovinView != null) {
								applovinView.loadNextAd();
							}
							handlerThread.quit();
						}
					}, 15000);
				}

				@Override
				public void failedToReceiveAd(int errorCode) {
					AdController.Log("applovinMake error", errorCode);
					restart(bannerNo);
				}
			});
			initLayout(applovinView);
			applovinView.loadNextAd();
		}
	}

	/**
	 * Rectangles use the RECT ID and key pair. An empty key skips creating the view and goes
	 * straight to native restart.
	 */
	private void nendMake() {
		int id = adCtr.NEND_BANNER_SID;
		String key = adCtr.NEND_BANNER_KEY;
		if (height == 250) {
			id = adCtr.NEND_RECT_SID;
			key = adCtr.NEND_RECT_KEY;
		}
		if (key.length() == 0) {
			AdController.Log("nend no key");
			restart(bannerNo);
		} else if (nadView == null) {
			AdController.Log("nendMake");
			nadView = new NendAdView(global.activity.getApplicationContext(), id, key);
			nadView.setListener(new NendAdListener() {
				@Override
				public void onFailedToReceiveAd(NendAdView ndView) {
					AdController.Log("nend失敗", ndView.getNendError().getMessage());
					restart(bannerNo);
				}

				@Override
				public void onReceiveAd(NendAdView ndView) {
				}

				@Override
				public void onClick(NendAdView ndView) {
				}

				@Override
				public void onDismissScreen(NendAdView ndView) {
				}
			});
			nadView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			initLayout(nadView);
			nadView.loadAd();
		}
	}

	/**
	 * The SDK is started and given a listener before showAd. showAd fills the empty FrameLayout,
	 * which initLayout then wraps to content size.
	 */
	private void iMobileMake() {
		if (adCtr.IMOBILE_BANNER_ID.length() == 0) {
			restart(bannerNo);
		} else if (iMobileView == null) {
			ImobileSdkAd.start(adCtr.IMOBILE_BANNER_ID);
			ImobileSdkAd.setImobileSdkAdListener(adCtr.IMOBILE_BANNER_ID, new ImobileSdkAdListener() {
				@Override
				public void onAdReadyCompleted() { }
				@Override
				public void onFailed(FailNotificationReason reason) {
					AdController.Log("iMobile失敗",reason);
					restart(bannerNo);
				}
				@Override
				public void onAdCloseCompleted() { }
				@Override
				public void onAdCliclkCompleted() { }
				@Override
				public void onAdShowCompleted() {
					AdController.Log("iMobile OK");
				}
			});
			iMobileView = new FrameLayout(global.activity);
			ImobileSdkAd.showAd(global.activity, adCtr.IMOBILE_BANNER_ID, iMobileView);
			initLayout(iMobileView);
		}
	}

	/**
	 * Rectangles pick an ID by bannerNo modulo the ID count. Banners increment the shared
	 * _adfuriCount before indexing, so three IDs and a count of 0 use index 1. Any other height
	 * leaves the ID empty and restarts.
	 */
	private void adfuriMake() {
		String id = "";
		if (height == 250) {
			String[] ids = adCtr.ADFURI_RECT_ID.split("_");
			id = ids[bannerNo % ids.length];
		}
		if (height == 50) {
			String[] ids = adCtr.ADFURI_BANNER_ID.split("_");
			id = ids[++adCtr._adfuriCount % ids.length];
		}
		if (id.length() == 0) {
			AdController.Log("adfuriMake no key");
			restart(bannerNo);
		} else if (adfuriView == null) {
			adfuriView = new AdfurikunLayout(global.activity);
			adfuriView.setAdfurikunAppKey(id);
			initLayout(adfuriView);
			adfuriView.setTransitionType(-2);
			adfuriView.startRotateAd();
			adfuriView.onResume();
			// startRotateAd always runs on creation, so an earlier stop is reapplied here.
			if(!isRotateAd) {
				stopRotateAd();
			}
		}
	}

	/**
	 * An empty placement ID restarts immediately. Otherwise the size is chosen from height, and
	 * errors from the loaded view also restart.
	 */
	private void facebookMake(){
		if (adCtr.FACEBOOK_BANNER_ID.length() == 0) {
			restart(bannerNo);
		} else if (facebookView == null) {
			facebookView = new com.facebook.ads.AdView(global.activity, adCtr.FACEBOOK_BANNER_ID, height == 50 ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
			facebookView.setAdListener(new com.facebook.ads.AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					AdController.Log("facebook失敗", adError.getErrorMessage());
					restart(bannerNo);
				}
				@Override
				public void onAdLoaded(Ad ad) {
					AdController.Log("facebook OK");
				}
				@Override
				public void onAdClicked(Ad ad) { }
				@Override
				public void onLoggingImpression(Ad ad) { }
			});
			initLayout(facebookView);
			facebookView.loadAd();
		}
	}

	/**
	 * The PNG table is checked after the GIF table, so a name found in both uses the PNG. If
	 * neither holds the name and ownAdView is still null, native restart runs.
	 */
	private void ownAdMake(String name, String link, String size) {
		if (adCtr.ownAdGifDic.containsKey(name)) {
			ownAdView = new TouchImageView(global, adCtr.ownAdGifDic.get(name));
		}
		if (adCtr.ownAdPngDic.containsKey(name)) {
			ownAdView = new TouchImageView(global, adCtr.ownAdPngDic.get(name));
		}
		if (ownAdView != null) {
			ownAdView.init(link, size, height == 50 ? "banner" : "rect", getBannerWidth(), height);
			initLayout(ownAdView);
		} else {
			restart(bannerNo);
		}
	}

	/**
	 * The ad size is built from the same width and height as the frame. startAdLoop begins loading
	 * after the view is attached.
	 */
	private void adGeneMake(){
		if (adCtr.ADGENE_BANNER_ID.length() == 0) {
			restart(bannerNo);
		} else if (geneView == null) {
			geneView = new GNAdView(global.activity, GNAdSize.fromValue(getBannerWidth(), height), GNTouchType.TAP);
			geneView.setAppId(adCtr.ADGENE_BANNER_ID);
			geneView.setListener(new GNAdEventListener() {
				// Returning false here answers the SDK's internal-browser query with false on
				// every click.
				@Override
				public boolean onShouldStartInternalBrowserWithClick(String url) { return false; }
				@Override
				public void onStartExternalBrowser(GNAdView view) { }
				@Override
				public void onStartInternalBrowser(GNAdView view) { }
				@Override
				public void onTerminateInternalBrowser(GNAdView view) { }
				@Override
				public void onReceiveAd(GNAdView view) {
					AdController.Log("gene OK");
				}
				@Override
				public void onFaildToReceiveAd(GNAdView view) {
					AdController.Log("gene失敗");
					restart(bannerNo);
				}
			});
			initLayout(geneView);
			geneView.startAdLoop();
		}
	}

	/**
	 * Only the first non-null vendor view in this fixed order is released. adView and all three
	 * frames are then emptied. baseLayout itself stays in global.fLayout, so a later make call can
	 * reuse it.
	 */
	void pause() {
		AdController.Log("削除 height:" + height);
		if (adMobView != null) {
			AdController.Log("adMob 削除");
			// The listener is removed after destroy, so this now-released view no longer calls
			// restart.
			adMobView.destroy();
			adMobView.setAdListener(null);
			adMobView = null;
		} else if (applovinView != null) {
			AdController.Log("applovin 削除");
			applovinView.destroy();
			applovinView = null;
		} else if (nadView != null) {
			AdController.Log("nend 削除");
			nadView = null;
		} else if (iMobileView != null) {
			AdController.Log("iMobile 削除");
			ImobileSdkAd.stop(adCtr.IMOBILE_BANNER_ID);
			iMobileView = null;
		} else if (adfuriView != null) {
			AdController.Log("adfuri 削除");
			adfuriView.destroy();
			adfuriView = null;
		} else if(facebookView!=null){
			AdController.Log("facebookView 削除");
			facebookView.destroy();
			facebookView = null;
		} else if (geneView != null) {
			AdController.Log("gene 削除");
			geneView.stopAdLoop();
			geneView.clearAdView();
			geneView = null;
		} else if (ownAdView != null) {
			AdController.Log("自社 削除");
			ownAdView = null;
		}

		if (adView != null) {
			adView.clearAnimation();
			adView.invalidate();
			adView = null;
		}

		adLayout.removeAllViews();
		fixView.removeAllViews();
		baseLayout.removeAllViews();
	}

	/**
	 * Both methods are implemented in native code through JNI. restart receives bannerNo from
	 * every failure path above.
	 */
	native void addBannerCallBack(int bannerNo);
	native void restart(int no);
}
