/*
 * Looks up ramConfigs with the same key as the other sources and applies a hit to the config
 * center's list. Unlike the fast-start version, it keeps nextSource after a hit. Repeated
 * refreshes on this object can therefore still reach later sources once the cache misses.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.normal;

import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.util.L;

public final class GkzsConfigRamSourceNormal extends GkzsConfigSource
{
    public GkzsConfigRamSourceNormal(GkzsConfigInterface gci)
    {
        super(gci);
    }

    @Override
    public final void refreshConfig()
    {
        if (configInterface == null)
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRamSourceNormal refreshConfig adsMogoLayout is null");
            return;
        }
        GkzsConfigCenter gkzsConfigCenter = configInterface.getGkzsConfigCenter();
        if(gkzsConfigCenter == null)
        {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }
        
        // 取ram
        GkzsConfigData gkzsConfigData = null;
        // The size check only skips the lookup on an empty map; a missing key also gives null.
        if (GkzsConfigCenter.ramConfigs.size() > 0)
        {
            String key = gkzsConfigCenter.getAppid() + gkzsConfigCenter.getAdType()
                    + gkzsConfigCenter.getCountryCode();
            gkzsConfigData = GkzsConfigCenter.ramConfigs.get(key);
        }

        if(gkzsConfigData == null)
        {
        	 L.i("AdsMOGO SDK", "ram is null");
            if(nextSource != null)
            {
                nextSource.refreshConfig();
            }
        }
        else
        {
        	 L.i("AdsMOGO SDK", "ram is no null");
            // Without a list the hit is dropped. Since the miss branch is not taken either,
            // nothing further runs.
            if(gkzsConfigCenter.adsMogoConfigDataList != null)
            {
                gkzsConfigCenter.adsMogoConfigDataList.refreshConfigData(gkzsConfigData);
            }
        }
    }
}
