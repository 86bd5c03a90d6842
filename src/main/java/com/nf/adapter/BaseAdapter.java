/*
 * Gives adapters a shared set of empty lifecycle and SDK hooks to override, along with fields for
 * the activity, a JSON parameter object, an init flag and a channel suffix.
 */
package com.nf.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.common.StringUtil;

public class BaseAdapter extends DebugLogBase {


    protected JSONObject mParaObject;
    protected boolean isInit = false;

    protected String mParameterChannel = "";
    private String mParameter = "";

    protected Activity mActivity;

    public Activity GetActivity() {
        return mActivity;
    }

    /**
     * Builds the suffix once by prefixing an underscore, so channel "gp" gives "_gp". The result
     * is never empty afterwards, so later changes to mParameterChannel are not picked up.
     */
    protected String GetParameterChannel() {
        if (StringUtil.isNullOrEmpty(mParameter)) {
            mParameter = "_" + mParameterChannel;
        }
        return mParameter;
    }

    public JSONObject ParaObject() {
        return mParaObject;
    }

    public void Init(Activity activity) {

    }

    public void Init(Application theApp) {

    }

    public void onResume() {

    }

    protected void Init() {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onResume(Bundle savedInstanceState) {
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    public void myHandleMessage(Message msg) {
    }

    public void handlePushData(boolean isOperationActive) {
    }

    public void initSdk() {
    }

    @Deprecated
    public void initApplication(Application theApp) {
    }

}
