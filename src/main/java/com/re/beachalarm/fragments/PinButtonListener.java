package com.re.beachalarm.fragments;

import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.re.beachalarm.R;
import com.re.beachalarm.views.PinCodeView;

/* Escuchador personalizado para botones */
public final class PinButtonListener implements View.OnClickListener {

    /* Objetos */
    private final int action;
    /**
     * Typed as Object; each use casts it to IntroductionFragment2, so any other owner throws
     * ClassCastException on click.
     */
    private final Object owner;

    public PinButtonListener(int action, Object owner) {
        /* Inicializar objetos */
        this.action = action;
        this.owner = owner;
    }

    /**
     * Next moves on only when the PIN has exactly four characters; otherwise a toast is shown and
     * the step stays. The PIN is saved only if the fragment has storage, but navigation happens
     * either way.
     */
    @Override
    public void onClick(View v) {
        /* Comprobar Acción */
        switch (action) {
            /* Botón atrás */
            case 0:
                /* Volver al fragmento anterior */
                NavHostFragment.findNavController(((IntroductionFragment2) owner)).popBackStack();
                break;
            /* Botón siguiente */
            case 1:
                /* Comprobar que exista la vista del PIN */
                if (((PinCodeView) ((IntroductionFragment2) owner).findCachedViewById(R.id.pin_code_view)) != null) {
                    /* Obtener PIN actualizado */
                    String pin = ((PinCodeView) ((IntroductionFragment2) owner).findCachedViewById(R.id.pin_code_view)).getCurrentPin();

                    /* PIN de 4 digitos */
                    if (pin.length() == 4) {
                        /* Comprobar storage de PIN */
                        if (((IntroductionFragment2) owner).pinStorage != null) {
                            /* Guardar nuevo PIN */
                            ((IntroductionFragment2) owner).pinStorage.savePin(pin);
                        }

                        /* Navegar a siguiente fragmento */
                        NavHostFragment.findNavController(((IntroductionFragment2) owner)).navigate(
                                R.id.action_introductionFragment2_to_introductionFragment3,
                                null, null);
                    }
                    else {
                        /* Mostrar aviso de PIN incorrecto */
                        Toast.makeText(((IntroductionFragment2) owner).getContext(),
                                ((IntroductionFragment2) owner).requireActivity().getResources().getString(R.string.introduction_invalid_pin),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // If the PIN view cannot be found, the click does nothing.
                break;
            default:
                // Throwing null raises a NullPointerException for any action other than 0 or 1.
                throw null;
        }
    }
}
