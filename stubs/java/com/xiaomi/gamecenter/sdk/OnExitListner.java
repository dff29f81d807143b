// Stand-in for the Xiaomi game-center SDK (not served by any registry): the exit listener.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
