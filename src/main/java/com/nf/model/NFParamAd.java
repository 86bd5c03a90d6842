package com.nf.model;

import annotation.JsonField;

/**
 * JSON-mapped parameter; field names match the JSON keys.
 */
public class NFParamAd {
	@JsonField(name = "Value")
	public String Value;

	@JsonField(name = "Requests")
	public int Requests;

	@JsonField(name = "Delay")
	public double Delay;
}
