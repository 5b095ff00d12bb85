/*
 * Combines two SMS stores behind one contract. Every write, delete, lookup by id and in-progress
 * resolution goes only to the local store, while both cursor reads query the local store and the
 * other store and merge the results. The conversation list is merged by descending date and
 * becomes null after a merge failure. The per-number history is wrapped in a SortCursor keyed on
 * the date column.
 */
package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.Cursor;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.sms.DBUtilsSimple;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.dao.sms.local.DBUtilsLocal;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public class DBUtilsHybrid extends ADBUtils {

    private DBUtilsSimple dbUtilsSimple;
    private DBUtilsLocal dbUtilsLocal;

    public DBUtilsHybrid(AMainActivity context) {
        super(context);
        dbUtilsSimple = new DBUtilsSimple(context);
        dbUtilsLocal = new DBUtilsLocal(context);
    }

    @Override
    public void deleteSms(int id) {
        // Deletes touch only the local store, so messages held in the other store cannot be
        // removed through this class.
        dbUtilsLocal.deleteSms(id);
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id) {
        return dbUtilsLocal.saveSentSms(phoneNumber, smsBody, isSuccessfully, id);
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type) {
        return dbUtilsLocal.saveSentSms(phoneNumber, smsBody, isSuccessfully, id, type);
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type, long timeMillis) {
        return dbUtilsLocal.saveSentSms(phoneNumber, smsBody, isSuccessfully, id, type, timeMillis);
    }

    @Override
    public Cursor getCursorSmsConversations() {
        Cursor cursorSmsConversationsLocal = dbUtilsLocal.getCursorSmsConversations();
        Cursor cursorSmsConversationsSimple = dbUtilsSimple.getCursorSmsConversations();
        Cursor cursor = null;
        // The index holds for the local store because its conversation query returns _id, address,
        // body, date and type in that order, putting date at position 3.
        try {
            // 3 is the index of the date column
            cursor = CursorSorter.mergeAndSortDesc(cursorSmsConversationsLocal, cursorSmsConversationsSimple, 3);
        } catch (Exception e) {
            // On a merge failure both stores are closed, this callback runs and the method returns
            // null.
            if (cursorSmsConversationsLocal != null) cursorSmsConversationsLocal.close();
            if (cursorSmsConversationsSimple != null) cursorSmsConversationsSimple.close();
            context.inCaseOfSpecificPhone();
        }
        return cursor;
    }

    @Override
    public Cursor getCursorSmsForNumber(String phoneNumber) {
        Cursor cursorSmsConversationsLocal = dbUtilsLocal.getCursorSmsForNumber(phoneNumber);
        Cursor cursorSmsConversationsSimple = dbUtilsSimple.getCursorSmsForNumber(phoneNumber);
        // No failure handling wraps this path, so an exception from either store or from
        // SortCursor reaches the caller.
        return new SortCursor(new Cursor[]{cursorSmsConversationsSimple, cursorSmsConversationsLocal}, "date");
    }

    @Override
    public SMSDataKeeper getSmsById(int id) {
        return dbUtilsLocal.getSmsById(id);
    }

    @Override
    public int resolveAllInProgressMessages() {
        return dbUtilsLocal.resolveAllInProgressMessages();
    }
}
