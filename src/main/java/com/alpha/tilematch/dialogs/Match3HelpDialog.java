/*
 * Inflates the dialogo_ayuda_match_3 layout, builds an AlertDialog from it and shows it; the
 * layout's boton_ok only dismisses that same instance.
 */
package com.alpha.tilematch.dialogs;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alpha.tilematch.R;

public class Match3HelpDialog {

    public static void show(final AppCompatActivity activity) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialogo_ayuda_match_3, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(true).create();
        // The button is looked up in the inflated view, not the activity, and is wired after the dialog
        // exists.
        view.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
