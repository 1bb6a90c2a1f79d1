/*
 * Shows the lost-level choice from dialogo_perder in a non-cancelable dialog. SI dismisses
 * the view and recreates the activity. NO dismisses it and then either shows the interstitial
 * ad when one is loaded or finishes the activity. Failures while showing are printed and ignored.
 */
package com.alpha.tilematch.dialogs;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.alpha.tilematch.R;
import com.google.android.gms.ads.InterstitialAd;

public class LoseDialog {

    public static void showLose(final AppCompatActivity activity, final InterstitialAd interstitialAd) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialogo_perder, null);
        builder.setView(view);
        builder.setCancelable(false);

        Button button_yes = view.findViewById(R.id.id_boton_dialogo_perder_SI);
        Button button_no = view.findViewById(R.id.id_boton_dialogo_perder_NO);

        final AlertDialog dialog = builder.create();

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // recreate() rebuilds the activity, so no game state is reset here by hand.
                activity.recreate();
            }
        });

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With an ad loaded, this code does not finish the activity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    activity.finish();
                }
            }
        });

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
