/*
 * Serializable holder for one task's outcome: an Action, an untyped value, a time, two counts and
 * a status text; safe starts true, and the rest start null or 0.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

import com.valtazo.security.master.booster.scan.TaskBase.Action;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TaskResult implements Serializable {

    public Action action;
    public Object value;
    public long timestamp;
    public int size;
    public int itemCount;
    public boolean safe = true;
    public String statusText;


    @Override
    public String toString() {
        return "";
    }

}
