/*
 * Holds one captured page element as a bag of JSON-mapped properties: its tag, markup, attributes,
 * geometry, state flags, locator strings and a list of nested elements of the same type. Because
 * of that list, a whole element tree can be read from or written to JSON in one pass. Most
 * accessor pairs repeat their field's Jackson key, and the last five pairs rely on bean naming
 * instead. No method does more than read or assign its own field.
 */
package com.obrifen.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Fields have no access modifier, so other classes in the same package can read and assign them
 * directly without calling the setters, and any logic added to a setter would not see those
 * writes.
 */
public class WebPageElement {

	/**
	 * The string in each annotation, not the Java name, is the JSON key. Renaming a field or
	 * method leaves the JSON format unchanged, while editing the annotation text changes which key
	 * is read and written.
	 */
	@JsonProperty("tagName")
	String tagName;

	@JsonProperty("baseURI")
	String baseURI;

	@JsonProperty("clientId")
	String clientId;

	@JsonProperty("clientName")
	String clientName;

	@JsonProperty("innerHTML")
	String innerHTML;

	@JsonProperty("cssClass")
	String cssClass;

	@JsonProperty("clientType")
	String clientType;

	@JsonProperty("clientRole")
	String clientRole;

	@JsonProperty("clientSrc")
	String clientSrc;

	@JsonProperty("clientHref")
	String clientHref;

	@JsonProperty("clientAlt")
	String clientAlt;

	@JsonProperty("clientValue")
	String clientValue;

	@JsonProperty("clientFor")
	String clientFor;
	
	@JsonProperty("clientPlaceHolder")
	String clientPlaceHolder;

	@JsonProperty("formAction")
	String formAction;

	@JsonProperty("formMethod")
	String formMethod;

	/**
	 * The four geometry values are primitive doubles. When the JSON omits them they stay 0.0
	 * rather than null, so a real 0.0 cannot be told apart from an absent value.
	 */
	@JsonProperty("clientHeight")
	double clientHeight;

	@JsonProperty("clientWidth")
	double clientWidth;

	@JsonProperty("clientTop")
	double clientTop;

	@JsonProperty("clientLeft")
	double clientLeft;

	/**
	 * The state flags use the Boolean wrapper, so each one is true, false, or null when the key
	 * was absent or sent as null.
	 */
	@JsonProperty("isVisible")
	Boolean isVisible;

	@JsonProperty("isSelected")
	Boolean isSelected;

	/**
	 * The key is spelled "isEnbled" here and in both accessors, and incoming JSON must use that
	 * exact spelling to fill this field.
	 */
	@JsonProperty("isEnbled")
	Boolean isEnbled;

	@JsonProperty("identifier")
	String identifier;

	@JsonProperty("xPath")
	String xPath;

	@JsonProperty("displayName")
	String displayName;

	@JsonProperty("isChild")
	Boolean isChild;

	/**
	 * Each child is itself a full WebPageElement, so the JSON nests recursively to any depth. The
	 * list is null when the key is absent, and the getter returns the stored list itself, so a
	 * caller that changes it changes this element.
	 */
	@JsonProperty("elementChildren")
	List<WebPageElement> elementChildren;

	@JsonProperty("testTask")
	TestTask testTask;

	@JsonProperty("isMissing")
	Boolean isMissing;

	@JsonProperty("tagName")
	public String getTagName() {
		return tagName;
	}

	@JsonProperty("tagName")
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@JsonProperty("baseURI")
	public String getBaseURI() {
		return baseURI;
	}

	@JsonProperty("baseURI")
	public void setBaseURI(String baseURI) {
		this.baseURI = baseURI;
	}

	@JsonProperty("clientId")
	public String getClientId() {
		return clientId;
	}

	@JsonProperty("clientId")
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@JsonProperty("clientName")
	public String getClientName() {
		return clientName;
	}

	@JsonProperty("clientName")
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@JsonProperty("innerHTML")
	public String getInnerHTML() {
		return innerHTML;
	}

	@JsonProperty("innerHTML")
	public void setInnerHTML(String innerHTML) {
		this.innerHTML = innerHTML;
	}

	@JsonProperty("cssClass")
	public String getCssClass() {
		return cssClass;
	}

	@JsonProperty("cssClass")
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	@JsonProperty("clientType")
	public String getClientType() {
		return clientType;
	}

	@JsonProperty("clientType")
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	@JsonProperty("clientRole")
	public String getClientRole() {
		return clientRole;
	}

	@JsonProperty("clientRole")
	public void setClientRole(String clientRole) {
		this.clientRole = clientRole;
	}

	@JsonProperty("clientSrc")
	public String getClientSrc() {
		return clientSrc;
	}

	@JsonProperty("clientSrc")
	public void setClientSrc(String clientSrc) {
		this.clientSrc = clientSrc;
	}

	@JsonProperty("clientHref")
	public String getClientHref() {
		return clientHref;
	}

	@JsonProperty("clientHref")
	public void setClientHref(String clientHref) {
		this.clientHref = clientHref;
	}

	@JsonProperty("clientAlt")
	public String getClientAlt() {
		return clientAlt;
	}

	@JsonProperty("clientAlt")
	public void setClientAlt(String clientAlt) {
		this.clientAlt = clientAlt;
	}

	@JsonProperty("clientValue")
	public String getClientValue() {
		return clientValue;
	}

	@JsonProperty("clientValue")
	public void setClientValue(String clientValue) {
		this.clientValue = clientValue;
	}

	@JsonProperty("clientFor")
	public String getClientFor() {
		return clientFor;
	}

	@JsonProperty("clientFor")
	public void setClientFor(String clientFor) {
		this.clientFor = clientFor;
	}
	
	@JsonProperty("clientPlaceHolder")
	public String getClientPlaceHolder() {
		return clientPlaceHolder;
	}

	@JsonProperty("clientPlaceHolder")
	public void setClientPlaceHolder(String clientPlaceHolder) {
		this.clientPlaceHolder = clientPlaceHolder;
	}

	@JsonProperty("formAction")
	public String getFormAction() {
		return formAction;
	}

	@JsonProperty("formAction")
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	@JsonProperty("formMethod")
	public String getFormMethod() {
		return formMethod;
	}

	@JsonProperty("formMethod")
	public void setFormMethod(String formMethod) {
		this.formMethod = formMethod;
	}

	@JsonProperty("clientHeight")
	public double getClientHeight() {
		return clientHeight;
	}

	@JsonProperty("clientHeight")
	public void setClientHeight(double clientHeight) {
		this.clientHeight = clientHeight;
	}

	@JsonProperty("clientWidth")
	public double getClientWidth() {
		return clientWidth;
	}

	@JsonProperty("clientWidth")
	public void setClientWidth(double clientWidth) {
		this.clientWidth = clientWidth;
	}

	@JsonProperty("clientTop")
	public double getClientTop() {
		return clientTop;
	}

	@JsonProperty("clientTop")
	public void setClientTop(double clientTop) {
		this.clientTop = clientTop;
	}

	@JsonProperty("clientLeft")
	public double getClientLeft() {
		return clientLeft;
	}

	@JsonProperty("clientLeft")
	public void setClientLeft(double clientLeft) {
		this.clientLeft = clientLeft;
	}

	@JsonProperty("isVisible")
	public Boolean getIsVisible() {
		return isVisible;
	}

	@JsonProperty("isVisible")
	public void setIsVisible(Boolean isVisible) {
		this.isVisible = isVisible;
	}

	@JsonProperty("isSelected")
	public Boolean getIsSelected() {
		return isSelected;
	}

	@JsonProperty("isSelected")
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	@JsonProperty("isEnbled")
	public Boolean getIsEnbled() {
		return isEnbled;
	}

	@JsonProperty("isEnbled")
	public void setIsEnbled(Boolean isEnbled) {
		this.isEnbled = isEnbled;
	}

	/**
	 * The lowercase x after "get" keeps this pair tied to the xPath field, and the annotation
	 * fixes the key as "xPath" whatever bean naming would make of it.
	 */
	@JsonProperty("xPath")
	public String getxPath() {
		return xPath;
	}

	@JsonProperty("xPath")
	public void setxPath(String xPath) {
		this.xPath = xPath;
	}

	@JsonProperty("elementChildren")
	public List<WebPageElement> getElementChildren() {
		return elementChildren;
	}

	@JsonProperty("elementChildren")
	public void setElementChildren(List<WebPageElement> elementChildren) {
		this.elementChildren = elementChildren;
	}

	/**
	 * This and the remaining accessors carry no annotation. Jackson matches them to properties by
	 * bean naming (getIdentifier to "identifier", getIsChild to "isChild"), which agrees with the
	 * keys annotated on the fields above.
	 */
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Boolean getIsChild() {
		return isChild;
	}

	public void setIsChild(Boolean isChild) {
		this.isChild = isChild;
	}

	public TestTask getTestTask() {
		return testTask;
	}

	public void setTestTask(TestTask testTask) {
		this.testTask = testTask;
	}

	public Boolean getIsMissing() {
		return isMissing;
	}

	public void setIsMissing(Boolean isMissing) {
		this.isMissing = isMissing;
	}

}
