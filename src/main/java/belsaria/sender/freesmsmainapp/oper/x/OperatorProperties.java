/*
 * Provides every non-activity member of IOperatorProperties by reading keys from the properties
 * that PropertiesUtils loads. Subclasses still supply the three activities and the resource id. A
 * missing key gives false or 0, except where a getter names its own default.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import android.content.Context;

public abstract class OperatorProperties extends PropertiesUtils implements IOperatorProperties {
	
	public OperatorProperties(Context context) {		
		super (context);
	}
	
	/**
	 * Leaves the base class's empty property set in place, so each getter returns its fallback.
	 */
	public OperatorProperties() {
		
	}
	
	public boolean isAbleToSendWithoutCaptcha () {
		return getBooleanProperty("isAbleToSendWithoutCaptcha");
	}

	public boolean isSendOnlyTranslatedLetters() {
		// True only when both limits are equal. With neither key present, 160 against 70 gives
		// false.
		return (getUnicodeLimit() == getCyrilicLimit());
	}

	public int getUnicodeLimit() {
		return getIntProperty("unicodeLimit", 160);
	}

	public int getCyrilicLimit() {
		return getIntProperty("cyrilicLimit" , 70);
	}

	public boolean shouldSaveSolvedCaptchas() {
		return getBooleanProperty("shouldSaveSolvedCaptchas");
	}

	@Override
	public int defaultOperatorCode() {
		return getIntProperty("defaultOperatorCode");
	}

	@Override
	public boolean isCaptchaQwertyKeybordable() {
		return getBooleanProperty("isCaptchaQwertyKeybordable");
	}

	@Override
	public boolean isExtCaptchable() {
		return getBooleanProperty("isExtCaptchable");
	}

	@Override
	public boolean isPreloadCaptcha() {
		// Unlike the other flags here, an absent key means true.
		return getBooleanProperty("isPreloadCaptcha", true);
	}

	@Override
	public boolean isSendableWOCaptcha() {
		return getBooleanProperty("isSendableWOCaptcha");
	}

	@Override
	public String getOperatorName(int ind) {
		// Returns an empty string for every index.
		return "";
	}
}
