/*
 * Looks up a config in the shared static GkzsConfigCenter.ramConfigs map and applies it to the
 * config center's list during fast start. A miss passes the refresh to nextSource. A hit applies
 * the data and unlinks nextSource, so later calls on this object never go past it.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast;

import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.util.L;

/**
 * 快速启动 - RAM
 */
public final class GkzsConfigRamSourceFast extends GkzsConfigSource
{
    public GkzsConfigRamSourceFast(GkzsConfigInterface gci)
    {
        super(gci);
    }
    
    @Override
    public final void refreshConfig()
    {
        if(configInterface == null)
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigRamSourceFast refreshConfig adsMogoLayout is null");
            return;
        }
        GkzsConfigCenter gkzsConfigCenter = configInterface.getGkzsConfigCenter();
        if(gkzsConfigCenter == null)
        {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }
        GkzsConfigData gkzsConfigData = null;
        if(GkzsConfigCenter.ramConfigs.size() > 0)
        {
            L.i("AdsMOGO SDK", "ramConfig size > 0");
            // The key joins app id, ad type and country code with no separator: for example "abc"
            // + 32 + "CN" gives "abc32CN". The ROM and service sources write their entries under
            // the same form.
            String key = gkzsConfigCenter.getAppid()
                    + gkzsConfigCenter.getAdType()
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
        } else
        {
            L.i("AdsMOGO SDK", "ram is not null");
            if(gkzsConfigCenter.adsMogoConfigDataList != null)
            {
                gkzsConfigCenter.adsMogoConfigDataList.refreshConfigData(gkzsConfigData);
                // nextSource is cleared only when the data was actually applied, so a center
                // without a list still leaves the chain intact.
                nextSource = null;
            }
        }
    }
}
