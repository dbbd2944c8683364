/*
 * Delivers a List of Doctor on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.cmn.Doctor;

import java.util.List;

public interface DoctorsInterface {

    void onDoctorsSuccess(List<Doctor> doctors);

    void onDoctorsFailure(String dialogButtonText);
}
