/*
 * Inflates the dialogo_desbloqueo_mirror layout, builds a b from it through b.a and shows it; the
 * layout's boton_ok does nothing but dismiss that same instance.
 */
package com.alpha.tilematch.dialogs;

import android.support.v7.app.b;
import android.support.v7.app.c;
import android.view.View;

import com.alpha.tilematch.R;

public class MirrorUnlockDialog {

    public static void show(final c activity) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialogo_desbloqueo_mirror, null);
        final b dialog = new b.a(activity).b(view).a(true).b();
        // The listener captures the built b, so it can only be wired after b() returns.
        view.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
