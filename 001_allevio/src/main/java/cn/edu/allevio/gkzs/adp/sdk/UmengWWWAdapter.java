/*
 * Wraps the Umeng exchange ad SDK as one ad network in the GkzsAdapter framework and reports the
 * outcome of each request to the core listener. handle() reads the activity and config center
 * through the weakly held config interface, checks the ration key and the ad type, then builds a
 * RelativeLayout, attaches the Umeng view manager to it and adds it to the host. The outcome
 * arrives later through onReceived or requestTimeOut, both of which go through sendResult. The
 * fields activity and adViewLayout are set in handle() and read by those later callbacks.
 */
package cn.edu.allevio.gkzs.adp.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.Ration;
import cn.edu.allevio.gkzs.util.L;

import com.umeng.common.Log;
import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;
import com.umeng.xp.view.ExchangeViewManager;

import java.lang.ref.WeakReference;

/**
 * 
 * <p>Description:友盟互动广告</p>
 */
public class UmengWWWAdapter extends GkzsAdapter {
	private Activity activity;
	private GkzsConfigInterface adsMogoConfigInterface;
	private GkzsConfigCenter configCenter;
	private RelativeLayout adViewLayout;

	public UmengWWWAdapter(GkzsConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * Stops the timer first, then reports to the listener and clears it, so whichever of
	 * onReceived or requestTimeOut arrives second finds a null listener and reports nothing.
	 */
	private void sendResult(boolean isSuccess, ViewGroup contentView) {
		shoutdownTimer();
		
		// Nothing is reported once the activity is gone or finishing, and in that case the
		// listener is also left in place.
		if (activity != null && !activity.isFinishing() && null != adsMogoCoreListener) {
			if(!isSuccess) {
				adsMogoCoreListener.requestAdFail(contentView);
			} else {				
				adsMogoCoreListener.requestAdSuccess(contentView, NETWORK_TYPE_WWWUMENG);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "UmengWWW finish");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void handle() {
		try {
			// Each link is held weakly, and any missing one ends the request silently without
			// reporting failure.
			adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
			if (null == adsMogoConfigInterface) return;
			WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
			if (activityReference == null) return;
			activity = activityReference.get();
			if (activity == null) return;
			
			configCenter = adsMogoConfigInterface.getGkzsConfigCenter();
			if (configCenter == null) return;
			
			// The ration key becomes the Umeng app key below, so an empty key fails at once,
			// before the timer is started.
			String clientid =  getRation().key;
			if (TextUtils.isEmpty(clientid)) {
				L.w("AdsMOGO SDK", "umeng get ClientID fail");
				sendResult(false, adViewLayout);
				return;
			}
			// Started only after the key check; the matching shoutdownTimer call sits in
			// sendResult.
			startTimer();
			
			// Only ad type 2 is handled, and only when the host allows other sizes; every other
			// type fails with a null view.
			if (configCenter.getAdType() == 2) {
				if (!adsMogoConfigInterface.getIsOtherSizes()) {
					sendResult(false, adViewLayout);
					return;
				}
				// These are static fields, so they apply process-wide and are set before the data
				// service and view manager are created.
				Log.LOG = true;
				ExchangeConstants.APPKEY =  clientid;
				ExchangeConstants.ONLY_CHINESE = false;
				ExchangeConstants.DEBUG_MODE = false;
				//需要加载互动广告的 Layout
				adViewLayout = new RelativeLayout(activity);
			    

				ExchangeDataService exchangeDataService = new ExchangeDataService();
			    exchangeDataService.initializeListener = new XpListenersCenter.InitializeListener() {		
					@Override
					public void onStartRequestData(int type) {
						
					}
					@Override
					public void onReceived(int count) {
						L.d_developer("AdsMOGO SDK", "Umeng onReceived");
						// A count of zero or below is reported as failure, so success needs at
						// least one received item.
						if (count > 0) {
							sendResult(true, adViewLayout);
						} else {
			    			sendResult(false, adViewLayout);
						}
					}
				};
			    ExchangeViewManager manager = new ExchangeViewManager(activity, exchangeDataService);

			    manager.setLoopInterval(1000000);
			    
			    manager.addView(adViewLayout, 6, new String[0]);
				
			    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			    
			    // The layout is centred in the host and added before any result arrives, so it is
			    // already in place when onReceived reports success.
			    adsMogoConfigInterface.addMogoView(adViewLayout, layoutParams);
			    
			} else {
				L.e("AdsMOGO SDK", "nonsupport type");
				sendResult(false, null);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "UmengWWW time out");
		// Reports failure with the same layout that success would pass.
		sendResult(false, adViewLayout);
	}
}
