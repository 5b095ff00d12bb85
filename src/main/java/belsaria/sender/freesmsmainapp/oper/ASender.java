package belsaria.sender.freesmsmainapp.oper;

import android.app.Activity;
import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.HttpContext;

import belsaria.sender.freesmsmainapp.activity.stub.GetCaptchaActivity;
import belsaria.sender.freesmsmainapp.activity.stub.SendResultFailActivity;
import belsaria.sender.freesmsmainapp.activity.stub.SendResultOkActivity;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.x.OperatorProperties;

/**
 * Base of the operators' senders: their properties, the HTTP helpers captcha downloads use, and
 * the activities reported to analytics around a send.
 */
public abstract class ASender extends OperatorProperties {

	public ASender(Context context) {
		super(context);
	}

	/**
	 * The captcha to solve before sending, with its image address and session cookies.
	 */
	public abstract Captcha getCaptchaUrlAndDeText();

	/**
	 * A client that checks certificates against the system's trusted ones.
	 */
	public HttpClient getSecureHttpClient() {
		return HttpClients.createSystem();
	}

	/**
	 * A context whose cookie store holds the given "name=value" pairs, separated by ';'.
	 */
	public HttpContext generateHttpContext(String cookies) {
		BasicCookieStore cookieStore = new BasicCookieStore();
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				int equals = cookie.indexOf('=');
				if (equals > 0) {
					cookieStore.addCookie(new BasicClientCookie(cookie.substring(0, equals).trim(), cookie.substring(equals + 1).trim()));
				}
			}
		}
		HttpClientContext httpContext = HttpClientContext.create();
		httpContext.setCookieStore(cookieStore);
		return httpContext;
	}

	@Override
	public Activity getGetCaptchaActivity() {
		return new GetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new SendResultFailActivity();
	}

	@Override
	public Activity getSendResultOk() {
		return new SendResultOkActivity();
	}
}
