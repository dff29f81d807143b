/*
 * Holds a dialog's message, fixed when built, and two button labels that can be changed
 * afterwards.
 */
package com.zennerel.sdk.models;

/**
 * Texts of a message dialog.
 */
public class DialogConfig {
    private final String message;
    /**
     * The default labels are the Chinese words for Cancel and OK. The setters replace them.
     */
    private String cancelText = "取消";
    private String submitText = "确定";

    public DialogConfig(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    @Override
    public String toString() {
        return "DialogConfig{message='" + message + "', cancel='" + cancelText + "', submit='" + submitText + "'}";
    }
}
