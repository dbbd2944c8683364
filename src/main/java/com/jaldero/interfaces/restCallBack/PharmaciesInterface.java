/*
 * Delivers a List of Pharmacy on success, or one String on failure.
 */
package com.jaldero.interfaces.restCallBack;

import com.jaldero.cmn.Pharmacy;

import java.util.List;

public interface PharmaciesInterface {

    void onPharmacySuccess(List<Pharmacy> pharmacyList);

    void onPharmacyFailure(String dialogButtonText);

}
