/*
 * Formats phone numbers as ddd-ddd-dddd, both for a finished string and while the user types into
 * an EditText.
 */
package com.jaldero.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FormattingUtils {


    public static final String getMaskedPhoneNumber(String phoneNumber){

        // Needs at least 10 characters and no dash at index 3 or 7, so "5551234567" becomes
        // "555-123-4567"; a null input throws NullPointerException.
        if(phoneNumber.length() >= 10){
            if(phoneNumber.charAt(3) != '-' && phoneNumber.charAt(7) != '-'){
                return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
            }
            else
                return phoneNumber;
        }
        else
            return phoneNumber;
    }


    public static final TextWatcher getPhoneNumberTextWatcher(final EditText edtPhone){
        return new TextWatcher() {

            boolean isBackspace = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // A change that inserts no characters is a deletion, so no dash is added while the
                // user erases.
                isBackspace = (count == 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing the third or seventh character appends a dash; setText re-enters this
                // watcher, but the new text of length 4 or 8 ends in a dash, so the second branch
                // skips it and the recursion stops.
                if (!isBackspace && (s.length() == 3 || s.length() == 7)) {

                    String enteredNum = s.toString() + "-";

                    edtPhone.setText(enteredNum);
                    // To place the cursor at the end of text in EditText
                    edtPhone.setSelection(edtPhone.getText().length());
                } else if ((!isBackspace && s.length() == 4 && s.charAt(3) != '-') || (!isBackspace && s.length() == 8 && s.charAt(7) != '-')) {

                    // Covers a fourth or eighth character that is not a dash, such as typing on
                    // after deleting a dash: "5551" becomes "555-1".
                    CharSequence withoutLastChar = s.subSequence(0, s.length() - 1);
                    String returnString = withoutLastChar.toString() + "-" + s.charAt(s.length() - 1);

                    edtPhone.setText(returnString);
                    // To place the cursor at the end of text in EditText
                    edtPhone.setSelection(edtPhone.getText().length());
                }
            }
        };
    }


}
