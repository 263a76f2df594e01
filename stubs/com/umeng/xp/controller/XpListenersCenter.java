// Stand-in for the Umeng exchange-ad SDK's listener interfaces.
package com.umeng.xp.controller;

public class XpListenersCenter {
    private XpListenersCenter() {
    }

    public interface InitializeListener {
        void onStartRequestData(int type);

        void onReceived(int count);
    }
}
