/*
 * Settings each operator must supply: the activities for captcha entry and for send results, flags
 * for captcha handling and sending without a captcha, message length limits, a default operator
 * code and a name lookup by index.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import android.app.Activity;

public interface IOperatorProperties {
	
	Activity getGetCaptchaActivity();
	
	Activity getSendResultFail();
	
	Activity getSendResultOk();
	
	boolean isAbleToSendWithoutCaptcha();

	boolean isSendOnlyTranslatedLetters();

	int getUnicodeLimit();

	int getCyrilicLimit();

	boolean shouldSaveSolvedCaptchas();

	int defaultOperatorCode();
	
	boolean isCaptchaQwertyKeybordable();

	boolean isExtCaptchable();

	boolean isPreloadCaptcha();

	String getOperatorName(int defaultOperatorIndex);

	boolean isSendableWOCaptcha();

}
