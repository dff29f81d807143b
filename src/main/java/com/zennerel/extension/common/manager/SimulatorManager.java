/*
 * Decides whether the app runs on an emulator by searching five Build properties for known
 * substrings. A single shared instance keeps a text report of the last check.
 */
package com.zennerel.extension.common.manager;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build properties emulators give; getDetectInfo lists
 * what the last check saw.
 */
public class SimulatorManager {

    private static final SimulatorManager INSTANCE = new SimulatorManager();

    /**
     * Report of the latest isSimulator call. It is empty until a call runs, and each call
     * overwrites it.
     */
    private String detectInfo = "";

    public static SimulatorManager getInstance() {
        return INSTANCE;
    }

    public boolean isSimulator(Context context) {
        StringBuilder info = new StringBuilder();
        boolean simulator = false;
        // Every check runs even after an earlier hit, so the report covers all five properties.
        // One hit is enough for true.
        simulator |= check(info, "fingerprint", Build.FINGERPRINT, "generic", "emulator", "sdk_gphone");
        simulator |= check(info, "model", Build.MODEL, "google_sdk", "Emulator", "Android SDK built for");
        simulator |= check(info, "hardware", Build.HARDWARE, "goldfish", "ranchu", "vbox86");
        simulator |= check(info, "product", Build.PRODUCT, "sdk_gphone", "google_sdk", "vbox86p", "emulator");
        simulator |= check(info, "manufacturer", Build.MANUFACTURER, "Genymotion");
        info.append("simulator=").append(simulator);
        detectInfo = info.toString();
        return simulator;
    }

    /**
     * True when value contains any mark, matched case-sensitively. A null value never hits but is
     * still written into the report as "null".
     */
    private static boolean check(StringBuilder info, String name, String value, String... marks) {
        boolean hit = false;
        if (value != null) {
            for (String mark : marks) {
                hit |= value.contains(mark);
            }
        }
        info.append(name).append('=').append(value).append(hit ? " (emulator)" : "").append('\n');
        return hit;
    }

    public String getDetectInfo() {
        return detectInfo;
    }
}
