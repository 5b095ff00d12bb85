/*
 * Shows how many SMS have been sent in total, summed from the statistics store. A clear button
 * asks for confirmation in an alert, wipes the statistics, and recounts. initContent does the
 * counting: once at construction, once after each confirmed clear.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.SmsCounterStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class ShortStatisticsDialog extends Dialog {

    private Context context;
    private Button okButton;
    private Button statClearButton;

    public ShortStatisticsDialog(final Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.short_statistics_dialog);
        setTitle(context.getResources().getString(R.string.statistics_dialog_title));
        // Runs after setContentView because it looks up the counter view by id.
        initContent();
        okButton = (Button) findViewById(R.id.statOkButtonId);
        okButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortStatisticsDialog.this.dismiss();
            }
        });
        statClearButton = (Button) findViewById(R.id.statClearButtonId);
        statClearButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert is built on the context given to the constructor, not on this dialog.
                final Context refContext = context;
                final Resources resources = refContext.getResources();
                new AlertDialog.Builder(refContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(resources.getString(R.string.stat_clear_but))
                        .setMessage(resources.getString(R.string.really_clear_stats))
                        .setPositiveButton(resources.getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsDAO instance = StatisticsDAO.getInstance(refContext);
                                instance.clearStatisticsData();
                                // Recounts so the shown total matches the cleared store.
                                initContent();
                            }
                        })
                        .setNegativeButton(resources.getString(R.string.Cancel), null)
                        .show();
            }
        });
    }


    /**
     * Adds the COLUMN_NAME_UPDATED value of every row. For example, rows holding 3, 0 and 5 show
     * 8. A null or empty cursor shows 0.
     */
    private void initContent() {
        TextView totalSmsCounter = (TextView) findViewById(R.id.statTotalSmsCounter);
        Cursor cursor = StatisticsDAO.getInstance(context).readSmsSentData();

        int all = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int updCounter = cursor.getInt(cursor.getColumnIndex(SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED));
                    all+= updCounter;
                } while (cursor.moveToNext());
            }
        }

        totalSmsCounter.setText(all+"");

        // The cursor is closed only after the sum is shown. A failure while closing goes to the
        // shared exception handler.
        try {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        } catch (Exception e) {
            ExceptionsUtils.handleException(e);
        }
    }

}
