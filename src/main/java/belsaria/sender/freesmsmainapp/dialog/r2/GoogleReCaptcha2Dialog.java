/*
 * Shows a dialog whose WebView loads the operator's SMS page, hides parts of it with bundled
 * scripts and passes the number, message and operator code to the page as JavaScript variables.
 * The user solves the captcha there, and the page script hands the result back through the
 * "Android" bridge. When the page loads a resource that matches KS_INIT, a background thread
 * fetches that URL again and stores its "mid" value in MID. informCaptchaInserted later pairs MID
 * with the JSON from the page. The back key, the cancel button and the bridge callback all close
 * the dialog through clearAndDismiss.
 */
package belsaria.sender.freesmsmainapp.dialog.r2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;

public class GoogleReCaptcha2Dialog extends Dialog {

	private String TAG = "xxx";
	private AMainActivity context;
	private WebView wv;
	private Button cancelButton;
	private Boolean isLoaded = false;
	/**
	 * This field is static, so it is shared by every instance. Each constructor call overwrites it
	 * with the WebView's real user agent.
	 */
	public static String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.3; en-us; sdk Build/JB_MR2) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	private static final String KS_INIT = "https://smsgate.kyivstar.ua/_sms/ajax/?action";
	private static final String URL = "https://www.kyivstar.ua/ru/kr-620/sms/";
	/**
	 * MID is volatile because the fetch thread writes it and the UI thread reads it. It stays null
	 * until that thread finds a line containing "mid".
	 */
	private volatile String MID;
	private ProgressBar progressBar;
	private TextView textView;
	private long start = 0L, end = 0L;
	ACaptchaKeeper captchaKeeper;

	@SuppressLint("SetJavaScriptEnabled")
	public GoogleReCaptcha2Dialog(final AMainActivity context, final String operatorCode, final String number, final String sms) {
		super(context);
		super.setContentView(R.layout.google_recaptcha2_dialog);
		setTitle(context.getResources().getString(R.string.captcha_dialog_title_short));
		this.context = context;
		captchaKeeper = context.getCaptchaKeeper();
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The back key is consumed on both the down and the up event, but the dialog
					// is closed only once, on the up event.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						clearAndDismiss();
					}
					return true;
				}
				return false;
			}
		});

		cancelButton = (Button) findViewById(R.id.cancelButtonIdCaptcha);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAndDismiss();
			}
		});
		setCancelable(true);

		wv = (WebView) findViewById(R.id.wv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		textView = (TextView) findViewById(R.id.progressBarTV);

		final WebSettings webSettings = wv.getSettings();
		// USER_AGENT is replaced here so that other code reading it sends the same agent string as
		// this WebView.
		USER_AGENT = webSettings.getUserAgentString();
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(false);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			@SuppressLint("NewApi")
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onLoadResource(final WebView view, final String url) {
				// Only resources matching KS_INIT are fetched a second time, on their own thread,
				// so the network read stays off the UI thread. The page load itself is not
				// changed.
				if (url != null && url.contains(KS_INIT)) {
					Thread thread = new Thread(new Runnable() {
						private CharSequence MID_IDENTIFIER = "mid";

						@Override
						public void run() {
							try {
								URL aURL = new URL(url);
								URLConnection conn = aURL.openConnection();
								conn.connect();
								InputStream is = conn.getInputStream();
								BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
								String line;
								boolean stop = false;
								// The loop stops at the first line containing "mid". For example,
								// the line "mid": "ab12", is cut from the colon to : "ab12", and
								// the text between its first and last quote gives ab12.
								while (!stop && (line = rd.readLine()) != null)
									if (line.contains(MID_IDENTIFIER)) {
										line = line.substring(line.indexOf(":"));
										MID = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
										stop = true;
									}
								rd.close();
								return;
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();

				} else {
					super.onLoadResource(view, url);
				}
				Log.i(TAG, "resource is loaded: " + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "started: " + url);
				start = System.currentTimeMillis();
				// isLoaded makes hide1.js run only on the first page start after the dialog opens.
				// clearAndDismiss resets it to false.
				if (!isLoaded) {
					injectScriptFile(view, "js/hide1.js");
					isLoaded = true;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "finished: " + url);
				super.onPageFinished(view, url);
				injectScriptFile(view, "js/hide2.js");

				// escapeJs keeps quotes and line breaks in the values from ending the
				// single-quoted literals early. phoneCode gets a leading "0", so operator code
				// "67" becomes '067'. A null argument turns into the bare text null inside the
				// quotes.
				final String str = "var fsuPhoneNumber = '" + escapeJs(number) + "';" + "var fsuMessage = '" + escapeJs(sms) + "';" + "var isCyrilic = true;"
						+ "var phoneCode = '0" + escapeJs(operatorCode) + "';";
				injectString(view, str);

				hideProgress(true);
				end = System.currentTimeMillis();
				Log.i("DY " + TAG, "fin for " + (end - start) + "(" + end + " - " + start + ")");
			}

			private void injectString(WebView view, final String str) {
				InputStream input = null;
				try {
					input = new ByteArrayInputStream(str.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				injectScript(view, input);
			}

			private void injectScriptFile(WebView view, String scriptFile) {
				InputStream input;
				try {
					input = context.getAssets().open(scriptFile);
					injectScript(view, input);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			private void injectScript(WebView view, InputStream input) {
				if (input != null) {
					try {
						byte[] buffer;

						// The buffer is sized from available() and filled with one read. This
						// reads the whole script only while available() reports its full length,
						// which a ByteArrayInputStream does.
						buffer = new byte[input.available()];

						input.read(buffer);
						input.close();

						// The script is sent as Base64 and decoded in the page with atob. This way
						// quotes or line breaks in the script cannot break the javascript: URL.
						final String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
						view.loadUrl("javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);"
								+ "var script = document.createElement('script');" + "script.type = 'text/javascript';"
								+

								// Tell the browser to BASE64-decode the string into your script !!!
								"script.innerHTML = window.atob('" + encoded + "');" + "parent.appendChild(script)" + "})()");
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Log.d("DY xxx", message + " -- From line " + lineNumber + " of " + sourceID);
				// The page script logs this marker to the console when the captcha is ready, and
				// the dialog uses it to reveal the WebView.
				if (message.contains("captcha is LOADED!")) {
					hideProgress(true);
				}
			}

		});

		// The dialog is exposed to page scripts as window.Android. Only methods marked
		// @JavascriptInterface, such as setRecaptchaFromJS, can be called from the page.
		wv.addJavascriptInterface(this, "Android");
		hideProgress(false);
		wv.loadUrl(URL);
		// ProgressUpdater adds a dot to the progress text every 2.5 seconds, for as long as that
		// text is visible.
		new ProgressUpdater().execute();

	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	public class ProgressUpdater extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			while (textView.getVisibility() == View.VISIBLE) {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTV();
					}
				});
			}
			return null;
		}
	}

	private void informCaptchaInserted(final String json) {
		Captcha captcha = new Captcha("url", MID);
		context.onCaptchaInserted(json, captcha);
	}

	private void hideProgress(boolean isHide) {
		progressBar.setVisibility(View.GONE);
		if (true) {
			wv.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		} else {
			wv.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private void updateTV() {
		textView.setText(textView.getText() + ".");
	}

	// ================================js bridge================================

	@JavascriptInterface
	public void setRecaptchaFromJS(final String json) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clearAndDismiss();
				informCaptchaInserted(json);
			}
		});
	}

	/**
	 * Every close path runs through here. It resets isLoaded and asks the activity to re-check its
	 * OK button before the dialog is dismissed.
	 */
	private void clearAndDismiss() {
		Log.i(TAG, "dismiss");
		isLoaded = false;
		context.validateOkButton();
		dismiss();
	}

}
