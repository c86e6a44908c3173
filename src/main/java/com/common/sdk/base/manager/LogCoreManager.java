/*
 * Buffers logged events and triggers uploads of the stored ones. onLogEvent inserts each event
 * into the database on a new thread, then posts it to FlushHandler, which runs on the looper of
 * the thread that built the manager. The handler counts buffered events and flushes at 10 events
 * or after 30 seconds with no new event. A flush ignores what is in the buffer: it clears it and
 * calls reissueLogEvent, which drops sent rows, marks new rows pending and uploads every pending
 * row through SendLogManager. onSuccessRequest then marks the pending rows as sent.
 */
package com.common.sdk.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.model.LogModel;
import com.common.sdk.base.util.AppUtils;
import com.common.sdk.base.util.LogModelUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LogCoreManager implements
        SendLogManager.OnSendLogEventListener {
    private static final String CLASS_NAME = "EventLogger";
    private static final String LOG_TAG = "CommonSDK";

    private static final int MSG_IDLE_FLUSH = 0;
    private static final int MSG_EVENT_LOGGED = 1;

    /**
     * 30,000 ms of quiet after the last logged event before a flush.
     */
    private final long DELAY_LOG_TIME = 30 * 1000;
    /**
     * The tenth buffered event triggers a flush at once.
     */
    private final long MAX_BUFFERED_EVENTS = 10;

    private static LogCoreManager manager;
    private LogEventDbManager logEventDbManager;
    private Context mContext;
    private ArrayList<LogModel> bufferedEvents;
    private SendLogManager sendLogManager;
    /**
     * Static, and set by the constructor, which getManager runs once per process.
     */
    private static FlushHandler handler;

    /**
     * Ends with a reissue, so rows left new or pending by an earlier run are uploaded at startup.
     */
    private LogCoreManager(Context context) {
        mContext = context;
        bufferedEvents = new ArrayList<>();
        handler = new FlushHandler(this);
        logEventDbManager  = LogEventDbManager.getManager(mContext);
        sendLogManager = new SendLogManager(mContext);
        sendLogManager.setListener(this);
        reissueLogEvent(context);
    }

    /**
     * Double-checked creation: the context of the first call is kept and later contexts are
     * ignored.
     */
    protected static LogCoreManager getManager(Context context) {
        if (manager == null) {
            synchronized (LogCoreManager.class) {
                if (manager == null) {
                    manager = new LogCoreManager(context);
                }
            }
        }
        return manager;
    }

    protected void reissueLogEvent(Context context) {
        if (AppUtils.isMainProcess(context)) {
            // Only the main process uploads, and only while the "key_is_send" preference is false;
            // other processes only insert rows.
            if (!ContentManager.getManager(context).getBoolean("key_is_send", false)) {
                if (logEventDbManager == null) {
                    logEventDbManager  = LogEventDbManager.getManager(context);
                }
                // The order matters: delete rows marked '1', turn '0' into '2', then read every
                // '2' row. Rows still at '2' after a failed upload go out again with the new ones;
                // for example, rows in the states 0, 0 and 2 become 2, 2 and 2, and all three are
                // sent.
                logEventDbManager.deleteSendSuccessEvent();
                logEventDbManager.updateNeedSendData();
                ArrayList<LogModel> needSendDataList = logEventDbManager.queryWillSend();
                // With no pending rows, no request is made.
                if (needSendDataList.size()>0) {
                    sendEvents(needSendDataList);
                }
            }
        }

    }

    protected void onLogEvent(final LogModel model) {
        //耗时操作，放在子线程来做
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Inserting before posting means the row already exists as '0' when the flush it
                // triggers marks new rows pending.
                logEventDbManager.insertData(model);
                Message message = new Message();
                message.what = MSG_EVENT_LOGGED;
                message.obj = model;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Serializes the list to JSON, hands it to SendLogManager for the HTTP upload, and then
     * empties the caller's list.
     */
    private void sendEvents(ArrayList<LogModel> dataList) {
        String json = LogModelUtil.LogModelListToJson(dataList);
        sendLogManager.sendLogOfHttp(json);
        dataList.clear();
    }

    /**
     * The buffer only counts events; the upload reads their content back from the database.
     */
    private void sendEvents() {
        bufferedEvents.clear();
        reissueLogEvent(mContext);
    }

    /**
     * Marks every pending '2' row as '1', so the next reissue deletes them.
     */
    @Override
    public void onSuccessRequest() {
        //请求成功的时候就更新一下，要发送成功的字段，便于下次进行过滤
        logEventDbManager.updateSendSuccess();
    }

    /**
     * Rows stay at '2', so the next reissue sends them again.
     */
    @Override
    public void onErrorRequest() {
        //发送失败，会继续保存到下次发送
    }

    private static class FlushHandler extends Handler {
        /**
         * A soft reference lets the manager be collected under memory pressure; after that, every
         * message is ignored.
         */
        SoftReference<LogCoreManager> softReference;

        FlushHandler(LogCoreManager manager) {
            softReference = new SoftReference<LogCoreManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (softReference.get() != null) {
                switch (msg.what) {
                    case MSG_EVENT_LOGGED:
                        softReference.get().bufferedEvents.add((LogModel) msg.obj);
                        // Reaching 10 cancels the pending idle flush and flushes at once;
                        // otherwise the 30-second timer restarts. Events spaced less than 30
                        // seconds apart therefore flush only when the tenth arrives.
                        if (softReference.get().bufferedEvents.size() >= softReference.get().MAX_BUFFERED_EVENTS) {
                            handler.removeMessages(MSG_IDLE_FLUSH);
                            softReference.get().sendEvents();
                        } else {
                            handler.removeMessages(MSG_IDLE_FLUSH);
                            handler.sendEmptyMessageDelayed(MSG_IDLE_FLUSH, softReference.get().DELAY_LOG_TIME);
                        }
                        break;
                    case MSG_IDLE_FLUSH:
                        softReference.get().sendEvents();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static void showLog(String log) {
    }
}
