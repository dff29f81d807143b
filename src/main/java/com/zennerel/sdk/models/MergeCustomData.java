package com.zennerel.sdk.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A custom game event: its id and the fields sent with it.
 */
public class MergeCustomData {
    private String eventId;
    private final Map<String, String> fields = new LinkedHashMap<>();

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "MergeCustomData{eventId='" + eventId + "', fields=" + fields + "}";
    }
}
