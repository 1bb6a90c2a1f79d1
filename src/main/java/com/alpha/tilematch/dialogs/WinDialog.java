/*
 * Shows the result when a level is won. If newRecord is true, it shows a record layout filled with
 * the board's elapsed seconds, the mode and the level; otherwise it shows a plain win layout. The
 * single button dismisses the view and then leaves the screen by one of three routes: RateDialog's
 * listener finishes the activity once the player answers, the interstitial ad shows when one is
 * loaded, or finish() is called directly. Failures while showing are printed and swallowed, so the caller
 * is never told.
 */
package com.alpha.tilematch.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.tilematch.R;
import com.alpha.tilematch.game.BoardGame;
import com.alpha.tilematch.utils.RateDialog;
import com.google.android.gms.ads.InterstitialAd;

public class WinDialog {

    @SuppressLint("InflateParams")
    public static void showWin(
            final AppCompatActivity activity,
            final BoardGame board,
            final boolean newRecord,
            final String mode,
            final int currentLevel,
            final int rateCode,
            final InterstitialAd interstitialAd) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view;
        // The two layouts name their button differently, boton_ok in the win layout and
        // id_boton_ok in the record layout, so the record branch switches the id.
        int idToGet = R.id.boton_ok;

        if (newRecord) {
            view = activity.getLayoutInflater().inflate(R.layout.dialogo_nuevo_record, null);
            builder.setView(view);

            TextView record_tiempo = view.findViewById(R.id.id_tiempo_dialogo_record);
            TextView record_modo = view.findViewById(R.id.id_modo_dialogo_record);
            TextView record_nivel = view.findViewById(R.id.id_nivel_dialogo_record);

            // Example: 42 elapsed seconds give "42 " followed by the texto_segundos string.
            record_tiempo.setText(String.valueOf(board.getElapsed()).concat(" ").concat(activity.getResources().getString(R.string.texto_segundos)));
            record_modo.setText(mode);
            record_nivel.setText(activity.getResources().getString(R.string.texto_nivel).concat(" ").concat(String.valueOf(currentLevel)));

            idToGet = R.id.id_boton_ok;
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.dialogo_ganar, null);
        }

        final Button button = view.findViewById(idToGet);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // RateDialog.showIfDue gets these private preferences together with rateCode and
                // the two link strings. When it returns true, only its listener leaves the screen,
                // and that listener finishes the activity on any answer.
                SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);

                // Se llama a la clase encargada de gestionar la presentación del poner o no nota
                boolean rateShown = RateDialog.showIfDue(
                        activity,
                        prefs,
                        rateCode,
                        activity.getString(R.string.enlace_market),
                        activity.getString(R.string.enlace_web),
                        new RateDialog.RateListener() {
                            @Override
                            public void onAnswer(RateDialog.Answer answer) {
                                activity.finish();
                            }
                        });

                // When no rate prompt was shown, a loaded interstitial ad is shown and this code
                // does not finish the activity; with none loaded it finishes it at once.
                if (!rateShown) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        activity.finish();
                    }
                }
            }
        });

        // show() can throw if the activity's window is already gone; both exceptions are only
        // printed.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
