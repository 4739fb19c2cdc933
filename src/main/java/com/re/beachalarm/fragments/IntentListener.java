/*
 * Handles the two buttons of the last introduction screen. Action 0 pops the navigation back
 * stack, and action 1 starts MainActivity, so the owner must be an IntroductionFragment5.
 */
package com.re.beachalarm.fragments;

import android.content.Intent;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.re.beachalarm.activities.MainActivity;

/* Escuchador personalizado para botones */
public final class IntentListener implements View.OnClickListener {

    /* Objetos */
    private final int action;
    private final Object owner;

    public IntentListener(int action, Object owner) {
        /* Inicializar objetos */
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        /* Comprobar Acción */
        switch (action) {
            /* Botón atrás */
            case 0:
                /* Volver al fragmento anterior */
                NavHostFragment.findNavController(((IntroductionFragment5) owner)).popBackStack();
                break;
            /* Botón siguiente */
            case 1:
                /* Empezar actividad principal en una tarea nueva */
                Intent intent = new Intent(((IntroductionFragment5) owner).getContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so
                // Back from MainActivity does not return to the introduction.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ((IntroductionFragment5) owner).startActivity(intent);
                break;
            default:
                // Any action other than 0 or 1 throws NullPointerException, since throwing null
                // does so.
                throw null;
        }
    }
}
