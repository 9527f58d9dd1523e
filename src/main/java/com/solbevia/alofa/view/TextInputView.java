/*
 * A titled, multi-line text entry field whose title and hint come from XML attributes read in
 * init. init inflates contentLayout, looks up the title, counter and text area, and attaches a
 * drag listener and a text watcher to the area. Callers reach the EditText through
 * getExplanationArea, or fill it with setText, which also makes the area visible again if it was
 * GONE.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;

public class TextInputView extends LinearLayout {

    private TextView explanationTitle;

    private TextView maxcounterTextView;

    private EditText explanationArea;

    /**
     * init inflates this layout during construction. The layout must contain explanationTitle,
     * maxcounterTextView and explanationArea.
     */
    protected int contentLayout = R.layout.view_content_text_input;

    public EditText getExplanationArea() {
        return explanationArea;
    }

    public TextInputView(Context context) {
        super(context);
        init(context, null);
    }

    public TextInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(contentLayout, this, true);
        explanationTitle = findViewById(R.id.explanationTitle);
        maxcounterTextView = findViewById(R.id.maxcounterTextView);

        explanationArea = findViewById(R.id.explanationArea);
        // Returning true tells the framework the area handles every drag event itself.
        explanationArea.setOnDragListener((view, dragEvent) -> {
            return true;
        });

        // The array is recycled in finally either way.
        TypedArray attrsArray =
                context.getTheme().obtainStyledAttributes(
                        attributeSet, R.styleable.TextInputView, 0, 0
                );

        try {
            String mTitle = attrsArray.getString(R.styleable.TextInputView_textInputTitle);
            explanationTitle.setText(mTitle);

            String mHint = attrsArray.getString(R.styleable.TextInputView_textInputHint);
            explanationArea.setHint(mHint);

        } finally {
            attrsArray.recycle();
        }

        this.explanationArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Both branches set 16sp, so the text size stays the same whether the field is
                // empty or not.
                if(s.length()==0){
                    explanationArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                else{
                    explanationArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void setText(String text) {
        // Only GONE is undone. An INVISIBLE area is left as it is.
        if(this.explanationArea.getVisibility() == View.GONE) {
            explanationArea.setVisibility(View.VISIBLE);
        }
        this.explanationArea.setText(text);

    }

}
