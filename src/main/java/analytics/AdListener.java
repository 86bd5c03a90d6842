package analytics;

import android.os.Bundle;

import com.nf.adapter.BaseAdapter;

import app.common.EventBundle;

/**
 * Base for analytics adapters; every callback is a no-op and readiness comes only from the ready
 * field, so subclasses override just the hooks they use.
 */
public class AdListener extends BaseAdapter {
    protected boolean ready;

    /**
     * 判断分析服务是否可用，可以覆盖。
     *
     * @return 分析服务是否就绪
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 远端配置读入完毕时触发
     *
     * @param config 配置
     */
    public void onConfigLoaded(com.alibaba.fastjson.JSONObject config){}

    /**
     * 当产生一个自定义事件时触发，以及埋点点位
     *
     * @param event  事件名称
     * @param record 事件消息
     */
    public void onEventRecord(String event, EventBundle record) {
        // do nothing
    }

    /**
     * Called from EventTracker.dispatchEvent for kind 2 events, with only the event name.
     */
    public void onSingularEvent(String event){
        // do nothing
    }

    public void onFirebaseEvent(String event,Bundle bundle){
        // do nothing
    }

    /**
     * 设置用户属性
     */
    public void setUserProperty(String key, String value) {
        // do nothing
    }
}
