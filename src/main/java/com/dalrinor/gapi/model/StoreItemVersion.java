package com.dalrinor.gapi.model;

import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One float per store category, read from the first storeItemVersion element.
 */
public class StoreItemVersion {
	/**
	 * Stored as float, so values that differ only in trailing zeros, such as 1.10 and 1.1, cannot
	 * be told apart, and long decimals lose precision.
	 */
	private float jobs;
	private float currency;
	private float decorations ;
	private float roads ;
	private float factories ;
	private float residentials ;
	private float funBuildings ;
	private float expand;

	
	/**
	 * xmlParser must not be null.
	 */
	public StoreItemVersion(XMLParser xmlParser){
		NodeList nodes = xmlParser.getDocument().getElementsByTagName("storeItemVersion");		
		Element line = (Element) nodes.item(0);
		
		// Assignment order differs from field order. Each key is read on its own, so the order
		// does not matter.
		this.jobs = XMLParserUtil.getFlooatValue(line, "jobs");
		this.currency = XMLParserUtil.getFlooatValue(line, "currency");
		// Key is "funbuildings", all lowercase, though the field is camelCase.
		this.funBuildings = XMLParserUtil.getFlooatValue(line, "funbuildings");
		this.residentials = XMLParserUtil.getFlooatValue(line, "residentials");
		this.factories = XMLParserUtil.getFlooatValue(line, "factories");
		this.roads = XMLParserUtil.getFlooatValue(line, "roads");
		this.decorations = XMLParserUtil.getFlooatValue(line, "decorations");
		this.expand = XMLParserUtil.getFlooatValue(line, "expand");
	}

	/**
	 * @param jobs the jobs to set
	 */
	public void setJobs(float jobs) {
		this.jobs = jobs;
	}
	/**
	 * @return the jobs
	 */
	public float getJobs() {
		return jobs;
	}
	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(float currency) {
		this.currency = currency;
	}
	/**
	 * @return the currency
	 */
	public float getCurrency() {
		return currency;
	}
	/**
	 * @param decorations the decorations to set
	 */
	public void setDecorations(float decorations) {
		this.decorations = decorations;
	}
	/**
	 * @return the decorations
	 */
	public float getDecorations() {
		return decorations;
	}
	/**
	 * @param roads the roads to set
	 */
	public void setRoads(float roads) {
		this.roads = roads;
	}
	/**
	 * @return the roads
	 */
	public float getRoads() {
		return roads;
	}
	/**
	 * @param factories the factories to set
	 */
	public void setFactories(float factories) {
		this.factories = factories;
	}
	/**
	 * @return the factories
	 */
	public float getFactories() {
		return factories;
	}
	/**
	 * @param residentials the residentials to set
	 */
	public void setResidentials(float residentials) {
		this.residentials = residentials;
	}
	/**
	 * @return the residentials
	 */
	public float getResidentials() {
		return residentials;
	}
	/**
	 * @param funBuildings the funBuildings to set
	 */
	public void setFunBuildings(float funBuildings) {
		this.funBuildings = funBuildings;
	}
	/**
	 * @return the funBuildings
	 */
	public float getFunBuildings() {
		return funBuildings;
	}
	/**
	 * @param expand the expand to set
	 */
	public void setExpand(float expand) {
		this.expand = expand;
	}
	/**
	 * @return the expand
	 */
	public float getExpand() {
		return expand;
	}
	

}
