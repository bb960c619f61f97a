/*
 * Handles data messages of type 4103 on the shared worker thread. A message whose command is 1
 * removes its notification and is reported as a statistics event; any other message is handed to
 * the app's data callback. When no callback is passed, process does nothing, so a cancel message
 * is left unhandled too.
 */
package com.heytap.mcssdk.e;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.H33dc6ddd;

import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageProcessor implements MessageProcessor {
    // Message command handled here instead of being passed to the callback.
    private static final int CANCEL_COMMAND = 1;

    // Cancels the message's notification and reports it.
    private void cancelNotification(Context context, DataMessage dataMessage) {
        if (context == null) {
            LogUtil.d(H33dc6ddd._se_v1("").intern());
            return;
        }
        LogUtil.d(H33dc6ddd._se_v1("").intern() + dataMessage.getStatisticsExtra() + H33dc6ddd._se_v1("").intern() + dataMessage.getNotifyID() + H33dc6ddd._se_v1("").intern() + dataMessage.getTaskID());
        ((NotificationManager) context.getSystemService(H33dc6ddd._se_v1("").intern())).cancel(dataMessage.getNotifyID());
        reportStatistics(context, dataMessage);
    }

    // Reports the message as a statistics event keyed by its event id.
    private void reportStatistics(Context context, DataMessage dataMessage) {
        // StatisticUtils.statisticEvent takes a map from event id to messages; here that map holds
        // one entry with a one-element list.
        Map<String, List<DataMessage>> map = new HashMap();
        List<DataMessage> list = new ArrayList();
        list.add(dataMessage);
        map.put(dataMessage.getEventId(), list);
        StatisticUtils.statisticEvent(context, map);
    }


    @Override
    public void process(final Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }
        // Only type 4103 is cast to DataMessage; any other type is passed over.
        if (baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) baseMode;
            if (iDataMessageCallBackService != null) {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The command check runs on the worker thread, after process has already
                        // returned.
                        if (dataMessage.getMsgCommand() == CANCEL_COMMAND) {
                            cancelNotification(context, dataMessage);
                        } else {
                            iDataMessageCallBackService.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}
