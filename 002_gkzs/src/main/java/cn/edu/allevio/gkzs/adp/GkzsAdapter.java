/*
 * Holds the shared state and callbacks for ad network adapters: the Ration that configures one
 * network, weak references to the core, splash and interstitial controllers, and the listeners
 * through which results travel back. A subclass starts work in handle(), usually with one of the
 * startTimer variants. It later reports through sendInterstitialRequestResult,
 * sendInterstitialShowSucceed, sendInterstitialCloseed or coreSendInterstitialEnd, each of which
 * stops the request timer and the stale timer. Each adapter owns two java.util.Timer instances: a
 * request timeout, and a staleness deadline in minutes started after a successful load. Timeout
 * values and the stale period are static, so a Ration that sets them changes them for every
 * adapter, and each constructed adapter stays in a static list until clearCache() removes it.
 */
package cn.edu.allevio.gkzs.adp;

import android.text.TextUtils;

import cn.edu.allevio.gkzs.controller.GkzsCore;
import cn.edu.allevio.gkzs.controller.count.AdsCount;
import cn.edu.allevio.gkzs.controller.listener.GkzsCoreListener;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.itl.GkzsInterstitialCloseedListener;
import cn.edu.allevio.gkzs.itl.GkzsInterstitialCore;
import cn.edu.allevio.gkzs.itl.GkzsInterstitialCount;
import cn.edu.allevio.gkzs.itl.GkzsInterstitialShowListener;
import cn.edu.allevio.gkzs.itl.GkzsVideoReward;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.splash.GkzsSplashCore;
import cn.edu.allevio.gkzs.splash.GkzsSplashListener;
import cn.edu.allevio.gkzs.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public abstract class GkzsAdapter {

	public static final int MOGO_TYPE_BANNER = 1;
	public static final int MOGO_TYPE_ICON = 2;

	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;

	/**
	 * Network ids that are compared against Ration.type to single out a network, as
	 * sendInterstitialShowSucceed does; they are a separate id space from the CUSTOM_TYPE values
	 * above.
	 */
	public static final int NETWORK_TYPE_MDOTM = 12;

	public static final int NETWORK_TYPE_GREYSTRIP = 7;

	public static final int NETWORK_TYPE_JUMPTAP = 2;

	public static final int NETWORK_TYPE_WIYUN = 22;

	public static final int NETWORK_TYPE_ADMORE = 39;

	public static final int NETWORK_TYPE_DOMOB = 29;

	public static final int NETWORK_TYPE_CUSTOM = 9;

	public static final int NETWORK_TYPE_ADMOGO = 10;

	public static final int NETWORK_TYPE_MOGO = 27;

	public static final int NETWORK_TYPE_EXCHANGE = 45;

	public static final int NETWORK_TYPE_WINSMEDIA = 52;

	public static final int NETWORK_TYPE_APPMEDIA = 36;

	public static final int NETWORK_TYPE_RECOMMENDAD = 54;

	public static final int NETWORK_TYPE_4THSCREEN = 13;

	public static final int NETWORK_TYPE_MOBWIN = 53;

	public static final int NETWORK_TYPE_VPON = 30;

	public static final int NETWORK_TYPE_MOJIVA = 91;

	public static final int NETWORK_TYPE_MOMARK = 69;

	public static final int NETWORK_TYPE_API = 66;

	public static final int NETWORK_TYPE_MIX = 88;

	public static final int NETWORK_TYPE_HAOBAI = 95;

	public static final int NETWORK_TYPE_LMMOB = 46;

	public static final int NETWORK_TYPE_ALLYES = 59;

	public static final int NETWORK_TYPE_WWWUMENG = 62;

	public static final int NETWORK_TYPE_Midi = 63;

	public static final int NETWORK_TYPE_ADUU = 60;

	public static final int NETWORK_TYPE_FRACTAL = 50;

	public static final int NETWORK_TYPE_ZHIDIAN = 47;

	public static final int NETWORK_TYPE_ALIMAMA = 55;

	public static final int NETWORK_TYPE_WEIQIAN = 56;

	public static final int NETWORK_TYPE_ADER = 57;

	public static final int NETWORK_TYPE_AIRAD = 32;

	public static final int NETWORK_TYPE_LSENSE = 34;

	public static final int NETWORK_TYPE_4399YUANCHUANG = 135;

	public static final int NETWORK_TYPE_ADWALKER = 114;

	public static final int NETWORK_TYPE_LEADBOLT = 89;

	public static final int NETWORK_TYPE_INMOBI = 18;

	public static final int NETWORK_TYPE_ZESTADZ = 20;

	public static final int NETWORK_TYPE_PREMIUMAD = 48;

	public static final int NETWORK_TYPE_ADWO = 33;

	public static final int NETWORK_TYPE_MOBISAGE = 31;

	public static final int NETWORK_TYPE_MILLENNIAL = 6;

	public static final int NETWORK_TYPE_MEDIALETS = 4;

	public static final int NETWORK_TYPE_EVENT = 17;

	public static final int NETWORK_TYPE_QUATTRO = 8;

	public static final int NETWORK_TYPE_IZP = 40;

	public static final int NETWORK_TYPE_YOUMI = 24;

	public static final int NETWORK_TYPE_S2S = 20000;

	public static final int NETWORK_TYPE_PINGCOO = 80;

	public static final int NETWORK_TYPE_MOBCLIX = 11;

	public static final int NETWORK_TYPE_JUDIAN = 67;

	public static final int NETWORK_TYPE_CHARBOOST = 74;

	public static final int NETWORK_TYPE_ADTOUCH = 28;

	public static final int NETWORK_TYPE_VIDEOEGG = 3;

	public static final int NETWORK_TYPE_SMAATO = 35;

	public static final int NETWORK_TYPE_LIVERAIL = 5;

	public static final int NETWORK_TYPE_ZMEDIA = 145;


	public static final int NETWORK_TYPE_VUNGLE = 92;



	public static final int NETWORK_TYPE_SMART = 26;



	public static final int NETWORK_TYPE_BAIDU = 44;



	public static final int NETWORK_TYPE_MEDIAV = 167;

	public static final int NETWORK_TYPE_OWBO = 23;

	public static final int NETWORK_TYPE_ADSENSE = 14;

	public static final int NETWORK_TYPE_DOUBLECLICK = 15;

	public static final int NETWORK_TYPE_ADMOB = 1;

	public static final int NETWORK_TYPE_ADCHINA = 21;

	public static final int NETWORK_TYPE_YJF = 77;

	public static final int NETWORK_TYPE_ADFONIC = 70;

	public static final int NETWORK_TYPE_MOBGI = 168;

	public static final int NETWORK_TYPE_APPLOVIN = 163;

	public static final int NETWORK_TYPE_TAPJOY = 164;

	public static final int NETWORK_TYPE_ADSHOW = 165;

	public static final int NETWORK_TYPE_DYD = 166;

	public static final int NETWORK_TYPE_GUANGDIANTONG = 107;

	public static final int NETWORK_TYPE_APPCOACHS = 169;

	public static final int NETWORK_TYPE_ADSAME = 108;

	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;

	public static final int NETWORK_TYPE_RENREN = 110;

	public static final int NETWORK_TYPE_ADARRIVE = 99;

	public static final int NETWORK_TYPE_PUNCHBOX = 79;

	public static final int NETWORK_TYPE_GUOMENG = 75;

	public static final int NETWORK_TYPE_ADCOCOA = 149;

	public static final int NETWORK_TYPE_PHUNWARE = 170;

	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;

	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;

	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;

	public static final int NETWORK_TYPE_IISENSE = 106;

	public static final int NETWORK_TYPE_LOMARK = 85;

	public static final int NETWORK_TYPE_MOBFOX = 90;

	public static final int NETWORK_TYPE_OTOMOD = 104;

	/**
	 * Global request timeout in ms; the constructor overwrites it with any non-zero
	 * Ration.timeOut, so the last adapter built sets it for all.
	 */
	public static int TIMEOUT_TIME = 15000;
	/**
	 * Stale period in minutes; the initial -1 keeps startStaleDatedTimer from scheduling until
	 * some Ration supplies a positive ate value.
	 */
	protected static int STALE_DATED = -1;
	
	/**
	 * Per-kind request timeouts in ms; they are static, so startTimer and startFullTimer overwrite
	 * them for every adapter when a Ration has a non-zero timeOut, while the splash value stays
	 * 3000.
	 */
	private static int fullTimeOut = 15000;
	private static int defaultTimeOut = 8000;
	private static int splashTimeOut = 3000;

	/**
	 * Strong registry of every constructed adapter; entries stay reachable until clearCache
	 * removes them.
	 */
	public static ArrayList<GkzsAdapter> mogoAdapterList = new ArrayList<GkzsAdapter>();
	
	/**
	 * Receives the load result; set to null after the first report, so later results for the same
	 * request are dropped.
	 */
	protected GkzsCoreListener adsMogoCoreListener;

	protected GkzsCoreListener adsMogoCorePlayEndListener;

	public WeakReference<GkzsCore> adsMogoCoreReference;
	protected WeakReference<GkzsSplashCore> adsmogosplashCoreReference;

	public WeakReference<GkzsInterstitialCore> adsMogoInterstitialCoreReference;

	protected GkzsInterstitialCount interstitialCount;
	protected AdsCount adCount;

	protected GkzsVideoReward adsmogoVideoReward;

	protected GkzsSplashListener adsMogoSplashListener;
	
	protected GkzsInterstitialCloseedListener adsMogoInterstitialCloseedListener;
	protected GkzsInterstitialShowListener adsMogoInterstitialShowListener;

	/**
	 * Held weakly so the adapter does not keep the host configuration alive; get() may return null
	 * once it is collected.
	 */
	public final WeakReference<GkzsConfigInterface> adsMogoConfigInterfaceReference;
	
	private Timer requestTimer;
	private Timer staleDatedTimer;

	/**
	 * Lets sendInterstitialShowSucceed tell the core about a show only once; every end, close or
	 * failure path sets it.
	 */
	private boolean interstitialFinished = false;

	private Ration ration = null;

	/**
	 * True between a successful load and the next show, close, end or cancel; it lets an adapter
	 * already marked stale restart its stale timer.
	 */
	private boolean requestSucceed = false;

	private boolean staleDated = false;

	private boolean s2s = false;
	/**
	 * When false, startStaleDatedTimer never schedules.
	 */
	private boolean supportLoad = true;

	/**
	 * Registers the adapter and copies Ration overrides into the static settings; ration must be
	 * non-null because its fields are read here.
	 */
	public GkzsAdapter(GkzsConfigInterface gci, Ration ration) {
		adsMogoConfigInterfaceReference = new WeakReference<GkzsConfigInterface>(gci);
		this.ration = ration;
		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}
		if(ration.timeOut != 0){
			TIMEOUT_TIME = ration.timeOut;
		}
		
		if (ration.ate > 0) {
			GkzsAdapter.STALE_DATED = ration.ate;
		}
	}

	/**
	 * Empty hooks like this one, down to onInterstitialVideoSendResult, do nothing in the base
	 * class and exist for subclasses to override.
	 */
	public void closeInterstitialAD() {
		
	}

	public void sendAdapterIswait(boolean isWait) {
		
	}

	public abstract Ration click();

	public boolean onInterstitialVideoSendClick() {
		return false;
	}

	public void onInterstitialVideoSendCloseed() {
	}

	public void onInterstitialVideoEndSendResult() {
		
	}
	public void PauseVideo() {
		
	}
	
	public void ResumeVideo() {
		
	}

	public void onInterstitialVideoSendResult(boolean canShow) {
		
	}
	/**
	 * 点击关闭按钮时判断能否关闭
	 */
	public boolean onClickCloseButton() {
		// When no interstitial core is alive the close is refused with false.
		GkzsInterstitialCore core = adsMogoInterstitialCoreReference.get();
		if (core != null) {
			return core.canCloseInterstitial();
		} else {
			return false;
		}
	}
	
	public void sendAdapterCancel() {

	}
	
	public abstract void handle();

	/**
	 * Object.clone prints the stack trace and this returns null if the runtime subclass does not
	 * implement Cloneable.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void sendInterstitialShowSucceed() {
		// Both timers stop and requestSucceed clears because a shown ad is no longer a pending
		// load.
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		setRequestSucceed(false);
		// The core hears onShowSucceed only while the flag is false, e.g. the first show after a
		// successful load; after an end, close or failure has set the flag it is not told.
		if (!interstitialFinished) {
			interstitialFinished = true;
			GkzsInterstitialCore core = adsMogoInterstitialCoreReference.get();
			if (core != null) {
				core.onShowSucceed(getRation());
			}
		}
		// Set unconditionally so a repeat call stays silent; the branch below is the only place
		// that clears it again.
		interstitialFinished = true;
		try {
			if (getRation() != null) {
				// For GuangDianTong the flag is reset, so each later show is reported again.
				if (getRation().type == NETWORK_TYPE_GUANGDIANTONG) {
					interstitialFinished = false;
					L.d("AdsMOGO SDK", "show type is gdt");
				}
			}
		} catch (Exception e) {
		}
	}

	public void onPageComplete() {
		
	}

	public void openMogoBrowser() {
		
	}

	protected void finalize() {
		L.v("AdsMOGO SDK", "GkzsAdapter finalize,type:"
				+ getRation().type);
	}

	public void coreSendInterstitialFailure() {
		// Reuses the failure path, so the core listener or, without one, the closed listener is
		// notified.
		sendInterstitialRequestResult(false);
	}

	public abstract void finish();

	public void cancelTimer() {
		setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
	}

	/**
	 * Forwards a click with this adapter's Ration to the interstitial core for counting; any
	 * exception is printed and swallowed.
	 */
	public void sendInterstitialClickCount() {
		L.d("AdsMOGO SDK",
				"sendInterstitialClickCount");
		try {
			GkzsInterstitialCore core = adsMogoInterstitialCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The closed listener is notified and then dropped, so a second call only resets flags and
	 * timers.
	 */
	public void coreSendInterstitialEnd() {
		interstitialFinished = true;
		setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialEnd();
		}
		adsMogoInterstitialCloseedListener = null;
	}

	/**
	 * Runs when the stale period expires: marks the load stale and tells the core, passing the
	 * Ration name or, when that is empty, a fixed fallback label.
	 */
	protected void onStaleDatedTimeOut() {
		L.d("AdsMOGO SDK", "onStaleDatedTimeOut");
		setStaleDated(true);
		GkzsInterstitialCore core = adsMogoInterstitialCoreReference.get();
		if (core != null) {
			core.onStaleDated(
					!TextUtils.isEmpty(getRation().name) ? getRation().name : "补余");
		}
	}

	protected void startStaleDatedTimer() {
		// Schedules only when the load is fresh or has just succeeded, the adapter supports
		// loading and the period is positive; e.g. ate 30 gives 30 * 1000 * 60 = 1,800,000 ms.
		if ((!staleDated || requestSucceed) && supportLoad
				&& STALE_DATED > 0) {
			L.d("AdsMOGO SDK", "startStaleDatedTimer");
			// Cancels any earlier stale timer so at most one is pending.
			shoutdownStaleDatedTimer();
			staleDatedTimer = new Timer();
			staleDatedTimer.schedule(new StaleDatedTimeOutTask(this),
					STALE_DATED * 1000 * 60);
		}
	}

	protected void shoutdownStaleDatedTimer() {
		if (staleDatedTimer != null) {
			L.i("AdsMOGO SDK", "shoutdownStaleDatedTimer");
			// Timer.cancel discards the scheduled task, so a cancelled deadline never fires.
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}

	/**
	 * The base version only clears requestSucceed; subclasses that really show an ad override it.
	 */
	public void showInterstitialAd() {
		setRequestSucceed(false);
	}

	public void shoutdownTimer() {
		L.i("AdsMOGO SDK", "shoutdownTimer");
		if (requestTimer != null) {
			requestTimer.cancel();
			requestTimer = null;
		}
	}

	public void sendInterstitialRequestResult(boolean success) {
		// Set before the branch because startStaleDatedTimer below needs requestSucceed true to
		// restart after an earlier stale timeout.
		setRequestSucceed(success);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adsMogoCoreListener != null) {
			if (!success) {
				interstitialFinished = true;
				adsMogoCoreListener.requestAdFail(null);
				adsMogoInterstitialCloseedListener = null;
			} else {
				adsMogoCoreListener.requestAdSuccess(null, getRation().type);
				startStaleDatedTimer();
			}
			// Cleared so only the first result for this request reaches the core.
			adsMogoCoreListener = null;
		} else {
			// With no core listener left, a failure still ends the interstitial so the closed
			// listener gets onInterstitialEnd; a success only updates the flag.
			if (!success) {
				coreSendInterstitialEnd();
			}
		}
	}

	public void sendInterstitialCloseed(boolean autoClosed) {
		interstitialFinished = true;
		setRequestSucceed(false);
		shoutdownStaleDatedTimer();
		shoutdownTimer();
		// autoClosed picks the automatic-close callback over the user-close one, and the listener
		// is dropped either way so only one close is reported.
		if (autoClosed) {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener
						.onInterstitialAutomaticClosingCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		} else {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener.onInterstitialCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		}
	}

	public void startTimer() {
		// E.g. a Ration with timeOut 5000 sets defaultTimeOut to 5000, and later adapters whose
		// Ration has timeOut 0 also get 5000 because the field is static.
		if(getRation().timeOut != 0){
			defaultTimeOut = getRation().timeOut;
		}
		startTimer(defaultTimeOut);
	}
	
	public void startFullTimer() {
		if(getRation().timeOut != 0){
			fullTimeOut = getRation().timeOut;
		}
		startTimer(fullTimeOut);
	}
	
	public void startSplashTimer() {
		// Always uses the fixed 3000 ms; Ration.timeOut is not consulted.
		startTimer(splashTimeOut);
	}

	/** 启动请求超时计时器 */
	public void startTimer(int timeOut) {
		L.i("AdsMOGO SDK",
				"startTimer time:" + timeOut);
		// Negative values are refused; 0 schedules the task at once.
		if (timeOut < 0) {
			L.e("AdsMOGO SDK", "startTimer time < 0");
			return;
		}
		// Replaces any pending request timer so each adapter has at most one.
		if (requestTimer != null) {
			requestTimer.cancel();
			requestTimer = null;
		}
		// java.util.Timer runs its task on a background thread of its own, not on the UI thread.
		requestTimer = new Timer();
		requestTimer.schedule(new RequestTimeOutTask(this), timeOut);
	}

	/**
	 * Empty hook for subclasses; the banner adapter overrides it to report a failure.
	 */
	public void requestTimeOut() {

	}

	public WeakReference<GkzsCore> getGkzsCore() {
		return adsMogoCoreReference;
	}

	public void setGkzsCore(GkzsCore gkzsCore) {
		// A null argument leaves the previous reference in place, as in the other core setters.
		if (gkzsCore != null) {
			this.adsMogoCoreReference = new WeakReference<GkzsCore>(gkzsCore);
		}
	}

	public GkzsInterstitialShowListener getGkzsInterstitialShowListener() {
		return adsMogoInterstitialShowListener;
	}

	public void setGkzsInterstitialShowListener(
			GkzsInterstitialShowListener listener) {
		adsMogoInterstitialShowListener = listener;
	}

	public GkzsInterstitialCloseedListener getGkzsInterstitialCloseedListener() {
		return adsMogoInterstitialCloseedListener;
	}

	public void setGkzsInterstitialCloseedListener(
			GkzsInterstitialCloseedListener adsMogoInterstitialCloseedListener) {
		this.adsMogoInterstitialCloseedListener = adsMogoInterstitialCloseedListener;
	}

	public WeakReference<GkzsInterstitialCore> getGkzsInterstitialCore() {
		return adsMogoInterstitialCoreReference;
	}

	public void setGkzsInterstitialCore(GkzsInterstitialCore gkzsInterstitialCore) {
		if (gkzsInterstitialCore != null) {
			this.adsMogoInterstitialCoreReference = new WeakReference<GkzsInterstitialCore>(
					gkzsInterstitialCore);
		}

	}

	public WeakReference<GkzsSplashCore> getGkzsSplashCore() {
		return adsmogosplashCoreReference;
	}

	public void setGkzsSplashCore(GkzsSplashCore core) {
		if (core != null) {
			this.adsmogosplashCoreReference = new WeakReference<GkzsSplashCore>(
					core);
		}
	}

	public GkzsSplashListener getGkzsSplashListener() {
		return adsMogoSplashListener;
	}

	public void setGkzsSplashListener(GkzsSplashListener adsMogoSplashListener) {
		this.adsMogoSplashListener = adsMogoSplashListener;
	}

	public GkzsCoreListener getGkzsCoreListener() {
		return adsMogoCoreListener;
	}
	
	public void setGkzsCoreListener(GkzsCoreListener adsMogoCoreListener) {
		this.adsMogoCoreListener = adsMogoCoreListener;
	}

	public GkzsCoreListener getGkzsCorePlayEndListener() {
		return adsMogoCorePlayEndListener;
	}

	public void setGkzsCorePlayEndListener(
			GkzsCoreListener adsMogoCorePlayEndListener) {
		this.adsMogoCorePlayEndListener = adsMogoCorePlayEndListener;
	}

	public GkzsVideoReward getGkzsVideoReward() {
		return adsmogoVideoReward;
	}

	public void setGkzsVideoReward(
			GkzsVideoReward videoReward) {
		this.adsmogoVideoReward = videoReward;
	}

	public GkzsInterstitialCount getInterstitialCount() {
		return interstitialCount;
	}

	public void setInterstitialCount(GkzsInterstitialCount count) {
		this.interstitialCount = count;
	}

	public Ration getRation() {
		return ration;
	}

	public void setRation(Ration ration) {
		this.ration = ration;
	}

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public void setRequestSucceed(boolean requestSucceed) {
		this.requestSucceed = requestSucceed;
	}

	public boolean isStaleDated() {
		return staleDated;
	}

	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}

	public boolean isS2s() {
		return s2s;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}

	public boolean isSupportLoad() {
		return supportLoad;
	}

	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}

	public void mogoBrowserJump() {

	}

	public void mogoBrowserClose() {

	}

	public void mogoBrowserFinish() {

	}
	
	public void clearCache() {
		// Removing the adapter from the static registry lets it be collected; subclasses may
		// extend this.
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}
	
	public AdsCount getAdCount() {
		return adCount;
	}

	public void setAdCount(AdsCount adCount) {
		this.adCount = adCount;
	}
	
	public void sendVideoReward(double rewardAmount) {
		// Does nothing without a reward listener; otherwise passes the Ration name with the
		// amount.
		if (adsmogoVideoReward != null) {
			adsmogoVideoReward.onReward(getRation().name, rewardAmount);
		}
	}

	public void changeCurrentActivity() {

	}

	public void startVideo() {
		// Like showInterstitialAd, the base only clears requestSucceed for subclasses to build on.
		setRequestSucceed(false);
	}
}
