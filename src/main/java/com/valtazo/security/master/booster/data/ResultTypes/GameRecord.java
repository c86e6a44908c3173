/*
 * Plain record with a nullable Long id, two strings and a long time value, read and written only
 * through its getters and setters.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

public class GameRecord {

    /**
     * A Long rather than a long, so it can hold null, while startTime is a primitive that defaults
     * to 0.
     */
    private Long sessionId;
    private String title;
    private String url;
    private long startTime;

    public GameRecord(Long sessionId, String title, String url, long startTime) {
        this.sessionId = sessionId;
        this.title = title;
        this.url = url;
        this.startTime = startTime;
    }

    /**
     * Leaves every field null or 0 for the setters to fill in.
     */
    public GameRecord() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }
}
