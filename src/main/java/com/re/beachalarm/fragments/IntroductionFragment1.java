/*
 * Shows the first introduction screen. Once its layout is inflated, it starts the sun, three sand
 * and two text animations, and it wires the next button to navigate to the second screen. Views
 * are found through a map cache for this fragment, which is filled lazily and emptied when the
 * view is destroyed.
 */
package com.re.beachalarm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.re.beachalarm.R;

import java.util.HashMap;

public final class IntroductionFragment1 extends Fragment {

    /* Cache de vistas */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        /* Limpiar cache de vistas */
        if (viewCache != null) {
            // Cached views belong to the destroyed hierarchy, and keeping them would hand stale
            // views to lookups after the view is recreated.
            viewCache.clear();
        }
    }

    /* Buscar vista en cache o en la vista del fragmento */
    public View findCachedViewById(int id) {
        // The map is created on the first lookup, so it stays null until some view is requested.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A miss, or a null cached by an earlier failed lookup, triggers a fresh search, so an id
        // absent from the layout is searched again on each call.
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Before onCreateView returns or after onDestroyView, getView() is null, so
                // nothing is cached and the caller receives null.
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Retornamos vista vinculada al fragmento */
        return inflater.inflate(R.layout.introduction_fragment1, container, false);
    }

    /**
     * This runs after onCreateView, so getView() is non-null and each lookup below searches the
     * inflated layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* Cargar animación del Sol */
        Animation sunAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sun);
        ((ImageView) findCachedViewById(R.id.sun)).startAnimation(sunAnimation);

        /* Cargar animación de la Arena 1 */
        Animation sand1Animation = AnimationUtils.loadAnimation(getContext(), R.anim.sand_1);
        ((ImageView) findCachedViewById(R.id.sand_1)).startAnimation(sand1Animation);

        /* Cargar animación de la Arena 2 */
        Animation sand2Animation = AnimationUtils.loadAnimation(getContext(), R.anim.sand_2);
        ((ImageView) findCachedViewById(R.id.sand_2)).startAnimation(sand2Animation);

        /* Cargar animación de la Arena 3 */
        Animation sand3Animation = AnimationUtils.loadAnimation(getContext(), R.anim.sand_3);
        ((ImageView) findCachedViewById(R.id.sand_3)).startAnimation(sand3Animation);

        /* Animaciones para Textos */
        Animation introductionTitleFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.introduction_title_fade_in);
        ((TextView) findCachedViewById(R.id.introduction_1_title)).startAnimation(introductionTitleFadeInAnimation);
        Animation introductionSubtitleFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.introduction_title_fade_in);
        ((TextView) findCachedViewById(R.id.introduction_1_subtitle)).startAnimation(introductionSubtitleFadeInAnimation);

        /* Listener para Botón siguiente */
        ((Button) findCachedViewById(R.id.introduction_next_button)).setOnClickListener(v ->
                /* Navegar a siguiente */
                NavHostFragment.findNavController(IntroductionFragment1.this).navigate(
                        R.id.action_introductionFragment1_to_introductionFragment2,
                        null, null));
    }
}
