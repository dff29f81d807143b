/*
 * An immutable holder for seven configuration values: a type, a count, a logo flag, a key, a
 * subtitle and two URLs. Every instance field is final and set once by the constructor, and can be
 * read both directly and through getters. The nested Builder collects the same seven values in
 * mutable fields, and build() passes them to the constructor to produce an instance. The status
 * constants sit beside these values but are not read by any code in the class.
 */
package app.model;

public class PhoneAuthConfig {
    /**
     * The status values do not follow declaration order: READY is 3 and DONE is 2, so compare
     * against the constants, never against their relative order.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_READY = 3;
    public static final int STATUS_DONE = 2;
    /**
     * Public and final, so readable without the getters but never reassigned after construction;
     * the string fields may hold null.
     */
    public final int type;
    public final int count;
    public final boolean logoVisible;
    public final String authKey;
    public final String subtitle;
    public final String treatyUrl;
    public final String privacyUrl;


    /**
     * Stores the arguments as given, with no validation. The two URL strings are adjacent, so
     * swapping them still compiles.
     */
    public PhoneAuthConfig(int type, int count, boolean logoVisible, String authKey, String subtitle, String treatyUrl, String privacyUrl) {
        this.type = type;
        this.count = count;
        this.logoVisible = logoVisible;
        this.authKey = authKey;
        this.subtitle = subtitle;
        this.treatyUrl = treatyUrl;
        this.privacyUrl = privacyUrl;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTreatyUrl() {
        return treatyUrl;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    /**
     * Unset fields keep Java defaults: 0 for type and count, false for logoVisible, null for the
     * strings. Setters return this for chaining. build() can be called repeatedly, and later
     * setter calls don't affect instances already built.
     */
    public static class Builder {
        /**
         * Builder fields are public, so callers may assign them directly instead of using the
         * setters; build() reads whatever they hold at that moment.
         */
        public int type;
        public int count;
        public boolean logoVisible;
        public String authKey;
        public String subtitle;

        public String treatyUrl;

        public String privacyUrl;

        /**
         * Passes the values in the constructor's positional order; keep the two URL arguments
         * aligned if either parameter list changes.
         */
        public PhoneAuthConfig build() {
            return new PhoneAuthConfig(type, count, logoVisible, authKey, subtitle, treatyUrl, privacyUrl);
        }

        public Builder setAuthKey(String authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }


        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setLogoVisible(boolean logoVisible) {
            this.logoVisible = logoVisible;
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder setTreatyUrl(String treatyUrl) {
            this.treatyUrl = treatyUrl;
            return this;
        }


    }


}
