/*
 * Supplies the three level-selection pages of a pager, each inflated once up front and reused
 * whenever the pager asks for it again. Each time a page is instantiated, its level buttons are
 * relabelled and enabled from the activity's best times. Click listeners are then rebound, so
 * level buttons start the game through the activity and the help text opens the matching help.
 * ElegirNivelActivity.BOTONES_NIVELES drives both passes: each entry holds a button view id and a
 * string resource id, and its index also indexes the best-times array.
 */
package com.alpha.tilematch.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.ElegirNivelActivity;

public class NivelesPagerAdapter extends PagerAdapter {
    /**
     * The order fixes page positions: position 0 is match 2, 1 is match 3 and 2 is mirror.
     */
    private static final int[] pageLayouts = {
            R.layout.niveles_match_2,
            R.layout.niveles_match_3,
            R.layout.niveles_mirror
    };
    private ElegirNivelActivity activity;
    private ViewGroup[] pages;

    public NivelesPagerAdapter(ElegirNivelActivity activity) {
        this.activity = activity;
        pages = new ViewGroup[pageLayouts.length];

        for(int m = 0; m < pageLayouts.length; m++) {
            // Inflated without a parent; instantiateItem attaches them to the pager container
            // later.
            pages[m] = (ViewGroup)this.activity.getLayoutInflater().inflate(pageLayouts[m], null);
        }
    }

    private void bindListeners(ViewGroup parent) {
        int id;
        View boton;

        for (int[] claveIdRec : ElegirNivelActivity.BOTONES_NIVELES) {
            id = claveIdRec[0];
            boton = parent.findViewById(id);
            // Each page holds only some of the listed buttons, so ids not found on this page are
            // skipped.
            if (boton != null)
                boton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startJuegoActivity(view);
                    }
                });
        }

        TextView ayuda = parent.
                findViewById(R.id.ayuda);
        if (ayuda != null) {
            // The help action depends on the page's root view id; a root id other than these three
            // leaves the help text without a listener.
            switch (parent.getId()) {
                case R.id.niveles_match_2:
                    ayuda.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.mostrarAyudaMatch2();
                        }
                    });
                    break;
                case R.id.niveles_match_3:
                    ayuda.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.mostrarAyudaMatch3();
                        }
                    });
                    break;
                case R.id.niveles_mirror:
                    ayuda.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.mostrarAyudaMirror();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        return pageLayouts.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed page stays cached in pages, so a later instantiateItem adds the same view
        // back.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = pages[position];
        container.addView(layout);
        updateLabels(position);
        bindListeners(layout);
        return layout;
    }

    public void updateLabels(int position) {
        ViewGroup parent = pages[position];

        int puntuacion[] = activity.getMejoresTiempos(),
                ultimo_nivel = 0;
        Button botonNivel;
        TextView titulo;

        for (int m = 0; m < ElegirNivelActivity.BOTONES_NIVELES.length; m++) {
            botonNivel = parent.findViewById(ElegirNivelActivity.BOTONES_NIVELES[m][0]);
            if (botonNivel == null) continue;

            // A time of -1 marks an unsolved level and shows only its name; otherwise the label
            // becomes name plus seconds, and the index is remembered as the last solved level.
            if (puntuacion[m] == -1) {
                botonNivel.setText(activity.
                        getString(ElegirNivelActivity.BOTONES_NIVELES[m][1]));
            } else {
                String time = Integer.toString(puntuacion[m]) + activity.getString(R.string.segundos);
                botonNivel.setText(String.format("%s - %s",
                    activity.getString(ElegirNivelActivity.BOTONES_NIVELES[m][1]), time));
                ultimo_nivel = m;
            }

            if (m == 0) { // el primer boton se activa siempre
                botonNivel.setEnabled(true);
            } else { // los siguientes, solo si el anterior esta resuelto
                // A level unlocks when the previous one has a positive time, so -1 or 0 for level
                // m-1 keeps button m disabled.
                botonNivel.setEnabled(puntuacion[m - 1] > 0);
            }
            botonNivel.setTag(parent);
        }

        final Button lastButton;
        final ScrollView scrollview_nivel;
        // Scrolls so the button two levels before the last solved one is at the top: with last
        // solved index 5, the scroll goes to button 3. Posting defers the scroll until the scroll
        // view has been laid out, so getTop holds the button's real position.
        if (ultimo_nivel > 1) {
            final int level = ultimo_nivel - 2;
            lastButton = parent.findViewById(ElegirNivelActivity.BOTONES_NIVELES[level][0]);
            if (lastButton != null) {
                scrollview_nivel = parent.findViewById(R.id.scrollview_nivel);
                if (scrollview_nivel != null) {
                    scrollview_nivel.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_nivel.scrollTo(0, lastButton.getTop());
                        }
                    });
                }
            }
        }

        titulo = parent.findViewById(R.id.titulo);
        TextView ayuda = parent.findViewById(R.id.ayuda);
        boolean tratarBonus = true;
        // The title and help of the match 3 and mirror pages are enabled only when the best time
        // at index 9 or 19, respectively, is not negative, while match 2 is always enabled.
        // Tracing match 3 with puntuacion[9] = -1: the switch sets true, the next line negates it
        // to false, and alpha becomes 0.25.
        switch (parent.getId()) {
            case R.id.niveles_match_3:
                tratarBonus = (puntuacion[9] < 0);
                break;
            case R.id.niveles_mirror:
                tratarBonus = (puntuacion[19] < 0);
                break;
        }
        tratarBonus = (parent.getId() == R.id.niveles_match_2) || !tratarBonus;
        float alpha = tratarBonus ? 1 : 0.25f;
        if (titulo != null) {
            titulo.setEnabled(tratarBonus);
            titulo.setAlpha(alpha);
        }
        if (ayuda != null) {
            ayuda.setEnabled(tratarBonus);
            ayuda.setAlpha(alpha);
        }
    }
}
