/*
 * Shows the last introduction screen and hands its buttons to IntentListener, which pops back for
 * code 0 and opens MainActivity in a new task for code 1. Views come from a lazily built map cache
 * that is cleared when the fragment's view is destroyed.
 */
package com.re.beachalarm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.re.beachalarm.R;

import java.util.HashMap;

/* Fragmento 5 */
public final class IntroductionFragment5 extends Fragment {

    /* Cache de vistas */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        /* Limpiar cache de vistas */
        if (viewCache != null) {
            // Dropping references to views of the destroyed hierarchy keeps later lookups from
            // returning stale views.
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
                return null;
            }
            view = root.findViewById(id);
            // A null result is stored too, but because a null hit counts as a miss, the view is
            // looked up again next time.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Retornamos vista vinculada al fragmento */
        return inflater.inflate(R.layout.introduction_fragment5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* Listener para atrás */
        ((Button) findCachedViewById(R.id.introduction_back_button)).setOnClickListener(new IntentListener(0, this));

        /* Listener para siguiente */
        ((Button) findCachedViewById(R.id.introduction_next_button)).setOnClickListener(new IntentListener(1, this));
    }
}
