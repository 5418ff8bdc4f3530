/*
 * An immutable event value built through Builder. name and logType are final, and the builder's
 * defaults are a null name and DEFAULT.
 */
package com.vk.analytics.eventtracking;

/** An analytics event: its name and how often it is logged. */
public class Event {

    /** ONCE_PER_VERSION events are logged once for each version of the app. */
    public enum LogType {
        DEFAULT, ONCE_PER_VERSION
    }

    public final String name;
    public final LogType logType;

    private Event(String name, LogType logType) {
        this.name = name;
        this.logType = logType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String name;
        private LogType logType = LogType.DEFAULT;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder logType(LogType logType) {
            this.logType = logType;
            return this;
        }

        /**
         * build does no checks, so an unset name stays null; each call makes a new Event from the
         * builder's current values.
         */
        public Event build() {
            return new Event(name, logType);
        }
    }
}
