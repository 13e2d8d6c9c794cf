/*
 * Holds one step's action name, its input value and the fields that locate its element (identifier
 * strategy, id, class name, XPath, tag name) as independent mutable strings. All of them start as
 * null, and nothing here checks that the locator the strategy names has been set.
 */
package com.obrifen.wrapper.desktopweb;

/**
 * Parameters of one step handed to SeleniumDesktopWebAPI.testStepExecuter: the action, its input
 * value and how to find the element it acts on.
 */
public class WDWebParams {

	private String action;
	private String value;
	private String identifierStategy;
	/**
	 * ID, className, xpath and tagName are separate alternatives; each stays null unless it is
	 * set.
	 */
	private String ID;
	private String className;
	private String xpath;
	private String tagName;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIdentifierStategy() {
		return identifierStategy;
	}

	public void setIdentifierStategy(String identifierStategy) {
		this.identifierStategy = identifierStategy;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public String getTagName() {
		return tagName;
	}
}
