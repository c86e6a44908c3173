package com.common.sdk.base.util;

import com.common.sdk.base.data.LogEventConfig;
import com.common.sdk.base.model.LogModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * JSON for the event log: an event's parameters, and a batch of events to upload.
 */
public class LogModelUtil {

    /** The parameters as a JSON object; none gives "". */
    public static String LogModelDataToJson(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        return new JSONObject(data).toString();
    }

    /**
     * The batch as a JSON array, one object per event keyed by the event table's column names; an
     * event's parameters are nested as an object.
     */
    public static String LogModelListToJson(ArrayList<LogModel> list) {
        JSONArray array = new JSONArray();
        try {
            for (LogModel model : list) {
                JSONObject item = new JSONObject();
                item.put(LogEventConfig.COLUMN_NAME, model.getName());
                item.put(LogEventConfig.COLUMN_START, model.getStartTime());
                item.put(LogEventConfig.COLUMN_TIMING, model.getTimingTime());
                item.put(LogEventConfig.COLUMN_SEND, model.getSendTime());
                if (model.getData() != null && !model.getData().isEmpty()) {
                    item.put(LogEventConfig.COLUMN_PARAM, new JSONObject(model.getData()));
                }
                array.put(item);
            }
        } catch (JSONException e) {
            // Parameters are written by LogModelDataToJson, so they always parse.
        }
        return array.toString();
    }
}
