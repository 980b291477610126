/*
 * Builds an alert dialog from the active-travel layout with two buttons. The positive one passes
 * the configured website URL, with "/active-travel" appended, to openUrl. The negative one
 * dismisses the dialog.
 */
package com.fensanix.moose.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fensanix.config.ConfigLoader;
import com.fensanix.framework.util.StringExtKt;
import com.fensanix.moose.R;

public class ActiveTravelDialog extends AlertDialog {
    public ActiveTravelDialog(final Context context) {
        super(context);
        // Inflated with a null parent because the dialog, not a view group, hosts the view that
        // setView installs.
        final View root = View.inflate(context, R.layout.dialog_active_travel, null);
        setView(root);

        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_information),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The base URL is read from the config on each click rather than when the
                        // dialog is built. ActiveTravelDialog.this is needed because a bare this
                        // here would be the click listener.
                        StringExtKt.openUrl(ConfigLoader.getInstance().getConfig().getApi().getWebsiteUrl()
                                + "/active-travel", ActiveTravelDialog.this.getContext());
                    }
                });

        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_close),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
    }
}
