package com.jaldero.cmn;

/**
 * Example: period 2 with alarmsPerPeriod 3 means three alarms every two days. The constructor
 * accepts any value, zero included.
 */
public class Frequency{

	// it means alarmsPerPeriod number of alarms per the period of days 
	private int period;
	private int alarmsPerPeriod;
	
	public Frequency(int period, int alarmsPerPeriod){
		this.period = period;
		this.alarmsPerPeriod = alarmsPerPeriod;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getAlarmsPerPeriod() {
		return alarmsPerPeriod;
	}

	public void setAlarmsPerPeriod(int alarmsPerPeriod) {
		this.alarmsPerPeriod = alarmsPerPeriod;
	}
}
