/*
 * Runnable queued by the fast ROM source. It reads source.nextSource only when run, so the link in
 * place at that moment decides what refreshes.
 */
package cn.edu.allevio.gkzs.controller.adsmogoconfigsource.fast;

import cn.edu.allevio.gkzs.util.L;

/**
 * 调用下一级刷新的Runnable
 */
final class NextSourceRunnable implements Runnable
{
    private GkzsConfigRomSourceFast source;
    
    public NextSourceRunnable(GkzsConfigRomSourceFast owner, String timestamp, GkzsConfigRomSourceFast configRomSourceFast)
    {
        source = configRomSourceFast;
    }
    
    @Override
    public final void run() 
    {
        
        L.i("AdsMOGO SDK", "Runnable call service");
        // A null link makes the run a no-op.
        if(source.nextSource != null){
        	source.nextSource.refreshConfig();
        }
        
    }
}
