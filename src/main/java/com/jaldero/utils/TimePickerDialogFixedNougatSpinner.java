/*
 * Subclass of TimePickerDialog that, on API 21 and above, makes the picker use the spinner layout
 * when the theme's timePickerMode asks for it. Each constructor passes its arguments up and then
 * calls fixSpinner. fixSpinner reads the mode through internal styleable fields and, when the
 * picker holds a delegate of another class, swaps in a spinner delegate built by reflection and
 * re-applies the time state. findField locates private fields by name, or failing that by type.
 * Any reflection failure surfaces from the constructor as a RuntimeException.
 */
package com.jaldero.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class TimePickerDialogFixedNougatSpinner extends TimePickerDialog {

    public TimePickerDialogFixedNougatSpinner(Context context,
                                  OnTimeSetListener callBack,
                                  int hourOfDay,
                                  int minute,
                                  boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        fixSpinner(context, hourOfDay, minute, is24HourView);
    }

    public TimePickerDialogFixedNougatSpinner(Context context,
                                  int theme,
                                  OnTimeSetListener callBack,
                                  int hourOfDay,
                                  int minute,
                                  boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        fixSpinner(context, hourOfDay, minute, is24HourView);
    }

    private void fixSpinner(Context context, int hourOfDay, int minute, boolean is24HourView) {
        // android.os.Build.VERSION_CODES.LOLLIPOP is API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The styleable array and index are read reflectively from com.android.internal.R,
                // which app code cannot reference directly.
                Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                Field timePickerStyleableField = styleableClass.getField("TimePicker");
                int[] timePickerStyleable = (int[]) timePickerStyleableField.get(null);
                // Attributes are resolved against the theme's timePickerStyle.
                final TypedArray a = context.obtainStyledAttributes(null, timePickerStyleable, android.R.attr.timePickerStyle, 0);
                Field timePickerModeStyleableField = styleableClass.getField("TimePicker_timePickerMode");
                int timePickerModeStyleable = timePickerModeStyleableField.getInt(null);
                // 1 is the spinner mode
                final int mode = a.getInt(timePickerModeStyleable, 1);
                // The TypedArray must be recycled once the mode has been read.
                a.recycle();

                if (mode == 1) {
                    // mTimePicker is the picker the dialog built in its own constructor, so the
                    // swap happens on the view the dialog will show.
                    TimePicker timePicker = (TimePicker) findField(TimePickerDialog.class, TimePicker.class, "mTimePicker").get(this);
                    Class<?> delegateClass = Class.forName("android.widget.TimePicker$TimePickerDelegate");
                    Field delegateField = findField(TimePicker.class, delegateClass, "mDelegate");
                    Object delegate = delegateField.get(timePicker);
                    Class<?> spinnerDelegateClass;
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                        spinnerDelegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
                    } else {
                        // Here is Android L way:
                        spinnerDelegateClass = Class.forName("android.widget.TimePickerClockDelegate");
                    }
                    // Skips the swap when the delegate already has the target class, leaving a
                    // picker that is already a spinner untouched.
                    if (delegate.getClass() != spinnerDelegateClass) {
                        // The old delegate is cleared and its child views removed before the new
                        // delegate inflates its own views into the same TimePicker.
                        delegateField.set(timePicker, null); // throw out the TimePickerClockDelegate!
                        timePicker.removeAllViews(); // remove the TimePickerClockDelegate views
                        // getConstructor finds only a public constructor with exactly this
                        // TimePicker, Context, AttributeSet, int, int signature.
                        Constructor spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                        spinnerDelegateConstructor.setAccessible(true);
                        // Instantiate a TimePickerSpinnerDelegate
                        delegate = spinnerDelegateConstructor.newInstance(timePicker, context, null, android.R.attr.timePickerStyle, 0);
                        delegateField.set(timePicker, delegate); // set the TimePicker.mDelegate to the spinner delegate
                        // Set up the TimePicker again, with the TimePickerSpinnerDelegate
                        timePicker.setIs24HourView(is24HourView);
                        // The new delegate starts without the dialog's state, so 24-hour mode,
                        // hour, minute and the listener are set again, with the dialog itself as
                        // listener.
                        timePicker.setCurrentHour(hourOfDay);
                        timePicker.setCurrentMinute(minute);
                        timePicker.setOnTimeChangedListener(this);
                    }

                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * getDeclaredField looks only at fields declared on objectClass, not on its superclasses. When
     * expectedName is absent, the first declared field whose type is exactly fieldClass is used.
     * If none matches, null is returned, the caller's get throws, and fixSpinner rethrows that as
     * a RuntimeException.
     */
    private static Field findField(Class objectClass, Class fieldClass, String expectedName) {
        try {
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {} // ignore

        // search for it if it wasn't found under the expected ivar name
        for (Field searchField : objectClass.getDeclaredFields()) {
            if (searchField.getType() == fieldClass) {
                searchField.setAccessible(true);
                return searchField;
            }
        }
        return null;
    }

}
