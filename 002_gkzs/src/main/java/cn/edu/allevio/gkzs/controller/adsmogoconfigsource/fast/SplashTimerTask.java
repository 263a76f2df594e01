/*
 * One-shot task that the fast ROM source schedules for splash ads. It closes the service update
 * window and then cancels that source's Timer thread.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast;

import cn.edu.allevio.gkzs.util.GkzsUtil;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {

    private GkzsConfigRomSourceFast source;
    
    SplashTimerTask(GkzsConfigRomSourceFast romSource){
        
        source = romSource;
    }
    
    @Override
    public final void run() 
    {
        GkzsUtil.serviceSplashActive = false;
        source.timer.cancel();
    }
}
