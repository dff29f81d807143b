package com.obnofen.sdk.interfaces.listener;

/**
 * Events of the float icon: tapped, or dropped on the hide area.
 */
public interface IFloatViewListener {

    void onOpenFloatWindow();

    void onTriggerHideFloatViewArea();
}
