package com.jaldero.entity.getCurrentMedication;

/**
 * One medication in the medications list callback. Nothing reads its fields yet, so it has none.
 */
public class Medication {

}
