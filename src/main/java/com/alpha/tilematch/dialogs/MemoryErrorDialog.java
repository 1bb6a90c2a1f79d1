/*
 * Shows a non-cancelable AlertDialog with the memory-error title and message and a single
 * button. Pressing that button dismisses the prompt and then
 * runs onRetry.
 */
package com.alpha.tilematch.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.alpha.tilematch.R;

public class MemoryErrorDialog {

    public static void showMemoryError(final AppCompatActivity activity, final Runnable onRetry) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.titulo_dialogo_error_memoria)
                .setMessage(R.string.mensaje_dialogo_error_memoria)
                .setPositiveButton(R.string.boton_dialogo_error_memoria, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null onRetry is allowed; the button then only dismisses.
                        if (onRetry != null) {
                            onRetry.run();
                        }
                    }
                })
                .show();
    }
}
