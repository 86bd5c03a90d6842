/*
 * Base bean whose toString serialises the object with fastjson, and whose toJSString is that same
 * text with every double quote turned into a single quote.
 */
package com.nf.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.annotation.JSONField;

/** bean 基线 */
public class ModelBase {
	/** JSON 字符串，" 转 ' */
	@JSONField(serialize = false)
	@NonNull
	public String toJSString(){
		// Example: {"a":"b"} becomes {'a':'b'}; quotes inside values are swapped too.
		return toString().replace("\"", "'");
	}

	/** JSON 字符串 */
	@JSONField(serialize = false)
	@NonNull
	@Override
	public String toString(){
		return JSON.toJSONString(this);
	}
}
