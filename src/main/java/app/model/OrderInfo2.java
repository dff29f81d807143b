package app.model;

/**
 * Immutable: every field is final and set only in the constructor, so an instance never changes
 * after creation.
 */
public class OrderInfo2 {
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_READY = 3;
    public static final int STATUS_DONE = 2;
    public final int type;
    public final int count;
    public final boolean enabled;
    public final String title;
    public final String subtitle;
    public final String label;
    public final String url;


    /**
     * Stores the arguments as given, with no null or range checks.
     */
    public OrderInfo2(int type, int count, boolean enabled, String title, String subtitle, String label, String url) {
        this.type = type;
        this.count = count;
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.url = url;
    }

    public String getTitle() {
        return title;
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

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unset fields keep Java defaults: 0 for type and count, false for enabled, null for the
     * strings. Setters return this for chaining. build() can be called repeatedly, and later
     * setter calls don't affect instances already built.
     */
    public static class Builder {
        public int type;
        public int count;
        public boolean enabled;
        public String title;
        public String subtitle;

        public String label;

        public String url;

        public OrderInfo2 build() {
            return new OrderInfo2(type, count, enabled, title, subtitle, label, url);
        }

        public Builder setTitle(String title) {
            this.title = title;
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

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }


    }


}
