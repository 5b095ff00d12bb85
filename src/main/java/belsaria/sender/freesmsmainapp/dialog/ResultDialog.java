/*
 * Shows the result of an action in a dialog, with an optional prompt asking the user to rate the
 * app. The constructor inflates the layout and wires the OK button and the two rate buttons.
 * createDialog then fills in the text and shows or hides the rate section, so it has to run before
 * the text appears. The rate answers are saved in the statistics store before the dialog closes.
 */
package belsaria.sender.freesmsmainapp.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.StatusEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;

public class ResultDialog extends Dialog {

    private String result;
    private AMainActivity activity;

    private Boolean askToRate;

    public ResultDialog(AMainActivity context, String result, boolean askToRate) {
        super(context);
        this.activity = context;
        this.result = result;
        this.askToRate = askToRate;
        setContentView(R.layout.result_dialog);
        setTitle(context.getResources().getString(R.string.result));
        Button okButton = (Button) findViewById(R.id.resultDialogOkButtonId);
        okButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultDialog.this.dismiss();
            }
        });
        Button followToRateButton = (Button) findViewById(R.id.askToRateYes);
        followToRateButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is recorded before dismissing. The activity's rate action runs last.
                StatisticsDAO.getInstance(getContext()).set(StatusEntry.FOLLOWED_TO_RATE);
                ResultDialog.this.dismiss();
                activity.onRateUs();
            }
        });
        Button rejectRateButton = (Button) findViewById(R.id.askToRateNotReally);
        rejectRateButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDAO.getInstance(getContext()).set(StatusEntry.REJECTED_TO_RATE);
                ResultDialog.this.dismiss();
            }
        });
    }

    /**
     * Splits the result at the first CRLF. For example, "Sent\r\nTo 3 numbers" becomes the
     * headline "Sent" and the details "To 3 numbers". Text without a CRLF, or starting with one
     * (index 0), goes whole into the headline and leaves the details empty. A null result leaves
     * both text views and the rate section as the layout defines them.
     */
    public Dialog createDialog() {
        String resultDialogInfo = "";
        String resultDialogExtraInfo = "";

        if (result != null) {
            int indexOf = result.indexOf("\r\n");
            if (indexOf > 0) {
                resultDialogInfo = result.substring(0, indexOf);
                resultDialogExtraInfo = result.substring(indexOf + "\r\n".length());
            } else {
                resultDialogInfo = result;
            }

            TextView resultDialogInfoTV = (TextView) findViewById(R.id.resultDialogInfo);
            TextView resultDialogExtraInfoTV = (TextView) findViewById(R.id.resultDialogExtraInfo);
            resultDialogInfoTV.setText(resultDialogInfo);
            resultDialogExtraInfoTV.setText(resultDialogExtraInfo);

            int visibility = View.GONE;
            if (askToRate) visibility = View.VISIBLE;
            findViewById(R.id.askToRateLayout).setVisibility(visibility);
        }

        return this;
    }

}
