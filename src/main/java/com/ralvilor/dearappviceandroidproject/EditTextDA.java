/*
 * A plain EditText subclass declaring only the two-argument constructor that layout inflation
 * calls.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field for questions and answers.
 */
public class EditTextDA extends EditText {

    public EditTextDA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
