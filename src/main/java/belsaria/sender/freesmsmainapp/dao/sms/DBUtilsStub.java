/*
 * Implements the SMS storage contract with no storage behind it. Deletes do nothing, every save
 * returns 0 and every cursor or message lookup returns null, while contact and photo lookups come
 * from the shared base class. Callers given this implementation must cope with null cursors.
 */
package belsaria.sender.freesmsmainapp.dao.sms;

import android.database.Cursor;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.activity.stub.LightVersionActivity;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public class DBUtilsStub extends ADBUtils {

    public DBUtilsStub(final AMainActivity context) {
        super(context);
    }

    @Override
    public void deleteSms(int id) {
    }

    @Override
    public long saveSentSms(final String phoneNumber, final String smsBody, final Boolean isSuccessfully, final int id) {
        // Only the four-argument save reaches the activity, passing a new LightVersionActivity to
        // initGoogleAnalytics before returning 0.
        context.initGoogleAnalytics(new LightVersionActivity());
        return 0;
    }

    @Override
    public long saveSentSms(final String phoneNumber, final String smsBody, final Boolean isSuccessfully, final int id, final int type) {
        return 0;
    }

    @Override
    public Cursor getCursorSmsConversations() {
        return null;
    }

    @Override
    public Cursor getCursorSmsForNumber(String cutNumber) {
        return null;
    }

    @Override
    public SMSDataKeeper getSmsById(int id) {
        return null;
    }

    @Override
    public long saveSentSms(final String phoneNumber, final String smsBody, final Boolean isSuccessfully, final int id, final int type, final long timeMillis) {
        return 0;
    }
}
