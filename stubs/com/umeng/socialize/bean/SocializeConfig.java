// Stand-in for the Umeng social SDK's configuration: no SSO handler is ever registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** No SSO handler is registered for any request code, so this is always null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
