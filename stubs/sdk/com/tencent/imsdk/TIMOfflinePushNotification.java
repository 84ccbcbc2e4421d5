package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Stand-in for the Tencent IM SDK (TIM): a message that reached a user who was not logged in.
 * doNotify posts it as a system notification that opens the app.
 */
public class TIMOfflinePushNotification {
    private static final String CHANNEL_ID = "tim_offline_push";

    private String senderIdentifier;
    private String content;
    private TIMGroupReceiveMessageOpt opt;

    TIMOfflinePushNotification(TIMMessage message, TIMGroupReceiveMessageOpt opt) {
        this.senderIdentifier = message.getSender();
        this.opt = opt;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        this.content = text.toString();
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return opt;
    }

    public String getSenderIdentifier() {
        return senderIdentifier;
    }

    public String getContent() {
        return content;
    }

    public void doNotify(Context context, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(iconRes)
                .setContentTitle(senderIdentifier)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(senderIdentifier == null ? 0 : senderIdentifier.hashCode(), builder.build());
    }
}
