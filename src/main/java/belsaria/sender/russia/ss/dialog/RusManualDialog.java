/*
 * Shows the usage manual in a dialog titled with the help action's string.
 */
package belsaria.sender.russia.ss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import belsaria.sender.russia.ss.R;

/**
 * How to use the app, with an OK button that closes it.
 */
public class RusManualDialog extends Dialog {

    public RusManualDialog(Context context) {
        super(context);
        // The layout must be set first: findViewById searches it, and without it the OK button
        // would be null.
        setContentView(R.layout.rus_manual_dialog);
        setTitle(context.getResources().getString(R.string.action_help));
        Button okButton = (Button) findViewById(R.id.manualOkButtonId);
        okButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                RusManualDialog.this.dismiss();
            }
        });
    }
}
