/*
 * Builds a TextView above a SeekBar from layout attributes. The bar's range is the element count
 * minus one when elements are given, otherwise android:max, with 100 as the default. Every
 * progress change updates the label, but only changes made by the user reach the Listener, so
 * setting progress from code shows a value without reporting it.
 */
package com.re.beachalarm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.re.beachalarm.R;

/**
 * A seek bar with a label showing its value: the element's name when the layout gives elements,
 * otherwise the progress plus the offset, in seconds.
 */
public final class LabeledSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface Listener {
        void onValueChanged(int value);
    }

    private final TextView label;
    private final SeekBar seekBar;
    private final CharSequence[] elements;
    private final int offset;
    private Listener listener;

    public LabeledSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabeledSeekBar);
        elements = a.getTextArray(R.styleable.LabeledSeekBar_elements);
        // The offset changes only the label, and the listener gets the raw progress: with offset
        // 5, progress 10 shows 15 seconds but reports 10.
        offset = a.getInt(R.styleable.LabeledSeekBar_offset, 0);
        int max = a.getInt(R.styleable.LabeledSeekBar_android_max, 100);
        a.recycle();
        label = new TextView(context);
        addView(label);
        seekBar = new SeekBar(context);
        // With three elements the max is 2, so progress 0 to 2 indexes elements directly in
        // showValue.
        seekBar.setMax(elements != null ? elements.length - 1 : max);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar);
        // The label shows progress 0 until a setter is called.
        showValue(0);
    }

    private void showValue(int value) {
        label.setText(elements != null ? elements[value]
                : getContext().getString(R.string.seconds, value + offset));
    }

    public void setElementValue(int value) {
        setProgressValue(value);
    }

    public void setProgressValue(int value) {
        seekBar.setProgress(value);
        // Called directly because setProgress with an unchanged value does not fire
        // onProgressChanged, and the label must still match.
        showValue(value);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        showValue(progress);
        // fromUser is false for setProgress calls, which keeps values loaded from settings from
        // being reported and saved again.
        if (fromUser && listener != null) {
            listener.onValueChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
