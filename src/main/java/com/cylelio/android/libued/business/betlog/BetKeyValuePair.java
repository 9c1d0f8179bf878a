/*
 * Holds a display name and a string code as a serializable bean that can go into intent extras.
 */
package com.cylelio.android.libued.business.betlog;

import java.io.Serializable;

/**
 * A shown name and the code or type behind it (a date code, an hour code, a product id, or the
 * value type "string" / "money" / "date" of a bet log value).
 */
public class BetKeyValuePair implements Serializable
{
	private String name;
	private String code;

	public BetKeyValuePair()
	{
	}

	public BetKeyValuePair(String name, String code)
	{
		this.name = name;
		this.code = code;
	}

	public BetKeyValuePair(String name, int code)
	{
		// Stores the number as its decimal text, e.g. 7 becomes "7".
		this(name, code + "");
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
}
