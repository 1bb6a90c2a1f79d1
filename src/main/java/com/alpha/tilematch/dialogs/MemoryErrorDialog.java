/*
 * Shows a prompt built through b.a, with false passed to a(boolean), the memory-error title and
 * message, and a single button finished by c(). Pressing that button dismisses the prompt and then
 * runs onRetry.
 */
package com.alpha.tilematch.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.b;
import android.support.v7.app.c;

import com.alpha.tilematch.R;

public class MemoryErrorDialog {

    public static void showMemoryError(final c activity, final Runnable onRetry) {
        new b.a(activity)
                .a(false)
                .a(R.string.titulo_dialogo_error_memoria)
                .b(R.string.mensaje_dialogo_error_memoria)
                .a(R.string.boton_dialogo_error_memoria, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null onRetry is allowed; the button then only dismisses.
                        if (onRetry != null) {
                            onRetry.run();
                        }
                    }
                })
                .c();
    }
}
