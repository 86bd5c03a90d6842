package com.nf.model;

import annotation.JsonField;

/**
 * JSON-mapped parameter; field names match the JSON keys.
 */
public class NFParamType {
	@JsonField(name = "Value")
	public String Value;
	@JsonField(name = "Type")
	public int Type;
}
