// Stand-in for the Zopim chat SDK's ZopimChat (com.zopim.android:sdk, Zendesk's repository), which the Maven registry does not serve.
package com.zopim.android.sdk.api;

public class ZopimChat {

    // there is no chat service here: init only remembers the account key
    static String accountKey;

    public static void init(String accountKey) {
        ZopimChat.accountKey = accountKey;
    }

    public static class SessionConfig {
    }
}
