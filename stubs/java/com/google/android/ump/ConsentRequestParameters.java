// Stand-in for the User Messaging Platform (not served here): only the members the app calls. The consent update succeeds and no form is needed.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The settings are dropped, unlike the library.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
