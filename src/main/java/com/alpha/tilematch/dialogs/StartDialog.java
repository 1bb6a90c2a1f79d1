/*
 * Builds the pre-level view from dialogo_inicio_partida in a non-cancelable dialog, and
 * fills three texts from the board: the time limit or a no-time text, the bonus seconds per match,
 * and the reveal countdown. The start button is created disabled and returned, so the caller
 * decides when it can be pressed. Pressing it dismisses the view and calls board.start(), which
 * begins the reveal. Failures while showing are printed and swallowed, and the button is still
 * returned.
 */
package com.alpha.tilematch.dialogs;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.tilematch.R;
import com.alpha.tilematch.game.BoardGame;

public class StartDialog {

    public static Button showStart(AppCompatActivity activity, final BoardGame board, int difficulty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialogo_inicio_partida, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView dialogo_inicio_0 = view.findViewById(R.id.dialogo_inicio_0);
        TextView dialogo_inicio_1 = view.findViewById(R.id.dialogo_inicio_1);
        TextView dialogo_inicio_2 = view.findViewById(R.id.tiempo_inicial);

        String seconds;

        // Super easy has no limit, so it shows sin_tiempo. Otherwise a limit of 30, for example,
        // gives "30 " plus segundos, appended after the label's existing text.
        if (difficulty != R.id.id_boton_super_facil) {
            seconds = String.valueOf(board.getTimeLimit()).concat(" ").concat(activity.getString(R.string.segundos));
        } else {
            seconds = activity.getString(R.string.sin_tiempo);
        }
        String text = String.format("%s %s", dialogo_inicio_0.getText(), seconds);
        dialogo_inicio_0.setText(text);

        text = "";
        // On super easy the bonus line stays blank, because addBonusTime adds nothing there.
        if (difficulty != R.id.id_boton_super_facil) {
            text = activity.getString(R.string.texto_dialogo_inicio_1_0).concat(String.valueOf(board.getBonusTime())).concat(activity.getString(R.string.texto_dialogo_inicio_1_1));
        }
        dialogo_inicio_1.setText(text);

        text = activity.getString(R.string.texto_dialogo_inicio_2_0).concat(String.valueOf(board.getCountdownSeconds())).concat(activity.getString(R.string.texto_dialogo_inicio_2_1));
        dialogo_inicio_2.setText(text);

        final Button button = view.findViewById(R.id.id_boton_dialogo_inicio_partida);
        // The button stays disabled until the caller enables it.
        button.setEnabled(false);

        final AlertDialog dialog = builder.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                board.start();
            }
        });

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return button;
    }
}
