/*
 * fastjson bean holding a string value, a request count and a delay.
 */
package com.nf.model;

import com.alibaba.fastjson.annotation.JSONField;

public class NFParamAd {
	@JSONField(name = "Value")
	public String Value;

	@JSONField(name = "Requests")
	public int Requests;

	@JSONField(name = "Delay")
	public double Delay;
}
