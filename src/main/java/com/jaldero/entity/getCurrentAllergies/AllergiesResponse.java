package com.jaldero.entity.getCurrentAllergies;

/**
 * Payload of the allergies reply. Nothing reads it yet, so it has no fields and Gson ignores
 * every key in it.
 */
public class AllergiesResponse {

}
