// Analytics stand-in: a tracked metric is only written to the log (tag "Metric"), not sent anywhere.
package me.welretor.analytics;

import android.util.Log;

public class Metric {

    /**
     * Collects a type and an identifier through chained setters, each returning the same builder,
     * then logs both in track.
     */
    public static class Builder {

        private int mMetricType;
        private String mIdentifier;

        public static Builder create() {
            return new Builder();
        }

        public Builder setMetricType(int metricType) {
            mMetricType = metricType;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            mIdentifier = identifier;
            return this;
        }

        /**
         * Unset fields log their defaults, for example type=0 identifier=null when no setter was
         * called.
         */
        public void track() {
            Log.i("Metric", "type=" + mMetricType + " identifier=" + mIdentifier);
        }
    }
}
