/*
 * Success delivers one int named totalTracking; failure carries one String.
 */
package com.jaldero.interfaces.restCallBack;

public interface TodayMedTrackingInterface {

      void onTodayMedTrackingSuccess(int totalTracking);

      void onTodayMedTrackingFailure(String dialogButtonText);
}
