/*
 * Reads the stored config through GkzsRomReader, then applies and caches a hit. Whenever a next
 * source exists, it calls that source directly in the same call, whether ROM hit or missed. Unlike
 * the fast-start version, it sets no romAvailable flag, arms no splash timer and uses no
 * scheduler.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.normal;

import android.app.Activity;

import cn.edu.allevio.gkzs.av.GkzsRomReader;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.util.L;

import java.lang.ref.WeakReference;

/**
 * 常规刷新 - ROM
 */
public final class GkzsConfigRomSourceNormal extends GkzsConfigSource
{
    public GkzsConfigRomSourceNormal(GkzsConfigInterface gci)
    {
        super(gci);
    }

    @Override
    public final void refreshConfig()
    {
        if(configInterface == null)
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRomSourceNormal refreshConfig adsMogoConfigInterface is null");
            return;
        }
        GkzsConfigCenter gkzsConfigCenter = configInterface.getGkzsConfigCenter();
        if(gkzsConfigCenter == null)
        {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }
        if(gkzsConfigCenter.adsMogoConfigDataList == null)
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRomSourceNormal refreshConfig adsMogoConfigDataList is null");
            return;
        }
        // The Activity is held weakly. Once it is collected, the method returns before reading
        // ROM, so the next source is not reached either.
        WeakReference<Activity> weakReference = configInterface.getActivityReference();
        if(weakReference == null)
        {
            L.e("AdsMOGO SDK", "weakReference is null");
            return;
        }
        Activity activity = weakReference.get();
        if(activity == null)
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRomSourceFast refreshConfig adsMogoLayout is null");
            return;
        }

        String appid = gkzsConfigCenter.getAppid();
        int adType = gkzsConfigCenter.getAdType();
        String countryCode = gkzsConfigCenter.getCountryCode();

        // 尝试获取rom
        String adTypeText = adType + "";
        GkzsConfigData gkzsConfigData = GkzsRomReader.readConfig(activity,
                appid, adTypeText, countryCode);

        // Everything below depends on a next source. With none, the ROM result is read but neither
        // applied nor cached.
        if(nextSource != null)
        {
            if(gkzsConfigData == null)
            {
                L.i("AdsMOGO SDK","rom is null");
                // 刷新列表（刷下一级）
                nextSource.refreshConfig();
            }
            else
            {
                L.i("AdsMOGO SDK","rom is no null");
                // 记录ROM信息
                gkzsConfigData.setRomInfo(GkzsRomReader.readRomInfo(activity));

                // The data is applied before caching and before the next source runs. The list
                // therefore already holds ROM data when the server source builds its request, and
                // that data's timestamp goes with it.
                gkzsConfigCenter.adsMogoConfigDataList.refreshConfigData(gkzsConfigData);
                GkzsConfigCenter.ramConfigs
                        .put(appid + adType + countryCode, gkzsConfigData);
                // 刷新列表（刷下一级）
                nextSource.refreshConfig();
            }
        }
    }
}
