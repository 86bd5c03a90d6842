package com.nf.model;

import annotation.JsonField;

/**
 * JSON-mapped parameter; field names match the JSON keys.
 */
public class NFParamIdx {
	@JsonField(name = "Value")
	public String Value;
	@JsonField(name = "Idx")
	public int Idx;
}
