/*
 * Adherence summary for one medication: name, dosage, frequency, percent taken and an array of
 * daily Report entries. It implements Serializable with a fixed version id. The constructor sets
 * fields through the setters and leaves takeAsNeeded at 0.
 */
package com.jaldero.cmn;

import java.io.Serializable;

public class TrackingReport implements Serializable
{

    private static final long serialVersionUID = 2281450444872581738L;


    /**
     * Java serialization uses the field names, so the stored names are fequency and report even
     * though the accessors say Frequency and Reports.
     */
    private String name, dosage, fequency;
	private long id;
	private int percentTaken, takeAsNeeded;
	private Report[] report;


	public TrackingReport()
	{

	}

	/**
	 * Fills every field except takeAsNeeded, which keeps its default of 0.
	 */
	public TrackingReport( long id, String name, String dosage, String frequency, Report[] reports, int percentTaken) {
		setId(id);
		setName(name);
		setDosage(dosage);
		setFrequency(frequency);
		setReports(reports);
		setPercentTaken(percentTaken);
	}

	public Report[] getReports()
	{
		return report;
	}

	/**
	 * Stores the array reference as passed, so later changes to that array show through
	 * getReports.
	 */
	public void setReports(Report[] rreport)
	{
		this.report = rreport;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getDosage()
	{
		return dosage;
	}

	public void setDosage(String quantity)
	{
		this.dosage = quantity;
	}

	public String getFrequency()
	{
		return fequency;
	}

	public void setFrequency(String frequency)
	{
		this.fequency = frequency;
	}

	public int getPercentTaken()
	{
		return percentTaken;
	}

	public void setPercentTaken(int percentTaken)
	{
		this.percentTaken = percentTaken;
	}

	public int getTakeAsNeeded() {
		return takeAsNeeded;
	}

	public void setTakeAsNeeded(int takeAsNeeded) {
		this.takeAsNeeded = takeAsNeeded;
	}
}
