package com.common.sdk.base.model;

/**
 * One logged event, as stored in the event table: start and send times in seconds, the timed
 * length for timed events, the parameters as JSON, and the upload state.
 */
public class LogModel {
    private int id;
    private String name;
    private long startTime;
    private boolean timing;
    private long timingTime;
    private long sendTime;
    private String data;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTiming(boolean timing) {
        this.timing = timing;
    }

    public long getTimingTime() {
        return timingTime;
    }

    public void setTimingTime(long timingTime) {
        this.timingTime = timingTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
