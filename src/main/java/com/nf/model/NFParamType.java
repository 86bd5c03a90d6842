/*
 * fastjson bean pairing a string value with an integer type.
 */
package com.nf.model;

import com.alibaba.fastjson.annotation.JSONField;

public class NFParamType {
	@JSONField(name = "Value")
	public String Value;
	@JSONField(name = "Type")
	public int Type;
}
