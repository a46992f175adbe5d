package com.zensara.newguide.bean;

import java.util.Set;

/**
 * Products applied for on one day: time of the first save, data the product ids.
 */
public class LocalApplyProdBean {
    private long time;
    private Set<String> data;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Set<String> getData() {
        return data;
    }

    public void setData(Set<String> data) {
        this.data = data;
    }
}
