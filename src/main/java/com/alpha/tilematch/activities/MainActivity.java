package com.alpha.tilematch.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alpha.tilematch.R;
import com.alpha.tilematch.utils.Prefs;
import com.alpha.tilematch.utils.ShareHelper;
import com.alpha.tilematch.utils.Sounds;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends BaseActivity {

    /**
     * Apaga y prende el sonido del juego.
     * @param sonido Indica si lo debe prender o apagar el sonido.
     */
    private void updateSoundButton(boolean sonido) {
        Sounds.getPool(this).getPlayer().setSoundEnabled(sonido);
        // This sets the player state and the button label together so they always match.
        String texto = getString(sonido ? R.string.on : R.string.off );
        ((Button) findViewById(R.id.boton_config)).setText(String .format("%s %s", getString(R.string.texto_boton_config), texto));
    }

    /**
     * Conecta cada listener al botón correspondiente.
     */
    private void setupButtons() {
        findViewById(R.id.boton_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpciones(v);
            }
        });

        findViewById(R.id.boton_jugar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay(v);
            }
        });

        findViewById(R.id.boton_mas_juegos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more(v);
            }
        });

        findViewById(R.id.boton_compartir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });

    }

    public void more(View view) {
        Sounds.clickSound.play();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:SAMPLEDEV" ));
        // When no store app can handle the market link, the tap does nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_main);
        // The ads SDK is initialised before super.onCreate, which loads the banner.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        super.onCreate(bundle);

        SharedPreferences preferencias = Prefs.getPrefs(this);

        // The MUTE key holds the sound-enabled flag, which onStop writes back from the player. The
        // default false means sound starts off on a fresh install.
        boolean sonido = preferencias.getBoolean("MUTE", false);
        updateSoundButton(sonido);
        setupButtons();
    }

    /**
     * Pasa de encendido a apagado, y vice versa, el sonido del juego.
     * @param ignored Vista que activó esta función.
     */
    public void onOpciones(View ignored) {
        boolean sonido = Sounds.getPool(this).getPlayer().isSoundEnabled();
        updateSoundButton(!sonido);
        Sounds.clickSound.play();
    }

    /**
     * Inicia elegir modo.
     * @param ignored Vista que activó esta función.
     */
    public void onPlay(View ignored) {
        Sounds.clickSound.play();
        startActivity(new Intent(this, ElegirModoActivity.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This saves the current sound state on every stop so the next onCreate restores it.
        Prefs.getPrefs(this).edit().putBoolean("MUTE", Sounds.getPool(this).getPlayer().isSoundEnabled()).apply();
    }

    /**
     * Abre el selector para compartir el enlace web.
     * @param ignored Vista que activó esta función.
     */
    public void share(View ignored) {
        Sounds.clickSound.play();
        ShareHelper.shareLink(this, R.string.enlace_web, R.string.titulo_chooser);
    }

}
