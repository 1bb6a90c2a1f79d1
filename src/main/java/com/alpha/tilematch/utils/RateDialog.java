/*
 * Decides when to ask for a rating and builds the dialog. createDialog counts calls in the given
 * SharedPreferences and returns a builder once every maxCount calls while asking is still allowed;
 * its three buttons open the store, turn asking off for good, or just report a deferral to the
 * listener. openStore and the negative button share the flag that turns asking off.
 */
package com.alpha.tilematch.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class RateDialog {

    public enum Answer{
        POSITIVO, NEGATIVO, NEUTRAL
    }

    public interface RateListener{
        /**
         * Receives which button was pressed; a null listener is allowed and skipped.
         */
        void onAnswer(Answer answ);
    }

    /**
     * Tries marketLink first and clears the asking flag only when that succeeds; with no app for
     * it, webLink is opened instead and the flag stays set. If the web link has no handler either,
     * the exception reaches the caller.
     */
    public static void openStore(Context context, SharedPreferences prefs, String marketLink, String webLink){
        final String SP_sePuede = "com.alcamasoft.utiles.pedirPuntuacion.sePuedePregunar";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try{
            intent.setData(Uri.parse(marketLink));
            context.startActivity(intent);
            prefs.edit().putBoolean(SP_sePuede, false).apply();

        }catch(ActivityNotFoundException e){
            intent.setData(Uri.parse(webLink));
            context.startActivity(intent);
        }
    }

    /**
     * Sets the title, the message and the three buttons of the rating dialog.
     * */
    @Deprecated
    private static void setupButtons(AlertDialog.Builder builder, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative, DialogInterface.OnClickListener neutral){

        builder.setTitle("Rate the game");
        builder.setMessage("If you like this game, please help us to continue developing free games");
        builder.setPositiveButton("OK", positive);
        builder.setNegativeButton("Don't show again", negative);
        builder.setNeutralButton("Remind me later", neutral);
    }

    @Deprecated
    public static boolean showIfDue(AppCompatActivity activity, SharedPreferences prefs, int maxCount,
            String marketLink, String webLink, RateListener listener) {
        // Returns true only when a dialog was built and shown, which also reset the call counter.
        AlertDialog.Builder d = createDialog(activity, prefs, maxCount, marketLink, webLink, listener);
        if(d != null){
            d.show();
        }
        return d != null;
    }

    /**
     * Crea (Solo crea, no muestra) un AlertDialog que proporciona al al usuario las opciones
     * de puntuar la aplicacion, puede volver a preguntar o no preguntar nunca más. El dialog
     * no se mostrará si se alcanza el limite de preguntas para el usuario.
     * */
    @Deprecated
    public static AlertDialog.Builder createDialog(final AppCompatActivity activity,
            final SharedPreferences prefs, int maxCount,
            final String marketLink, final String webLink, final RateListener listener) {

        // ---- PUNTUAR -----
        final String SP_sePuede = "com.alcamasoft.utiles.pedirPuntuacion.sePuedePregunar";
        final String SP_vecesPreguntado = "com.alcamasoft.utiles.pedirPuntuacion.vecesPreguntado";
        // Once asking is turned off, this always returns null and the counter is no longer
        // touched.
        if(prefs.getBoolean(SP_sePuede, true)){
            int vPregunt = prefs.getInt(SP_vecesPreguntado, 0);
            ++vPregunt;
            // With maxCount 3, calls one and two store 1 and 2 and return null, and call three
            // resets the counter to 0 and returns a builder; a maxCount of 1 or less returns one
            // on every call.
            if(vPregunt >= maxCount){
                // The counter resets as soon as the builder is made, even if the caller never
                // shows it.
                prefs.edit().putInt(SP_vecesPreguntado, 0).apply();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                // Non-cancelable, so the user must pick one of the three buttons.
                dialogBuilder.setCancelable(false);
                // create the AlertDialog
                DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // positive
                        openStore(activity, prefs, marketLink, webLink);
                        if(listener != null)
                            listener.onAnswer(Answer.POSITIVO);
                    }
                };
                DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // negative
                        prefs.edit().putBoolean(SP_sePuede, false).apply();
                        if(listener != null)
                            listener.onAnswer(Answer.NEGATIVO);
                    }
                };
                // Deferring only notifies the listener; the counter was already reset, so the next
                // dialog comes after another maxCount calls.
                DialogInterface.OnClickListener neutral = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // neutral
                        if(listener != null)
                            listener.onAnswer(Answer.NEUTRAL);
                    }
                };
                setupButtons(dialogBuilder, positive, negative, neutral);
                return dialogBuilder;
            }
            prefs.edit().putInt(SP_vecesPreguntado, vPregunt).apply();
        }
        return null;
    }
}
