/*
 * Builds its layout in code: a row of four single-character numeric password boxes above a hidden
 * red message line. Typing a digit advances focus box by box. Only the host's button triggers
 * onPasscodeEntered, which joins the boxes, checks the length and dispatches by mode. For modes
 * other than 0, the host must call setCompletionListener, setButtonId, setDefaultPasscode and
 * setWrongEnteredPinsCount before the user submits. The wrong-entry counter only counts down
 * across submissions and is reset only by another setWrongEnteredPinsCount call.
 */
package com.jaldero.ui.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldero.R;

/**
 * PIN entry of four one-digit boxes. The button handed over through setButtonId submits the entry:
 * in mode 0 the entry is a new PIN and goes to onNewPasscode; in modes 1 (confirm against a known
 * PIN) and 2 (unlock) it is compared with the default passcode, and after the allowed number of
 * wrong entries onCorrectPasscode(false) is reported.
 */
public class PasscodeView extends LinearLayout {

    private static final int PASSCODE_LENGTH = 4;
    private static final int BOX_SIZE_DP = 48;

    /**
     * Boxes in entry order; the passcode is read left to right from this array.
     */
    private final EditText[] mBoxes = new EditText[PASSCODE_LENGTH];
    private TextView mTxtInfoMessage;
    private IPasscodeViewListener mListener;
    /**
     * 0 takes a new PIN; any other value compares the entry against mDefaultPasscode.
     */
    private int mPasscodeMode = 0;
    /**
     * Stays 0 when never set, so the first wrong entry then drops it below zero and reports
     * failure at once.
     */
    private int mWrongPinsLeft;
    private String mDefaultPasscode;

    /**
     * Reports what an entry means for the screen that hosts the view.
     */
    public interface IPasscodeViewListener {
        void onNewPasscode(String newPasscode);

        void onCorrectPasscode(boolean isCorrect);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 48 dp converted to pixels for the screen's density, used as each box's width.
        int boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_SIZE_DP, getResources().getDisplayMetrics());
        LinearLayout boxesRow = new LinearLayout(context);
        boxesRow.setOrientation(HORIZONTAL);
        boxesRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // One character per box, which lets the total-length check in onPasscodeEntered detect
            // any empty box.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            // Index of the box to focus after this one; it is final so the watcher can capture it.
            final int next = i + 1;
            // A typed digit moves the focus to the next box.
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For the last box next equals 4, so focus stays there. Deleting a digit
                    // leaves length 0 and does not move focus back.
                    if (s.length() == 1 && next < PASSCODE_LENGTH) {
                        mBoxes[next].requestFocus();
                    }
                }
            });
            mBoxes[i] = box;
            boxesRow.addView(box, new LayoutParams(boxSize, LayoutParams.WRAP_CONTENT));
        }
        addView(boxesRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTxtInfoMessage = new TextView(context);
        mTxtInfoMessage.setGravity(Gravity.CENTER);
        mTxtInfoMessage.setTextColor(getResources().getColor(R.color.red));
        mTxtInfoMessage.setVisibility(GONE);
        addView(mTxtInfoMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCompletionListener(IPasscodeViewListener listener) {
        mListener = listener;
    }

    /**
     * The given button submits the entered PIN.
     */
    public void setButtonId(Button button) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasscodeEntered();
            }
        });
    }

    public void setPasscodeMode(int passcodeMode) {
        mPasscodeMode = passcodeMode;
    }

    /**
     * Number of wrong entries allowed before onCorrectPasscode(false).
     */
    public void setWrongEnteredPinsCount(int count) {
        mWrongPinsLeft = count;
    }

    public void setDefaultPasscode(String defaultPasscode) {
        mDefaultPasscode = defaultPasscode;
    }

    public void resetPasscodeBoxes() {
        for (EditText box : mBoxes) {
            box.setText("");
        }
        // Focus returns to the first box so a fresh entry starts from the left.
        mBoxes[0].requestFocus();
    }

    public void resetInfoMessage() {
        mTxtInfoMessage.setText("");
        mTxtInfoMessage.setVisibility(GONE);
    }

    private void onPasscodeEntered() {
        StringBuilder passcode = new StringBuilder();
        for (EditText box : mBoxes) {
            passcode.append(box.getText().toString());
        }
        // An entry is submitted only when every box holds a digit.
        if (passcode.length() < PASSCODE_LENGTH || mListener == null) {
            // Without a listener the entry is also dropped, and the boxes keep their digits.
            return;
        }
        if (mPasscodeMode == 0) {
            resetInfoMessage();
            mListener.onNewPasscode(passcode.toString());
        } else if (passcode.toString().equals(mDefaultPasscode)) {
            resetInfoMessage();
            mListener.onCorrectPasscode(true);
        } else {
            // Example: with a count of 3, the first wrong entry leaves 2 and shows the message for
            // 2, the second leaves 1, and the third reaches 0 and reports
            // onCorrectPasscode(false). The boxes are cleared each time.
            mWrongPinsLeft--;
            resetPasscodeBoxes();
            if (mWrongPinsLeft <= 0) {
                mListener.onCorrectPasscode(false);
            } else {
                // The count is passed twice: once to pick the plural form and once as the format
                // argument.
                mTxtInfoMessage.setText(getResources().getQuantityString(R.plurals.passcode_wrong_message, mWrongPinsLeft, mWrongPinsLeft));
                mTxtInfoMessage.setVisibility(VISIBLE);
            }
        }
    }
}
