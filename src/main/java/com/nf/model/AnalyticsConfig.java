/*
 * A fastjson-mapped rule for an analytics event, with the JSON fields giving the event name, time
 * window, ECPM condition and value lists. From those fields it builds a key name once and caches
 * it, and it lazily parses the Firebase and Singular value lists from their JSON text. SetKeyValue
 * fills the key field and its three derived names from that cached key.
 */
package com.nf.model;

import java.util.List;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.annotation.JSONField;

import app.common.StringUtil;

public class AnalyticsConfig {
	/** 事件Key */
	public transient String EventKey;
	/** 事件Key 的索引 避免每次生成 */
	public transient String EventKeyIdx;
	/** 事件Key */
	public transient String EventSingularKey;
	/** 事件Key 的索引 避免每次生成 */
	public transient String EventSingularKeyIdx;
	
	/**
	 * Null until GetFirebaseList parses a non-empty FirebaseValue; afterwards it is reused.
	 */
	private transient List<Double> mFirebaseList;
	private transient List<Double> mSingularList;
	
	@JSONField(name = "EventName")
	public String EventName;
	@JSONField(name = "TimeType")
	public int TimeType = 0;
	@JSONField(name = "TimeValue")
	public int TimeValue = 0;
	@JSONField(name = "ConditionType")
	public int ConditionType = 0;
	@JSONField(name = "Evaluator")
	public String Evaluator = "";
	@JSONField(name = "FirebaseValue")
	public String FirebaseValue = "";
	@JSONField(name = "SingularValue")
	public String SingularValue = "";
	@JSONField(name = "Status")
	public int Status = 1;

	/**
	 * Builds the key only while EventKey is null or empty, using the shared StringUtil builder,
	 * which is cleared before and after. Example: EventName "ad", TimeType 102 and TimeValue 24
	 * give "adNew24h"; TimeType 101 would give "adDay". For ConditionType 50401, a two-part split
	 * of Evaluator appends the second part, and a four-part split appends "<second>to<fourth>".
	 * Dots become underscores, so "1.5" becomes "1_5", and a closing "e" is added.
	 */
	public String GetEventKey() {
		if (StringUtil.isNullOrEmpty(EventKey)) {
			StringUtil.getBuilder().setLength(0);
			StringUtil.getBuilder().append(EventName);
			if (TimeType == 101) {
				StringUtil.getBuilder().append("Day");
			} else if (TimeType == 102) {
				StringUtil.getBuilder().append("New").append(TimeValue).append("h");
			}
			
			if (ConditionType == 50401) {
				StringUtil.getBuilder().append("Ecpm");
				String[] ecpms = StringUtil.splitOnOperators(Evaluator);
				if (ecpms.length == 2) {
					StringUtil.getBuilder().append(ecpms[1].replace('.', '_'));
				} else if (ecpms.length == 4){
					StringUtil.getBuilder().append(ecpms[1].replace('.', '_'))
								.append("to")
								.append(ecpms[3].replace('.', '_'));
				}
				
				StringUtil.getBuilder().append("e");

				// Evaluator is rewritten only while the key is first built. A second rebuild would
				// turn "#{ecpm}" into "#{#{ecpm}}", so the cached key must not be reset.
				Evaluator = Evaluator.replace("ecpm", "#{ecpm}");
			}
			EventKey = StringUtil.getBuilder().toString();
			StringUtil.getBuilder().setLength(0);
		}
		return EventKey;
	}

	public List<Double> GetFirebaseList() {
		// Parsed once; an empty or null FirebaseValue leaves the list null for callers.
		if (mFirebaseList == null && !StringUtil.isNullOrEmpty(FirebaseValue)) {
			mFirebaseList = JSON.parseArray(FirebaseValue, Double.class);
		}
		return mFirebaseList;
	}

	public List<Double> GetSingularList() {
		if (mSingularList == null && !StringUtil.isNullOrEmpty(SingularValue)) {
			mSingularList = JSON.parseArray(SingularValue, Double.class);
		}
		return mSingularList;
	}

	/**
	 * Example: a key "adDay" yields "adDayIdx", "adDayS" and "adDaySIdx".
	 */
	public void SetKeyValue() {
		EventKey = GetEventKey();
		EventKeyIdx = EventKey + "Idx";
		EventSingularKey = EventKey + "S";
		EventSingularKeyIdx = EventSingularKey + "Idx";
	}
	
}
