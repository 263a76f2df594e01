/*
 * Sends the timestamp of the data already in the list to GkzsServiceRequest. When the server
 * returns newer config, it caches it in ramConfigs and passes it to updateConfigData. A null reply
 * means no change, and the chain continues only if the list is still empty.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.normal;

import cn.edu.allevio.gkzs.av.GkzsRomReader;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsServiceRequest;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.Extra;
import cn.edu.allevio.gkzs.util.L;

public final class GkzsConfigServiceSourceNormal extends GkzsConfigSource 
{
    public GkzsConfigServiceSourceNormal(GkzsConfigInterface gci)
    {
        super(gci);
    }

    @Override
    public final void refreshConfig()
    {
        if (configInterface == null) 
        {
            L.i("AdsMOGO SDK",
                    "GkzsConfigServiceSource refreshConfig adsMogoConfigInterface is null");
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
                    "GkzsConfigServiceSource refreshConfig configList is null");
            return;
        }
        
        // 通过当前配置获取timeStamp
        String timeStamp = "";
        // getConfigData(false) supplies the current config. With an empty list or no Extra, the
        // request carries the empty string.
        if (gkzsConfigCenter.adsMogoConfigDataList.size() > 0) 
        {
            GkzsConfigData gkzsConfigData = gkzsConfigCenter.adsMogoConfigDataList.getConfigData(false);
            Extra extra = gkzsConfigData.getExtra();
            if(extra != null)
            {
                timeStamp = extra.timestamp;
            }
        }

        L.i("AdsMOGO SDK","Config timeStamp is :"+timeStamp);

        GkzsConfigData gkzsConfigData = new GkzsServiceRequest(
                configInterface, timeStamp).fetchConfig();
        // Unlike the fast-start source there is no splash case here: every non-null reply goes to
        // updateConfigData, never to refreshConfigData.
        if(gkzsConfigData != null)
        {
            L.i("AdsMOGO SDK","GkzsConfigCallService configData is not null");
            String appid = gkzsConfigCenter.getAppid();
            int adType = gkzsConfigCenter.getAdType();
            String countryCode = gkzsConfigCenter.getCountryCode();

            // 记录ROM信息
            gkzsConfigData.setRomInfo(GkzsRomReader.readRomInfo(configInterface.getActivityReference().get()));
            
            // The reply is cached under the same appid + adType + countryCode key, replacing any
            // ROM entry, so the next RAM lookup returns server data.
            GkzsConfigCenter.ramConfigs.put(appid + adType + countryCode,
                    gkzsConfigData);
            gkzsConfigCenter.adsMogoConfigDataList.updateConfigData(gkzsConfigData);
        }
        else// 服务器无刷新
        {
            L.i("AdsMOGO SDK","GkzsConfigCallService configData is null");
            // 列表为空时刷新下一级
            if(gkzsConfigCenter.adsMogoConfigDataList.size() <= 0)
            {
                // This is reached only with an empty list, for example when no earlier source
                // filled the list and the server returned null. A further source can then still
                // supply data.
                nextSource.refreshConfig();
            }
        }
    }
}
