/*
 * Declares no fields, so any JSON mapped onto it carries no data.
 */
package com.jaldero.entity.getProfileInformation;

public class GetProfileInformationResponse  {

}
