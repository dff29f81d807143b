/*
 * Holds integer result codes as named constants. Each ERROR_CODE_n equals -n, and CODE_40 and
 * CODE_60 are positive.
 */
package app.legacy;

public class ResultCodes {

    public static final int ERROR_CODE_10 = -10;

    public static final int ERROR_CODE_20 = -20;

    public static final int ERROR_CODE_30 = -30;

    public static final int ERROR_CODE_40 = -40;

    /**
     * CODE_40 and ERROR_CODE_40 differ only in sign, so comparisons must use the exact constant.
     */
    public static final int CODE_40 = 40;

    public static final int ERROR_CODE_50 = -50;

    public static final int CODE_60 = 60;

    public static final int ERROR_CODE_60 = -60;

    public static final int ERROR_CODE_70 = -70;

    public static final int ERROR_CODE_80 = -80;

    public static final int ERROR_CODE_90 = -90;

    public static final int ERROR_CODE_100 = -100;
}
