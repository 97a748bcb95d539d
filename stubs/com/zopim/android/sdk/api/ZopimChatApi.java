// Stand-in for the Zopim chat SDK's ZopimChatApi (com.zopim.android:sdk, Zendesk's repository), which the Maven registry does not serve.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatApi {

    private static VisitorInfo visitorInfo;

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        ZopimChatApi.visitorInfo = visitorInfo;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }
}
