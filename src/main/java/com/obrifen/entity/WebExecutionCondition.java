/*
 * Pairs a condition key with a boolean value, bound to the JSON keys conditionKey and
 * conditionValue. The value is false when its key is absent, and because the getter is named
 * getConditionValue, the annotation is what fixes the JSON name.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class WebExecutionCondition {
  
	 @JsonProperty("conditionKey")
	 private String conditionKey;
	 
	 @JsonProperty("conditionValue")
	 private boolean conditionValue;

	 @JsonProperty("conditionKey")
	 public String getConditionKey() {
		 return conditionKey;
	 }

	 @JsonProperty("conditionKey")
	 public void setConditionKey(String conditionKey) {
		 this.conditionKey = conditionKey;
	 }

	 @JsonProperty("conditionValue")
	 public boolean getConditionValue() {
		 return conditionValue;
	 }

	 @JsonProperty("conditionValue") 
	 public void setConditionValue(boolean conditionValue) {
		 this.conditionValue = conditionValue;
	 }
    	 
}
