/*
 * A NumberPicker subclass with only the context-and-attributes constructor, which is the one XML
 * layout inflation calls.
 */
package com.meldevel.ordertracking.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The quantity picker of picker_layout.
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
