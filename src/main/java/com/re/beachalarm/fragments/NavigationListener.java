/*
 * Click handler for the fourth introduction screen. Action 0 navigates to the fifth screen and
 * action 1 pops the back stack, with the owner cast to IntroductionFragment4 on each click.
 */
package com.re.beachalarm.fragments;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.re.beachalarm.R;

/* Escuchador personalizado para botones */
public final class NavigationListener implements View.OnClickListener {

    /* Objetos */
    private final int action;
    /**
     * The owner is typed as Object, so any owner other than an IntroductionFragment4 fails with
     * ClassCastException on click.
     */
    private final Object owner;

    public NavigationListener(int action, Object owner) {
        /* Inicializar objetos */
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        /* Comprobar Acción */
        switch (action) {
            /* Botón siguiente */
            case 0:
                /* Navegar a siguiente fragmento */
                NavHostFragment.findNavController(((IntroductionFragment4) owner)).navigate(
                        R.id.action_introductionFragment4_to_introductionFragment5,
                        null, null);
                break;
            /* Botón atrás */
            case 1:
                /* Volver al fragmento anterior */
                NavHostFragment.findNavController(((IntroductionFragment4) owner)).popBackStack();
                break;
            default:
                // Any other action throws NullPointerException, since throwing null does so.
                throw null;
        }
    }
}
