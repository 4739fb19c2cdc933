package com.re.beachalarm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.re.beachalarm.R;
import com.re.beachalarm.views.PinCodeView;

import alarm.core.SettingsManager;

import java.util.HashMap;

/* Fragmento 2 */
public final class IntroductionFragment2 extends Fragment {

    /* Objetos */
    public SettingsManager pinStorage;

    /* Cache de vistas */
    public HashMap<Integer, View> viewCache;

    /* Para logs */
    public final String tag = "IntroductionFragment2";

    @Override
    public void onDestroyView() {
        // The cache is emptied so views from a destroyed hierarchy are not returned later.
        super.onDestroyView();

        /* Limpiar cache de vistas */
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /* Buscar vista en cache o en la vista del fragmento */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Null is returned when there is no view yet, or no longer one.
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Storage needs a context. If none is attached yet, pinStorage stays null, and the PIN is
     * neither restored here nor saved by the next button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Principal */
        super.onCreate(savedInstanceState);

        /* Contexto */
        Context context = getContext();

        /* Comprobar */
        if (context != null) {
            /* Inicializar storage de Pin */
            pinStorage = new SettingsManager(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Retornamos vista vinculada al fragmento */
        return inflater.inflate(R.layout.introduction_fragment2, container, false);
    }

    /**
     * Only a non-empty stored PIN is shown again. Action 0 is the back button and 1 the next
     * button, matching PinButtonListener's switch.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* Comprobar */
        if (pinStorage != null) {
            /* Mostramos el pin anterior */
            String currentPin = pinStorage.getPin();

            /* Comprobar Pin */
            if (currentPin != null && currentPin.length() > 0) {
                /* Mostrar PIN en la vista */
                ((PinCodeView) findCachedViewById(R.id.pin_code_view)).setCurrentPin(currentPin);

                Log.d(tag, "PIN restaurado");
            }
        }

        /* Listener para Botón atrás */
        ((Button) findCachedViewById(R.id.introduction_back_button)).setOnClickListener(new PinButtonListener(0, this));

        /* Listener para Botón siguiente */
        ((Button) findCachedViewById(R.id.introduction_next_button)).setOnClickListener(new PinButtonListener(1, this));
    }
}
