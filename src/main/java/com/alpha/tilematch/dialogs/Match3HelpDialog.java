/*
 * Inflates the dialogo_ayuda_match_3 layout, builds a b from it through b.a and shows it; the
 * layout's boton_ok only dismisses that same instance.
 */
package com.alpha.tilematch.dialogs;

import android.support.v7.app.b;
import android.support.v7.app.c;
import android.view.View;

import com.alpha.tilematch.R;

public class Match3HelpDialog {

    public static void show(final c activity) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialogo_ayuda_match_3, null);
        final b dialog = new b.a(activity).b(view).a(true).b();
        // The button is looked up in the inflated view, not the activity, and is wired after the b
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
