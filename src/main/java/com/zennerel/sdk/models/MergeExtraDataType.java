package com.zennerel.sdk.models;

/**
 * Role data moments; the value is the type sent to the servers.
 */
public enum MergeExtraDataType {
    SelectServer("1"), CreateRole("2"), EnterGame("3"), LevelUp("4"), ExitGame("5");

    private final String value;

    MergeExtraDataType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
