/*
 * Serializable bean passed as the "data" extra to BetLogTotalActivity. That screen takes the
 * product id for its title, column titles and response filter, and uses the four strings as
 * spinner defaults.
 */
package com.cylelio.android.libued.business.betlog;

import java.io.Serializable;

/**
 * The range and product that the bet log hands to the records screen: dates "yyyy-MM-dd", times
 * "HH:00".
 */
public class BetLogParam implements Serializable
{
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	/**
	 * Stays 0 when never set.
	 */
	private int productId;

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public int getProductId()
	{
		return productId;
	}

	public void setProductId(int productId)
	{
		this.productId = productId;
	}
}
