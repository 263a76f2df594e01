/*
 * Asks GkzsServiceRequest for config newer than the timestamp of the data already in the list,
 * then caches any reply in ramConfigs and applies it. For the splash ad type 32 it always sends
 * timestamp "0". It then chooses between updating and refreshing the list by
 * GkzsUtil.serviceSplashActive, which SplashTimerTask clears a second after a splash ROM hit.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast;

import cn.edu.allevio.gkzs.av.GkzsRomReader;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigData;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsServiceRequest;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigSource;
import cn.edu.allevio.gkzs.itl.GkzsConfigInterface;
import cn.edu.allevio.gkzs.model.obj.Extra;
import cn.edu.allevio.gkzs.util.GkzsUtil;
import cn.edu.allevio.gkzs.util.L;

/**
 * 快速启动 - 服务器
 */
public final class GkzsConfigServiceSourceFast extends GkzsConfigSource
{
    public GkzsConfigServiceSourceFast(GkzsConfigInterface gci)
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
        if(gkzsConfigCenter == null)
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
        // An empty list, or a config without Extra, leaves the timestamp as the empty string.
        if (gkzsConfigCenter.adsMogoConfigDataList.size() > 0) 
        {
            GkzsConfigData gkzsConfigData = gkzsConfigCenter.adsMogoConfigDataList.getConfigData(false);
            Extra extra = gkzsConfigData.getExtra();
            if (extra != null)
            {
                timeStamp = extra.timestamp;
            }
        }
        // 开屏（32）时间戳为0
        if(gkzsConfigCenter.getAdType() == 32)
        {
            // This overrides any stored timestamp, so a splash request never carries the list's
            // own timestamp.
            timeStamp = "0";
        }
        
        L.i("AdsMOGO SDK", "Config timeStamp is :"+timeStamp);

        GkzsConfigData gkzsConfigData = new GkzsServiceRequest(
                configInterface, timeStamp).fetchConfig();
        
        if(gkzsConfigData != null) // 服务器有最新数据
        {
            L.i("AdsMOGO SDK", "GkzsConfigCallService configData is not null");
            String appid = gkzsConfigCenter.getAppid();
            int adType = gkzsConfigCenter.getAdType();
            String countryCode = gkzsConfigCenter.getCountryCode();

            // 记录ROM信息
            gkzsConfigData.setRomInfo(GkzsRomReader.readRomInfo(configInterface.getActivityReference().get()));
            
            // This replaces any ROM entry cached under the same key, so later RAM sources return
            // the server data.
            GkzsConfigCenter.ramConfigs.put(appid + adType + countryCode,
            		gkzsConfigData);
            // Update is chosen only while the splash window is open and the list already holds
            // data. For example, a ROM hit at 0 s and a reply at 0.4 s give updateConfigData. A
            // reply after 1 s, or a reply with an empty list, gives refreshConfigData.
            if(gkzsConfigCenter.getAdType() == 32  
            		&& GkzsUtil.serviceSplashActive && gkzsConfigCenter.adsMogoConfigDataList.size() != 0){
                L.d("AdsMOGO SDK", "splash getinfo the service");
                gkzsConfigCenter.adsMogoConfigDataList.updateConfigData(gkzsConfigData);
            }else{
                L.d("AdsMOGO SDK", "splash getinfo the rom");
                gkzsConfigCenter.adsMogoConfigDataList.refreshConfigData(gkzsConfigData);
            }
            
        } else// 服务器无刷新
        {
            L.i("AdsMOGO SDK", "GkzsConfigCallService configData is null");
            // 列表为空时刷新下一级
            if (gkzsConfigCenter.adsMogoConfigDataList.size() <= 0)
            {
                // A null reply while the list already holds data keeps that data and stops the
                // chain here.
                nextSource.refreshConfig();
            }
        }
    }
}
