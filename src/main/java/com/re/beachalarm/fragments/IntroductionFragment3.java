package com.re.beachalarm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.re.beachalarm.R;

import alarm.core.SettingsManager;

import java.util.HashMap;

/* Fragmento 3 */
public final class IntroductionFragment3 extends Fragment {

    /* Objetos */
    public SettingsManager pinStorage;

    /* Cache de vistas */
    public HashMap<Integer, View> viewCache;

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
            // Null is returned when there is no view yet, or no longer one.
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * pinStorage stays null when no context is attached at creation.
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
        return inflater.inflate(R.layout.introduction_fragment3, container, false);
    }

    /**
     * Only an empty stored PIN takes the first branch. A null PIN, including when there is no
     * storage, still wires both buttons. Here action 0 is next and 1 is back, the reverse of
     * IntroductionFragment2's codes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* PIN guardado, si existe storage */
        String previousPin = pinStorage != null ? pinStorage.getPin() : null;

        /* Comprobar Pin */
        if (previousPin != null && previousPin.length() == 0) {
            /* Volver al fragmento anterior si no hay PIN */
            NavHostFragment.findNavController(this).popBackStack();
        }
        else {
            /* Listener para siguiente */
            ((Button) findCachedViewById(R.id.introduction_next_button)).setOnClickListener(new PinNavigationListener(0, this));

            /* Listener para atrás */
            ((Button) findCachedViewById(R.id.introduction_back_button)).setOnClickListener(new PinNavigationListener(1, this));
        }
    }
}
