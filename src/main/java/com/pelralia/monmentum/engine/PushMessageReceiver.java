package com.pelralia.monmentum.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.MessageDao;
import com.pelralia.monmentum.domain.Message2;
import com.pelralia.monmentum.storage.AppPrefs;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Declared in the manifest for the text messages XG push delivers to the registered account. While
 * receiving is on in the message settings, each is stored unread for the signed-in user and a
 * notification tells of it, with sound and vibration as those settings say. With receiving off
 * nothing is stored.
 */
public class PushMessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		AppPrefs prefs = new AppPrefs(context);
		if (!prefs.isReceive()) {
			return;
		}
		Message2 msg = new Message2();
		msg.setContent(message.getContent());
		msg.setData(message.getCustomContent());
		msg.setReceiveTime(System.currentTimeMillis());
		new MessageDao().insertMessage(msg);

		int defaults = (prefs.isVoice() ? Notification.DEFAULT_SOUND : 0) | (prefs.isShake() ? Notification.DEFAULT_VIBRATE : 0);
		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_unread)
				.setContentTitle(message.getTitle()).setContentText(message.getContent())
				.setDefaults(defaults).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
