// Stand-in for the Zopim chat SDK's VisitorInfo (com.zopim.android:sdk, Zendesk's repository), which the Maven registry does not serve.
package com.zopim.android.sdk.model;

/**
 * Holds only a name and a phone number, whereas the SDK's VisitorInfo.Builder also takes an email.
 */
public class VisitorInfo {

    private final String name;
    private final String phoneNumber;

    private VisitorInfo(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static class Builder {

        private String name;
        private String phoneNumber;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name, phoneNumber);
        }
    }
}
