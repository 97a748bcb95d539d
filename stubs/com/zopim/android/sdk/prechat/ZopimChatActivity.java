// Stand-in for the Zopim chat SDK's ZopimChatActivity (com.zopim.android:sdk, Zendesk's repository), which the Maven registry does not serve.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.VisitorInfo;

// there is no chat service here: the screen shows the visitor's name and number given to ZopimChatApi.setVisitorInfo
public class ZopimChatActivity extends Activity {

    public static void startActivity(Context context, ZopimChat.SessionConfig config) {
        context.startActivity(new Intent(context, ZopimChatActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView visitor = new TextView(this);
        VisitorInfo visitorInfo = ZopimChatApi.getVisitorInfo();
        if (visitorInfo != null) {
            visitor.setText(visitorInfo.getName() + "\n" + visitorInfo.getPhoneNumber());
        }
        setContentView(visitor);
    }
}
