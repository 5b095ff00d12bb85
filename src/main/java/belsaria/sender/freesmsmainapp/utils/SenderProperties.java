/*
 * Reads app-wide settings (default operator index, number length, two flags) from the raw resource
 * app through PropertiesUtils, and holds fixed constants beside them.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.content.Context;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.oper.x.PropertiesUtils;

public class SenderProperties extends PropertiesUtils {

    /**
     * Fallback for getDefaultNumberSize when the key is absent or not an integer.
     */
    public static final int DEFAULT_NUMBER_SIZE = 7;
    public static final Boolean sendWithoutCaptcha = false;
    public static final Boolean showAds = true;
    public static final Boolean saveSolvedCaptchas = false;
    public static final int NUMBER_OF_DAYS_AFTER_TO_ASK_TO_RATE_AGAIN = 30;
    public static final int NUMBER_OF_SENT_SUCCESSFULLY_CONTINUOUSLY_SMS_TO_ASK_TO_RATE = 3;
    public SenderProperties(Context context) {
        super(context);
    }

    public Integer getDefaultOpCodesIndex() {
        // Key appDefaultOperatorCode; 0 when absent or non-numeric. The boxed result is never
        // null.
        return getIntProperty("appDefaultOperatorCode");
    }

    public Boolean isMuslim() {
        // False unless the key holds "true" in any letter case.
        return getBooleanProperty("isMuslim");
    }

    public Boolean requiresToChooseLang() {
        return getBooleanProperty("requiresToChooseLang");
    }

    @Override
    protected int getResourcesInputStreamId() {
        return R.raw.app;
    }

    public Integer getDefaultNumberSize() {
        // Example: with no defaultNumberSize key this returns 7.
        return getIntProperty("defaultNumberSize", DEFAULT_NUMBER_SIZE);
    }
}
