package com.zennerel.extension.common.models;

/**
 * Window kind of a BaseDialog: Normal (centred, dimmed), FullScreen, FloatMain (bottom sheet in
 * portrait, left panel in landscape), AutoLogin (top banner, not cancelable) and PreAuthorization
 * (centred, not cancelable).
 */
public enum DialogType {
    Normal,
    FullScreen,
    FloatMain,
    AutoLogin,
    PreAuthorization
}
