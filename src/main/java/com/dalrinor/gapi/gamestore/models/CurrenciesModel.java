package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import org.w3c.dom.Element;

public class CurrenciesModel
{
	private String currency;

	private long value;

	public CurrenciesModel(Element itemElement)
	{
		if (itemElement != null)
		{
			currency = itemElement.getAttribute("currency");
			value = XMLParserUtil.getLongValue(itemElement, "value");
		}
	}

	/**
	 * @return the currency
	 */
	public String getCurrency()
	{
		return currency;
	}

	/**
	 * @param currency
	 *            the currency to set
	 */
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	/**
	 * @return the value
	 */
	public long getvalue()
	{
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setvalue(long value)
	{
		this.value = value;
	}

}
