package com.nf.jni;

import android.annotation.SuppressLint;
import android.app.Activity;

import app.common.EventBundle;

/**
 * 代理类，用于转发jni事件
 */
public class SdkDelegate {
	/**
	 * The delegate and activity are static and live until replaced.
	 */
	@SuppressLint("StaticFieldLeak")
	static SdkDelegate m_delegate = null;
	@SuppressLint("StaticFieldLeak")
	public static Activity mActivity;

    /**
     * 单件模式，获取代理
     * 
     * @return 代理引用
     */
    public static SdkDelegate getDelegate(){
    	return m_delegate;
    }
    
    /**
     * 设置代理
     * 
     * @param dlgt 需要设置的代理
     */
    public void setDelegate(SdkDelegate dlgt, Activity activity){
    	SdkDelegate.m_delegate = dlgt;
		SdkDelegate.mActivity = activity;
    }
    
    /**
     * Every method here is a no-op default that a subclass overrides; the string ones return an
     * empty string.
     */
    public void InitSdk(int adStrategyId) { }
    
    /**
     * 对应jni接口的customMethodByString
     * 
     * @param event 事件
     * @param message 参数
     * @return 返回值
     */
    public String customMethodByString(String event, String message){
    	return "";
    }
    
    /**
     * 对应jni接口的customMethodByString
     * 
     * @param event 事件
     * @param message 参数
     * @param tokenStr token
     * @return 返回值
     */
    public String customMethodByString(String event, String message, String tokenStr){
    	return "";
    }
    
    /**
     * 对应jni接口的customMethod
     * @param event 事件
     * @param message 参数
     */
    public void customMethod(String event, String message){
    	
    }
    
    public void customMethod(String event, String message, String tokenStr) { }

    public void onEventCount(String event, EventBundle eventBundle){

    }
    
    public void UnitySendMessage(String gameObjectName, String functionName, String message) {
    	
    }
    
    /**
     * 获取排行榜ID
     * @param boardId 排行榜类型
     * @return 排行榜ID
     */
    public String getLeaderBoardId(int boardId) {
    	return "";
    }

	public void toPay(int id, int flag) {

	}
}
