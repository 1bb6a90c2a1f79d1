package com.alpha.tilematch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alpha.tilematch.R;
import com.alpha.tilematch.dialogs.Match2HelpDialog;
import com.alpha.tilematch.dialogs.Match3HelpDialog;
import com.alpha.tilematch.dialogs.Match3UnlockDialog;
import com.alpha.tilematch.dialogs.MirrorHelpDialog;
import com.alpha.tilematch.dialogs.MirrorUnlockDialog;
import com.alpha.tilematch.utils.Prefs;
import com.alpha.tilematch.utils.Sounds;
import com.alpha.tilematch.views.NivelesPagerAdapter;
import com.alpha.tilematch.views.NivelesViewPager;

/**
 * Actividad para elegir el nivel, en tres páginas: match 2, match 3 y mirror.
 */
public class ElegirNivelActivity extends BaseActivity {

    public static final String EXTRA_LEVEL = "com.alpha.tilematch.EXTRA_LEVEL";
    public static final String EXTRA_DIFFICULTY = "com.alpha.tilematch.EXTRA_DIFFICULTY";

    /**
     * Para cada nivel, en la fila nivel - 1: el id de su botón y el string de su etiqueta.
     */
    public static final int[][] BOTONES_NIVELES = {
            {R.id.nivel_1, R.string.nivel_1},
            {R.id.nivel_2, R.string.nivel_2},
            {R.id.nivel_3, R.string.nivel_3},
            {R.id.nivel_4, R.string.nivel_4},
            {R.id.nivel_5, R.string.nivel_5},
            {R.id.nivel_6, R.string.nivel_6},
            {R.id.nivel_7, R.string.nivel_7},
            {R.id.nivel_8, R.string.nivel_8},
            {R.id.nivel_9, R.string.nivel_9},
            {R.id.nivel_10, R.string.nivel_10},
            {R.id.nivel_11, R.string.nivel_11},
            {R.id.nivel_12, R.string.nivel_12},
            {R.id.nivel_13, R.string.nivel_13},
            {R.id.nivel_14, R.string.nivel_14},
            {R.id.nivel_15, R.string.nivel_15},
            {R.id.nivel_16, R.string.nivel_16},
            {R.id.nivel_17, R.string.nivel_17},
            {R.id.nivel_18, R.string.nivel_18},
            {R.id.nivel_19, R.string.nivel_19},
            {R.id.nivel_20, R.string.nivel_20},
            {R.id.nivel_21, R.string.nivel_21},
            {R.id.nivel_22, R.string.nivel_22},
            {R.id.nivel_23, R.string.nivel_23},
            {R.id.nivel_24, R.string.nivel_24},
            {R.id.nivel_25, R.string.nivel_25},
            {R.id.nivel_26, R.string.nivel_26},
            {R.id.nivel_27, R.string.nivel_27},
            {R.id.nivel_28, R.string.nivel_28},
            {R.id.nivel_29, R.string.nivel_29},
            {R.id.nivel_30, R.string.nivel_30}
    };

    /**
     * El id del botón del modo elegido.
     */
    private int difficultyId;

    /**
     * Los mejores tiempos del modo elegido, -1 para un nivel sin resolver.
     */
    private int[] mejoresTiempos;

    private NivelesPagerAdapter adapter;

    public static int getLevelCount() {
        return BOTONES_NIVELES.length;
    }

    public int[] getMejoresTiempos() {
        return mejoresTiempos;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_elegir_nivel);
        super.onCreate(bundle);

        difficultyId = getIntent().getIntExtra(EXTRA_DIFFICULTY, -1);
        mejoresTiempos = Prefs.loadLevelScores(this, difficultyId);
        adapter = new NivelesPagerAdapter(this);
        ((NivelesViewPager) findViewById(R.id.viewpager_niveles)).setAdapter(adapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // De vuelta de un nivel: un tiempo nuevo, y el nivel que abre, se muestran en seguida.
        mejoresTiempos = Prefs.loadLevelScores(this, difficultyId);
        for (int m = 0; m < adapter.getCount(); m++)
            adapter.updateLabels(m);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resolver el último nivel de una página desbloquea la siguiente, y se avisa una sola vez.
        if (mejoresTiempos[9] >= 0 && Prefs.isMatch3Locked(this)) {
            Prefs.unlockMatch3(this);
            Match3UnlockDialog.show(this);
        }
        if (mejoresTiempos[19] >= 0 && Prefs.isMirrorLocked(this)) {
            Prefs.unlockMirror(this);
            MirrorUnlockDialog.show(this);
        }
    }

    /**
     * Inicia el juego en el nivel del botón presionado.
     * @param boton El botón del nivel.
     */
    public void startJuegoActivity(View boton) {
        Sounds.clickSound.play();
        int nivel = 0;
        for (int m = 0; m < BOTONES_NIVELES.length; m++) {
            if (BOTONES_NIVELES[m][0] == boton.getId())
                nivel = m + 1;
        }
        Intent intent = new Intent(this, JuegoActivity.class);
        intent.putExtra(EXTRA_LEVEL, nivel);
        intent.putExtra(EXTRA_DIFFICULTY, difficultyId);
        startActivity(intent);
    }

    public void mostrarAyudaMatch2() {
        Match2HelpDialog.show(this);
    }

    public void mostrarAyudaMatch3() {
        Match3HelpDialog.show(this);
    }

    public void mostrarAyudaMirror() {
        MirrorHelpDialog.show(this);
    }
}
