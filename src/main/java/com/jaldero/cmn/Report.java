/*
 * One dated entry with counts of doses taken and missed; it keeps the date as a long and does no
 * checks.
 */
package com.jaldero.cmn;

public class Report
{
	private long date;
	private int taken, missed;


	public Report()
	{
	}

	public Report( long date, int taken, int missed )
	{
		this.date = date;
		this.taken = taken;
		this.missed = missed;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	public int getMissed()
	{
		return missed;
	}

	public void setMissed( int missed)
	{
		this.missed = missed;
	}

	public int getTaken()
	{
		return taken;
	}

	public void setTaken( int taken)
	{
		this.taken = taken;
	}

}
