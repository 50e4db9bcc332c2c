/*
 * Pacing config for one openId, unchangeable once built. The no-arg defaults describe an
 * unconfigured ad: no interval or blank time, no daily cap, ads on, always shown, no delay.
 */
package com.dalvilix.wd.wrapper;

/**
 * 广告开关数据中一个openId的配置(assets/wd_switch.json)
 */
public class AdBean {
    /** 展示间隔(s) */
    private int interval = 0;
    /** 初始化后的空白时间(s) */
    private long blankTime = 0;
    /** 每日展示上限，-1表示不限 */
    private int showLimit = -1;
    /** 是否免广告 */
    private boolean free = false;
    /** 展示概率(0~1) */
    private float showRate = 1;
    /** 延迟加载时间(ms) */
    private int delayTime = 0;

    public AdBean() {
    }

    /**
     * Arguments come in the order BaseWrapper.loadAdBean reads the JSON keys; nothing is
     * range-checked, so a showRate above 1 acts like 1 and a negative one blocks every show.
     */
    public AdBean(int interval, long blankTime, int showLimit, boolean free, float showRate, int delayTime) {
        this.interval = interval;
        this.blankTime = blankTime;
        this.showLimit = showLimit;
        this.free = free;
        this.showRate = showRate;
        this.delayTime = delayTime;
    }

    public int getInterval() {
        return interval;
    }

    public long getBlankTime() {
        return blankTime;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public boolean isFree() {
        return free;
    }

    public float getShowRate() {
        return showRate;
    }

    public int getDelayTime() {
        return delayTime;
    }
}
