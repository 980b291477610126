/*
 * Shows the departure board layout in an alert dialog with a single positive button, and clicking
 * that button just dismisses the dialog.
 */
package com.fensanix.features.departureboard.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fensanix.moose.R;

public class DepartureBoardDialog extends AlertDialog
{
    public DepartureBoardDialog(Context context)
    {
        super(context);

        // The layout is inflated with no parent, so root layout parameters are not applied while
        // inflating.
        setView(View.inflate(context, R.layout.dialog_departure_board, null));

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.departure_board_dialog_got_it),
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismiss();
            }
        });

    }
}
