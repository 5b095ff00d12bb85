/*
 * This is the base class for operator-specific captcha helpers. It asks the sender for a Captcha
 * descriptor, then downloads that captcha's image while sending the captcha's cookies. getCaptcha
 * does both steps on the calling thread. getCaptchaAsyncTask runs each step in an AsyncTask but
 * waits on get(), so the caller still blocks until both finish. Subclasses supply the base URL
 * that is prefixed to the image address, and the request headers.
 */
package belsaria.sender.freesmsmainapp.oper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class ACaptchaUtils {

	public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			return downloadImageTask(urls);
		}
	}

	public class GetCaptchaTask extends AsyncTask<String, Void, Captcha> {
		@Override
		protected Captcha doInBackground(String... params) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			return getCaptchaUrlTask();
		}
	}

	/**
	 * If fetching the descriptor fails, getCaptchaUrlAsyncTask returns null. The bitmap step then
	 * does nothing and null is returned.
	 */
	public Captcha getCaptchaAsyncTask() {
		Captcha captcha = getCaptchaUrlAsyncTask();
		setCaptchaBitmapAsyncTask(captcha);
		return captcha;
	}

	public Captcha getCaptcha() {
		Captcha captcha = getCaptchaUrlTask();
		// This check is needed because setCaptchaBitmapTask reads the captcha's fields without
		// testing for null.
		if (captcha != null)
		{
			setCaptchaBitmapTask(captcha);
		}
		return captcha;
	}

	private void setCaptchaBitmapAsyncTask(Captcha captcha) {
		if (captcha != null) {
			// The task takes two parameters: the image URL and the cookies joined into one string.
			// downloadImageTask(String[]) splits that string back apart.
			AsyncTask<String, Void, Bitmap> execute = new DownloadImageTask().execute(captcha.getUrl(), captcha.getCookiesAsString());
			try {
				// get() blocks until the download finishes. If it is interrupted or fails, the
				// captcha keeps no bitmap.
				Bitmap bitmap = execute.get();
				captcha.setBitmap(bitmap);
			} catch (InterruptedException e) {
				ExceptionsUtils.handleException(e);
			} catch (ExecutionException e) {
				ExceptionsUtils.handleException(e);
			}
		}
	}
	
	private void setCaptchaBitmapTask(Captcha captcha) {
		List<String> cookies = captcha.getCookies();
		String url = captcha.getUrl();
		Bitmap bitmap = downloadImageTask(url, cookies);
		captcha.setBitmap(bitmap);
	}

	private Captcha getCaptchaUrlAsyncTask() {
		Captcha captcha = null;
		AsyncTask<String, Void, Captcha> execute = new GetCaptchaTask().execute();
		try {
			captcha = execute.get();
		} catch (InterruptedException e) {
			ExceptionsUtils.handleException(e);
		} catch (ExecutionException e) {
			ExceptionsUtils.handleException(e);
		}
		return captcha;
	}

	private Captcha getCaptchaUrlTask() {
		return sender.getCaptchaUrlAndDeText();
	}

	protected ASender sender;

	protected ACaptchaUtils(ASender sender) {
		this.sender = sender;
	}

	protected abstract String getTargetUrl();

	protected HttpContext generateHttpContext(String cookies) {
		return sender.generateHttpContext(cookies);
	}

	private Bitmap downloadImageTask(String urldisplay, List<String> cookies) {
		return getBitmapFromUrl(urldisplay, cookies);
	}

	private Bitmap downloadImageTask(String[] urls) {
		String urldisplay = urls[0];
		// The cookie string is split on ";". For example, "a=1;b=2" becomes ["a=1", "b=2"].
		String[] split = urls[1].split(";");
		List<String> asList = Arrays.asList(split);
		return downloadImageTask(urldisplay, asList);
	}

	/**
	 * The method returns null whenever the client, the request or the decoding fails, because
	 * every exception is caught.
	 */
	protected Bitmap getBitmapFromUrl(String adr, List<String> cookies) {
		Bitmap mIcon = null;
		try {
			// The cookies are joined back into one ";"-separated string, and the sender builds the
			// request context from it.
			HttpContext localContext = generateHttpContext(TextUtils.join(";", cookies));
			String s = getTargetUrl() + adr;
			HttpClient httpclient;
			try {
				httpclient = sender.getSecureHttpClient();
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
				// If the sender cannot build its secure client, a plain DefaultHttpClient is used
				// instead, so the request is still made.
				httpclient = new DefaultHttpClient();
			}
			HttpGet httpGet = new HttpGet(s);
			prepareHeaderForGetBitmapFromUrl(httpGet);
			InputStream in = null;
			try {
				HttpResponse response = httpclient.execute(httpGet, localContext);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// The response is buffered so that BitmapFactory reads a complete, re-readable
					// stream.
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
					in = bufHttpEntity.getContent();
					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					mIcon = BitmapFactory.decodeStream(in, null,
							decodeOptions);
				}
				// Each Set-Cookie element with a non-empty name and value is appended to the given
				// list as "name=value;". This way the caller's cookie list gains the cookies the
				// server set.
				Header[] headers = response.getHeaders("Set-Cookie");
				if (headers != null && headers.length > 0) {
					for (int i = 0; i < headers.length; i++) {
						Header header = headers[i];
						HeaderElement[] elements = header.getElements();
						if (elements != null && elements.length > 0) {
							for (int j = 0; j < elements.length; j++) {
								HeaderElement headerElement = elements[j];
								String name = headerElement.getName();
								String value = headerElement.getValue();
								if (name != null && name.length() > 0
										&& value != null && value.length() > 0) {
									cookies.add(name + "=" + value + ";");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		} catch (Exception e) {
		}
		return mIcon;
	}

	protected abstract void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet);
}
