/*
 * Fills SMS list rows with the message text, date, contact data and status icons. It picks one of
 * two row layouts by whether the host activity has a phone selected. SmsListCursorAdapter calls
 * initView to inflate a row and getView to bind each cursor row, and getView checks the same flag,
 * so each row is bound with the layout it was inflated with. Contact lookups go through the
 * activity's IDBUtils, and the last result is kept in infoForPhoneKeeper. In the
 * single-conversation layout the contact photo is shown as the action bar icon, not in the row.
 */
package belsaria.sender.freesmsmainapp.activity.ui.adapters;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.DBUtilsSimple;
import belsaria.sender.freesmsmainapp.dao.sms.core.IDBUtils;
import belsaria.sender.freesmsmainapp.data.ExtraInfoForPhoneKeeper;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class AdaptersUtils {

	private final AMainActivity context;
	private IDBUtils utils;
	/**
	 * One-entry cache of the last phone's photo URI and display name. Consecutive rows for the
	 * same phone, as in a conversation, reuse it instead of querying contacts again.
	 */
	private ExtraInfoForPhoneKeeper infoForPhoneKeeper;
	/**
	 * Read once from the activity in the constructor; the selected-user layout shows contact
	 * photos through it.
	 */
	private ActionBar actionBar;

	public AdaptersUtils(AMainActivity context) {
		this.context = context;
		utils = context.getDbUtils();
		actionBar = context.getActionBarMy();
	}

	public View getView(SMSDataKeeper smsData, View rowView) {
		if (context.getIsPhoneSelected()) {
			return getViewSelectedUser(smsData, rowView);
		} else {
			return getViewGeneral(smsData, rowView);
		}
	}

	@SuppressWarnings("deprecation")
	public View getViewGeneral(SMSDataKeeper smsData, View rowView) {
		TextView smsBodyTV = (TextView) rowView.findViewById(R.id.smsBody);
		TextView smsDateTV = (TextView) rowView.findViewById(R.id.smsDate);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		ImageView failedIcon = (ImageView) rowView.findViewById(R.id.failed_icon);
		ImageView flsSmsIcon = (ImageView) rowView.findViewById(R.id.fls_sms);

		smsBodyTV.setText(smsData.getSms());
		smsDateTV.setText(smsData.getDate());

		String phone = smsData.getPhone();
		// With the simple DB, the stored value is first resolved through DBUtilsSimple and written
		// back into smsData. This way the display-name lookup below, which reads
		// smsData.getPhone(), uses the same value as the cache key.
		if (context.isSimpleDB()) {
			phone = ((DBUtilsSimple) context.getDbUtils()).getContactData(phone);
			smsData.setPhone(phone);
		}

		Uri photoUri;
		String displayName;
		// It is a cache hit only when the cached phone equals this row's phone. A miss queries the
		// contact id, photo URI and display name and replaces the cache.
		if (infoForPhoneKeeper != null && infoForPhoneKeeper.getPhone() != null && infoForPhoneKeeper.getPhone().equals(phone)) {
			photoUri = infoForPhoneKeeper.getUri();
			displayName = infoForPhoneKeeper.getDisplayName();
		} else {
			String contactId = utils.fetchContactIdFromPhoneNumber(phone);
			photoUri = utils.getPhotoUri(contactId);
			displayName = utils.fetchContactDisplayNameFromPhoneNumber(smsData.getPhone());
			infoForPhoneKeeper = new ExtraInfoForPhoneKeeper(phone, photoUri, displayName);
		}

		// A missing photo URI or a failed open falls back to the generic contacts icon. Every path
		// sets an image because the row view may be recycled from another SMS.
		if (photoUri != null) {
			try {
				InputStream input = context.getContentResolver().openInputStream(photoUri);
				Bitmap bm = BitmapFactory.decodeStream(input);
				input.close();
				imageView.setImageBitmap(bm);
			} catch (FileNotFoundException e) {
				ExceptionsUtils.handleException(e);
				imageView.setImageResource(R.drawable.ic_tab_contacts);
			} catch (IOException e) {
				ExceptionsUtils.handleException(e);
				imageView.setImageResource(R.drawable.ic_tab_contacts);
			}
		} else {
			imageView.setImageResource(R.drawable.ic_tab_contacts);
		}

		int smsType = smsData.getSmsType();
		// The FLS marker is shown for outgoing FLS, failed outgoing FLS and incoming FLS; all
		// other types get the not-FLS icon.
		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue() || smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue() || smsType == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_fls);
		} else {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_not_fls);
		}

		// The alert icon marks the two failed outgoing types; every other type, including
		// in-progress, shows the passed icon.
		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue() || smsType == SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue()) {
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_failed);
		} else {
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_passed);
		}

		String phoneNumberStr;
		if (displayName == null || displayName.length() == 0) {
			phoneNumberStr = phone;
		} else {
			phoneNumberStr = displayName;
		}
		((TextView) rowView.findViewById(R.id.smsPhoneNumber)).setText(phoneNumberStr);

		return rowView;
	}

	/**
	 * Binds a bubble-style conversation row. It sizes the side spacers from the screen width,
	 * aligns incoming messages left and outgoing ones right, and shows the resend and progress
	 * controls according to the SMS type.
	 */
	@SuppressWarnings("deprecation")
	public View getViewSelectedUser(SMSDataKeeper smsData, View rowView) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}

		// Spacer widths are integer percentages of the screen width. For 1080 px, the wide spacer
		// is 1080*15/100 = 162 and the narrow one is 162*16/100 = 25 (2592/100 truncated).
		int MESSAGE_MARGIN_END = width * 15 / 100;
		int MESSAGE_MARGIN_START = MESSAGE_MARGIN_END * 16 / 100;

		TextView smsBodyTV = (TextView) rowView.findViewById(R.id.smsBody);
		TextView smsDateTV = (TextView) rowView.findViewById(R.id.smsDate);
		ImageView failedIcon = (ImageView) rowView.findViewById(R.id.failed_icon);
		ImageView flsSmsIcon = (ImageView) rowView.findViewById(R.id.fls_sms);
		ImageButton resendSms = (ImageButton) rowView.findViewById(R.id.okButtonIdResend);
		LinearLayout rowListViewItem = (LinearLayout) rowView.findViewById(R.id.list_view_row);
		LinearLayout rowListViewItem1 = (LinearLayout) rowView.findViewById(R.id.list_view_row1);
		ImageView cornerL = (ImageView) rowView.findViewById(R.id.leftCorner);
		ImageView cornerR = (ImageView) rowView.findViewById(R.id.rightCorner);

		// set content
		smsBodyTV.setText(smsData.getSms());
		smsDateTV.setText(smsData.getDate());

		LinearLayout leftCornerWrapper = (LinearLayout) rowView.findViewById(R.id.leftCornerWrapper);
		LinearLayout rightCornerWrapper = (LinearLayout) rowView.findViewById(R.id.rightCornerWrapper);

		String phone = smsData.getPhone();

		Uri photoUri;
		// Shares the one-entry cache with getViewGeneral, so lookups cached by either layout are
		// reused by the other.
		if (infoForPhoneKeeper != null && infoForPhoneKeeper.getPhone() != null && infoForPhoneKeeper.getPhone().equals(phone)) {
			photoUri = infoForPhoneKeeper.getUri();
			infoForPhoneKeeper.getDisplayName();
		} else {
			String contactId = utils.fetchContactIdFromPhoneNumber(phone);
			photoUri = utils.getPhotoUri(contactId);
			String displayName = utils.fetchContactDisplayNameFromPhoneNumber(smsData.getPhone());
			infoForPhoneKeeper = new ExtraInfoForPhoneKeeper(phone, photoUri, displayName);
		}

		// The photo, or the fallback icon, goes to the action bar rather than the row; the
		// fallback is applied only while a phone is selected.
		if (photoUri != null) {
			try {
				InputStream input = context.getContentResolver().openInputStream(photoUri);
				Bitmap bm = BitmapFactory.decodeStream(input);
				input.close();
				setContactImage(bm);
			} catch (FileNotFoundException e) {
				ExceptionsUtils.handleException(e);
				setContactImage(R.drawable.ic_tab_contacts);
			} catch (IOException e) {
				ExceptionsUtils.handleException(e);
				setContactImage(R.drawable.ic_tab_contacts);
			}
		} else {
			setContactImage(R.drawable.ic_tab_contacts);
		}

		// align sms IN OUT
		int smsType = smsData.getSmsType();

		// change margin between messages
		LinearLayout.LayoutParams lWlayoutParams = (LinearLayout.LayoutParams) leftCornerWrapper.getLayoutParams();
		// Incoming and outgoing rows swap the two spacer widths, so the narrow spacer sits on the
		// bubble's own side and the wide one on the far side.
		LinearLayout.LayoutParams rWlayoutParams = (LinearLayout.LayoutParams) rightCornerWrapper.getLayoutParams();
		// IN and IN_FLS count as incoming; every other type, including the failed and in-progress
		// ones, is drawn as outgoing. Both branches set the visibility of both corners and the
		// background, because a recycled row may carry the other direction's state.
		if (smsType == SMSDataKeeper.SMS_TYPES.IN.getValue() || smsType == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
			cornerL.setVisibility(View.VISIBLE);
			int fillColor = Color.parseColor("#C7EDFB");
			// Passing the same color as both multiply and add tints the corner image toward that
			// color.
			ColorFilter filter = new LightingColorFilter(fillColor, fillColor);
			cornerL.setColorFilter(filter);
			cornerR.setVisibility(View.GONE);

			rowListViewItem1.setBackgroundResource(R.drawable.border_ui_in);
			lWlayoutParams.width = MESSAGE_MARGIN_START;
			rWlayoutParams.width = MESSAGE_MARGIN_END;
			rowListViewItem.setGravity(Gravity.LEFT);
		} else {
			lWlayoutParams.width = MESSAGE_MARGIN_END;
			rWlayoutParams.width = MESSAGE_MARGIN_START;
			cornerR.setVisibility(View.VISIBLE);
			int fillColor = Color.parseColor("#E5F7FC");
			ColorFilter filter = new LightingColorFilter(fillColor, fillColor);
			cornerR.setColorFilter(filter);
			cornerL.setVisibility(View.GONE);
			rowListViewItem.setGravity(Gravity.RIGHT);
			rowListViewItem1.setBackgroundResource(R.drawable.border_ui_out);
		}

		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue() || smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue() || smsType == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_fls);
		} else {
			flsSmsIcon.setImageResource(R.drawable.ic_list_sms_not_fls);
		}

		// The resend button appears for both failed outgoing types and OUT_FLS_RESEND; the failed
		// alert icon is set only for the two failed types.
		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue() || smsType == SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue() || smsType == SMSDataKeeper.SMS_TYPES.OUT_FLS_RESEND.getValue()) {
			if (smsType != SMSDataKeeper.SMS_TYPES.OUT_FLS_RESEND.getValue()) {
				failedIcon.setImageResource(R.drawable.ic_list_alert_sms_failed);
			}
			resendSms.setVisibility(View.VISIBLE);
			// The SMS id is stored on the button at each bind, so a click on a recycled row acts
			// on the SMS it currently shows.
			resendSms.setTag(smsData.getId());
			resendSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parses the tag's string form as an integer id. Any exception from parsing or
					// from resendSmsFromList goes to ExceptionsUtils instead of reaching the click
					// dispatcher.
					Object tag = v.getTag();
					if (tag != null) {
						Log.i("xxx", tag.toString());
						try {
							context.resendSmsFromList(Integer.valueOf(tag.toString()));
						} catch (Exception e) {
							ExceptionsUtils.handleException(e);
						}
					}

				}
			});
		} else {
			// Hiding the button here matters because a recycled row may have shown it for a failed
			// SMS.
			failedIcon.setImageResource(R.drawable.ic_list_alert_sms_passed);
			resendSms.setVisibility(View.GONE);
		}
		// Only OUT_IN_PROGRESS shows the spinner; the else branch hides it on rows reused from an
		// in-progress SMS.
		if (smsType == SMSDataKeeper.SMS_TYPES.OUT_IN_PROGRESS.getValue()) {
			ProgressBar pb = (ProgressBar) rowView.findViewById(R.id.smsProgressBar);
			pb.setVisibility(View.VISIBLE);
		} else {
			ProgressBar pb = (ProgressBar) rowView.findViewById(R.id.smsProgressBar);
			pb.setVisibility(View.GONE);
		}
		return rowView;
	}

	/**
	 * Sets the decoded contact photo as the action bar icon without checking the selection flag.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setContactImage(Bitmap bm) {
		Drawable d = new BitmapDrawable(context.getResources(), bm);
		actionBar.setIcon(d);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setContactImage(int res) {
		if (context.getIsPhoneSelected()) {
			actionBar.setIcon(res);
		}
	}

	/**
	 * Inflates without attaching to the parent because the ListView adds rows itself. Each layout
	 * must contain every view id that the matching getView branch looks up.
	 */
	public View initView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		if (context.getIsPhoneSelected()) {
			rowView = inflater.inflate(R.layout.sms_list_item_selected_phone, parent, false);
		} else {
			rowView = inflater.inflate(R.layout.sms_list_item_general, parent, false);
		}
		return rowView;
	}
}
