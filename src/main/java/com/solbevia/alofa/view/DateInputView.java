/*
 * Read-only date field with a title, a hint and a calendar icon; tapping the icon opens a
 * DatePickerFragment preset to the last chosen date, and a chosen date is formatted with
 * Profile.df into the text field, stored and passed to the registered listener. setDate and
 * clearView change the shown date from code without calling the listener or touching the error
 * look. The text size tracks whether the field is empty, and the border and error message follow
 * isErrorState through changeToErrorState and changeToInitialState.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.view.fragment.DatePickerFragment;

import java.util.Date;

public class DateInputView extends LinearLayout {

    public boolean isErrorState = false;
    private TextView explanationTitle;
    private EditText explanationArea;
    private ImageView calendar;
    private View roundedCornerBackgroundContainerLayout;
    private TextView errorTextView;
    /**
     * The date getValue returns; null until a date is picked or set, and again after clearView.
     */
    private Date lastSelectedDate;
    private OnDateInputViewDateSelectedListener onDateSelectedListener;

    public OnDateInputViewDateSelectedListener getOnDateSelectedListener() {
        return onDateSelectedListener;
    }

    public void setOnDateSelectedListener(OnDateInputViewDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * Emptying the text also fires the watcher below, which drops the size back to the hint size.
     */
    public void clearView(){
        lastSelectedDate = null;
        explanationArea.setText("");
    }

    /**
     * Stores the date before formatting it, so getValue matches the text; the date goes straight
     * to Profile.df.format.
     */
    public void setDate(Date date) {
        lastSelectedDate = date;
        explanationArea.setText(Profile.df.format(lastSelectedDate));
    }

    public Date getValue(){
        return lastSelectedDate;
    }

    public interface OnDateInputViewDateSelectedListener {

        void dateSelected(Date date);
    }

    public DateInputView(Context context) {
        super(context);

        init(context, null);
    }

    public DateInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_content_date_input_view, this, true);

        explanationTitle = findViewById(R.id.explanationTitle);
        explanationArea = findViewById(R.id.explanationArea);
        // Disabled so the keyboard never edits the text; it changes only through the calendar
        // picker, setDate and clearView.
        explanationArea.setEnabled(false);
        calendar = findViewById(R.id.calendar);
        roundedCornerBackgroundContainerLayout = findViewById(R.id.roundedCornerBackgroundContainerLayout);
        errorTextView = findViewById(R.id.errorTextView);

        // When attrs is null (code constructor), both attributes are null and the texts end up
        // empty.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DateInputView, 0, 0);

        try {
            explanationTitle.setText(a.getString(R.styleable.DateInputView_dateInputTitle));
            explanationArea.setHint(a.getString(R.styleable.DateInputView_dateInputHint));
        } finally {
            // Recycled in finally, so the styled attributes are released even if setting the texts
            // throws.
            a.recycle();
        }

        explanationArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 14sp while empty, so the hint shows small, and 17sp once a date is shown; the
                // check runs on every change, including setText calls from code.
                if (s.length() == 0) {
                    explanationArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    explanationArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        calendar.setOnClickListener(clickedView -> showDatePickerDialog(context));
    }

    public void showDatePickerDialog(final Context context) {
        DatePickerFragment newFragment = new DatePickerFragment();
        // The steps run in order: error look cleared, text set, date stored, then listener called,
        // so a listener reading getValue gets the new date.
        newFragment.setOnDateSelectedListener(date -> {
            isErrorState = false;
            refreshViewState();
            explanationArea.setText(Profile.df.format(date));
            lastSelectedDate = date;
            if (onDateSelectedListener != null) {
                onDateSelectedListener.dateSelected(date);
            }
        });
        // Passes null when nothing has been chosen yet.
        newFragment.setSelectedDate(this.lastSelectedDate);
        // Uses the framework fragment manager of BaseActivity, so the context must be a
        // BaseActivity or the cast throws ClassCastException.
        newFragment.show(((BaseActivity) context).getFragmentManager(), "timePicker");
    }

    private void refreshViewState() {
        if (isErrorState) {
            changeToErrorState();
        } else {
            changeToInitialState();
        }
    }

    public void changeToErrorState() {
        isErrorState = true;
        if (roundedCornerBackgroundContainerLayout != null) {
            roundedCornerBackgroundContainerLayout.setBackgroundResource(R.drawable.settings_error_rounded_corner);
        }

        if (errorTextView != null) {
            errorTextView.setVisibility(VISIBLE);
        }
    }

    public void changeToInitialState() {
        isErrorState = false;
        if (roundedCornerBackgroundContainerLayout != null) {
            roundedCornerBackgroundContainerLayout.setBackgroundResource(R.drawable.settings_rounded_corner);
        }

        if (errorTextView != null) {
            errorTextView.setVisibility(GONE);
        }
    }
}
