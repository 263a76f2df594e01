// Stand-in for the Umeng exchange-ad SDK's data service: only holds the listener told about loads.
package com.umeng.xp.controller;

public class ExchangeDataService {
    public XpListenersCenter.InitializeListener initializeListener;

    public ExchangeDataService() {
    }
}
