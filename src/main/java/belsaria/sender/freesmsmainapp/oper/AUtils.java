/*
 * This is the base class for operator response parsers. Subclasses parse the server's reply and
 * the captcha page. The base class turns the result into localized user messages and records
 * success in isSuccessfully, which can be true, false or null. context is not assigned in this
 * class, but getResource and isNetworkAvailable use it, so a subclass must set it first.
 */
package belsaria.sender.freesmsmainapp.oper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;

public abstract class AUtils {

	public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	protected Context context;
	protected Boolean isSuccessfully = false;

	public abstract String analyzeResponse(InputStream in, Boolean isOkResponseCode) throws IOException;

	public abstract Captcha getCaptchaUrlAndDeText(InputStream in) throws IOException;

	/**
	 * An empty text means success. For example, "" gives the sent message and sets isSuccessfully
	 * to true. A text equal to the unknown-result message gives that message, and any other text
	 * gives the not-sent message. text must not be null.
	 */
	protected String constructResult(String text, String text2) {
		String retString;
		isSuccessfully = false;
		if (text.length() == 0) {
			isSuccessfully = true;
			retString = oKResult();
		} else if (text.equals(unknownResult())) {
			retString = unknownResult();
		} else {
			retString = badResult();
		}
		// When text2 is non-empty, it is appended after a CRLF, the localized extra-info header
		// and another CRLF.
		if (text2 != null && text2.length() > 0) {
			retString += ("\r\n" + getResource(R.string.extra_info_from_operator) + "\r\n" + text2);
		}
		return retString;
	}

	protected String constructResult(String extraErrorDescription) {
		// A null isSuccessfully is treated as an unknown result and is reset to false. Later
		// callers therefore see a plain failure.
		if (isSuccessfully == null) {
			isSuccessfully = false;
			return unknownResult();
		} else if (isSuccessfully) {
			return oKResult() + addExtraInfoHeader(extraErrorDescription);
		} else {
			return badResult() + addExtraInfoHeader(extraErrorDescription);
		}
	}

	private String addExtraInfoHeader(String extraErrorDescription) {
		if (extraErrorDescription != null && extraErrorDescription.length() != 0) {
			return "\r\n" + getResource(R.string.extra_info_from_operator) + "\r\n" + extraErrorDescription;
		} else {
			return "";
		}
	}

	public void inCaseOfNoInternetConnection(SendExecutionResult ser) {
		ser.setMessage(noInternerConnection());
		ser.setIsSuccessfully(false);
	}

	protected String getResource(int resounceKey) {
		return context.getResources().getString(resounceKey);
	}

	protected String extraOKResultAddedToQueue() {
		return getResource(R.string.extraOKResultAddedToQueue);
	}

	protected String oKResult() {
		return getResource(R.string.message_sent);
	}

	protected String badResult() {
		return getResource(R.string.message_not_sent);
	}
	protected String unknownResult() {
		return getResource(R.string.message_send_result_unknown);
	}

	protected String noInternerConnection() {
		return getResource(R.string.no_internet);
	}

	public Boolean isSuccessfully() {
		return isSuccessfully;
	}

	public String removeTags(String what) {
		if (what == null) {
			return null;
		}
		// The lazy pattern removes each tag on its own. For example, "<b>Sent</b> ok" becomes
		// "Sent ok". Every occurrence of the localized update word is then removed, and the text
		// is trimmed again.
		String s = what.replaceAll("\\<.*?\\>", "").trim();
		String updateWordToReplace = getResource(R.string.update_word);
		if (s.contains(updateWordToReplace)) {
			s = s.replace(updateWordToReplace, "").trim();
		}

		return s;
	}
	
	
	public static String removeTagsStatic(String what) {
		if (what == null) {
			return null;
		}
		return  what.replaceAll("\\<.*?\\>", "").trim();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// If there is no active network, the result is false, the same as a network that is not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * This hook does nothing by default. Subclasses may override it to adjust a captcha for
	 * particular operators.
	 */
	protected void modifyForSpecialOperators(Captcha captcha) {
	}
}
