/*
 * Reads the config stored in the device's ROM through GkzsRomReader during fast start. On a hit it
 * applies the config at once, caches it in ramConfigs and queues the next source on the scheduler
 * with zero delay. On a miss it sets GkzsUtil.romAvailable to false and calls the next source
 * directly. For the splash ad type 32, a hit also arms a one-second SplashTimerTask that clears
 * GkzsUtil.serviceSplashActive.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast;

import android.app.Activity;

import cn.edu.allevio.gkzs.av.GkzsRomReader;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.util.GkzsScheduler;
import cn.edu.allevio.gkzs.util.GkzsUtil;
import cn.edu.allevio.gkzs.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 快速启动 - ROM
 */
public final class GkzsConfigRomSourceFast extends GkzsConfigSource
{

    /**
     * Made when the splash task is armed; SplashTimerTask cancels it when it runs.
     */
    Timer timer = null;
    private TimerTask timerTask = null;
    
    public GkzsConfigRomSourceFast(GkzsConfigInterface gci)
    {
        super(gci);
    }

    @Override
    public final void refreshConfig()
    {
        if (configInterface == null) 
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRomSourceFast refreshConfig adsMogoConfigInterface is null");
            return;
        }
        GkzsConfigCenter gkzsConfigCenter = configInterface.getGkzsConfigCenter();
        if (gkzsConfigCenter == null) 
        {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }
        if (gkzsConfigCenter.adsMogoConfigDataList == null)
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
            return;
        }
        // The Activity is held weakly. If it has been collected, the method returns without
        // touching the chain, so no later source runs.
        WeakReference<Activity> weakReference = configInterface.getActivityReference();
        if (weakReference == null) 
        {
            L.e("AdsMOGO SDK", "weakReference is null");
            return;
        }
        Activity activity = weakReference.get();
        if (activity == null) 
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRomSourceFast refreshConfig adsMogoLayout is null");
            return;
        }
        
        String appid = gkzsConfigCenter.getAppid();
        int adType = gkzsConfigCenter.getAdType();
        String countryCode = gkzsConfigCenter.getCountryCode();
        
        // GkzsRomReader takes the ad type as text, so 32 becomes "32".
        String adTypeText = adType + "";
        GkzsConfigData gkzsConfigData = GkzsRomReader.readConfig(activity
                , appid, adTypeText, countryCode);
        if(gkzsConfigData == null)
        {
            L.i("AdsMOGO SDK","rom is null");
            GkzsUtil.romAvailable = false;
            
            // 取下一级的config进行下一阶段刷新
            if(nextSource != null)
            {
                nextSource.refreshConfig();
            }
        }
        else
        {
            GkzsUtil.romAvailable = true;
            // For splash only: after 1000 ms SplashTimerTask sets serviceSplashActive to false. A
            // server reply that arrives after that is applied with refreshConfigData rather than
            // updateConfigData.
            if(gkzsConfigCenter.getAdType() == 32)
            {
                timerTask = new SplashTimerTask(this);
                timer = new Timer();
                timer.schedule(timerTask, 1000);
            }
            L.i("AdsMOGO SDK"
                    ,"rom not is null");
            // 记录ROM信息
            gkzsConfigData.setRomInfo(GkzsRomReader.readRomInfo(activity));
            gkzsConfigCenter.adsMogoConfigDataList.refreshConfigData(gkzsConfigData);
            // Caching here lets a RAM source answer the next lookup for the same key without
            // reading ROM again.
            GkzsConfigCenter.ramConfigs
                    .put(appid + adType + countryCode, gkzsConfigData);
            
            //添加runnable调用下一级刷新
            GkzsScheduler scheduler = configInterface.getScheduler();
            // With no scheduler, the next source is not called at all after a ROM hit.
            if (scheduler != null)
            {
                scheduler.schedule(new NextSourceRunnable(this, gkzsConfigData.getExtra().timestamp,
                        this), 0, TimeUnit.SECONDS);
            }
        }
    }
}
