package com.jaldero.entity.getCurrentAllergies;

/**
 * One allergy in the allergies callback. Nothing reads its fields yet, so it has none.
 */
public class RAllergy {

}
