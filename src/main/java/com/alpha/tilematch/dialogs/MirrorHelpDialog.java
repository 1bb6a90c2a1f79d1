/*
 * Inflates the dialogo_ayuda_mirror layout, builds an AlertDialog from it and shows it; the
 * layout's boton_ok only dismisses that same instance.
 */
package com.alpha.tilematch.dialogs;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alpha.tilematch.R;

public class MirrorHelpDialog {

    public static void show(final AppCompatActivity activity) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialogo_ayuda_mirror, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(true).create();
        // The listener captures the built dialog, so it can only be wired after create() returns.
        view.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
