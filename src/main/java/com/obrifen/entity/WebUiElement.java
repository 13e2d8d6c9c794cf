/*
 * Describes how to locate one UI element: a label text, an element identifier, a CSS class, an id,
 * a name and a strategy string. Each is a JSON-mapped string with no logic beyond reading and
 * assigning it.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class WebUiElement {

	@JsonProperty("labelText")
	private String labelText;
	@JsonProperty("elementIdentifier")
	private String elementIdentifier;
	@JsonProperty("cssClass")
	private String cssClass;
	/**
	 * The key is "iD" with exactly that casing, shared by the field and the getiD/setiD pair.
	 */
	@JsonProperty("iD")
	private String iD;
	@JsonProperty("name")
	private String name;
	/**
	 * The JSON key is "identifierStrategy" while the field and accessors are named
	 * identifierStategy. The annotations on all three bind them to the same key, so all three must
	 * change together if that key is edited.
	 */
	@JsonProperty("identifierStrategy")
	private String identifierStategy;

	/**
	 * 
	 * @return The labelText
	 */
	@JsonProperty("labelText")
	public String getLabelText() {
		return labelText;
	}

	/**
	 * 
	 * @param labelText
	 *            The labelText
	 */
	@JsonProperty("labelText")
	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	@JsonProperty("elementIdentifier")
	public String getElementIdentifier() {
		return elementIdentifier;
	}

	@JsonProperty("elementIdentifier")
	public void setElementIdentifier(String elementIdentifier) {
		this.elementIdentifier = elementIdentifier;
	}

	/**
	 * 
	 * @return The cssClass
	 */
	@JsonProperty("cssClass")
	public String getCssClass() {
		return cssClass;
	}

	/**
	 * 
	 * @param cssClass
	 *            The cssClass
	 */
	@JsonProperty("cssClass")
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * 
	 * @return The iD
	 */
	@JsonProperty("iD")
	public String getiD() {
		return iD;
	}

	/**
	 * 
	 * @param iD
	 *            The iD
	 */
	@JsonProperty("iD")
	public void setiD(String iD) {
		this.iD = iD;
	}

	/**
	 * 
	 * @return The name
	 */
	@JsonProperty("name")
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *            The name
	 */
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("identifierStrategy")
	public String getIdentifierStategy() {
		return identifierStategy;
	}

	@JsonProperty("identifierStrategy")
	public void setIdentifierStategy(String identifierStategy) {
		this.identifierStategy = identifierStategy;
	}

}
