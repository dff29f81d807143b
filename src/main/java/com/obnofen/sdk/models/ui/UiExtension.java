package com.obnofen.sdk.models.ui;

/**
 * Extra arguments of UiManager.showUi: the message of the loading dialog.
 */
public class UiExtension {

    public String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "UiExtension{message='" + message + "'}";
    }
}
