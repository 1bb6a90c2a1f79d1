package com.alpha.tilematch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alpha.tilematch.R;
import com.alpha.tilematch.utils.Sounds;

/**
 * Actividad para elegir el modo (la dificultad).
 */
public class ElegirModoActivity extends BaseActivity {

    private static final int[] BOTONES_MODOS = {
            R.id.id_boton_super_facil,
            R.id.id_boton_normal,
            R.id.id_boton_dificil
    };

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_elegir_modo);
        super.onCreate(bundle);

        for (int id : BOTONES_MODOS) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onModo(v);
                }
            });
        }
    }

    /**
     * Inicia elegir nivel con el modo elegido.
     * @param boton El botón del modo, cuyo id es el modo.
     */
    public void onModo(View boton) {
        Sounds.clickSound.play();
        Intent intent = new Intent(this, ElegirNivelActivity.class);
        intent.putExtra(ElegirNivelActivity.EXTRA_DIFFICULTY, boton.getId());
        startActivity(intent);
    }
}
