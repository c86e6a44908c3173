/*
 * Checks that LogModelListToJson turns a list of events into a JSON array in list order. Each
 * entry carries the name, the start time under "start_time", the send time under "send", and the
 * parameter map nested as an object under "param". An event whose data came from a null map must
 * have no "param" key at all.
 */
package com.common.sdk.base.util;

import static org.junit.Assert.assertEquals;

import com.common.sdk.base.model.LogModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class LogModelUtilTest {

    @Test
    public void batchHoldsEachEventWithItsParametersNested() throws Exception {
        LogModel model = new LogModel();
        model.setName("scan");
        model.setStartTime(990);
        model.setSendTime(995);
        model.setData(LogModelUtil.LogModelDataToJson(Collections.singletonMap("result", "clean")));
        LogModel plain = new LogModel();
        plain.setName("boost");
        // Null parameters still go through LogModelDataToJson, and that output is the one that
        // must leave "param" out.
        plain.setData(LogModelUtil.LogModelDataToJson(null));
        ArrayList<LogModel> list = new ArrayList<>();
        list.add(model);
        list.add(plain);

        JSONArray batch = new JSONArray(LogModelUtil.LogModelListToJson(list));

        assertEquals(2, batch.length());
        JSONObject first = batch.getJSONObject(0);
        assertEquals("scan", first.getString("name"));
        assertEquals(990, first.getLong("start_time"));
        assertEquals(995, first.getLong("send"));
        assertEquals("clean", first.getJSONObject("param").getString("result"));
        assertEquals(false, batch.getJSONObject(1).has("param"));
    }
}
