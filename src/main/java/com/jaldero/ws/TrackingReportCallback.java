/*
 * Callback receiving parsed tracking reports with their points and summary values.
 */
package com.jaldero.ws;

import com.jaldero.cmn.TrackingReport;

import java.util.List;

public interface TrackingReportCallback {
	
	void populate(List<TrackingReport> trackingReports, int points, int overall, int hour, int day);

}
