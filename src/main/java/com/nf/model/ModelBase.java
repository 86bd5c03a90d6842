package com.nf.model;

import androidx.annotation.NonNull;

import json.JsonUtil;

import annotation.JsonField;

/** bean 基线 */
public class ModelBase {
	/** JSON 字符串，" 转 ' */
	@JsonField(serialize = false)
	@NonNull
	public String toJSString(){
		// Swaps every double quote for a single quote, including any inside values.
		return toString().replace("\"", "'");
	}

	/** JSON 字符串 */
	@JsonField(serialize = false)
	@NonNull
	@Override
	public String toString(){
		return JsonUtil.toJson(this);
	}
}
