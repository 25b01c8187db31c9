/*
 * Turns an incoming push intent into a status-bar notification. It reads the "message", "type" and
 * "id" extras and ends the wakeful intent. It then builds a notification with the app name as
 * title, the message as text and the default sound. Tapping the notification opens MainActivity
 * with the type, the target id and a GeneralBean filled from saved preferences. The notification
 * always uses id 1, so a new push replaces the previous one. A NotificationReloadEvent is posted
 * afterwards so that subscribers can refresh.
 */
package com.elbeto.kazoz.android.controller.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.listeners.event.NotificationReloadEvent;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;

import org.greenrobot.eventbus.EventBus;

public class GcmIntentService extends IntentService {

	/**
	 * Passed to the IntentService constructor, which uses it to name its worker thread.
	 */
	public final static String SERVICE_FULL_CLASS_NAME = GcmIntentService.class
			.getName();
	/**
	 * Filled once per service instance by prepareGeneralBean and reused for later intents while
	 * the instance lives.
	 */
	GeneralBean generalBean;

	public GcmIntentService() {
		super(SERVICE_FULL_CLASS_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		// Keys expected in the push payload; a missing key yields null, and the null is passed on
		// as is.
		String message = extras.getString("message");
		String type = extras.getString("type");
		String id = extras.getString("id");

		GcmBroadcastReceiver.completeWakefulIntent(intent);

		Context context = this.getApplicationContext();

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);

		// Lollipop and later get a separate small icon resource.
		boolean islollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		notificationBuilder.setSmallIcon(islollipop ? R.drawable.zoom_lolipop_notification
				: R.drawable.recommend_zoom_ic);
		prepareGeneralBean();
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("NOTIFICATION_TYPE", type);
		notificationIntent.putExtra("general", generalBean);
		notificationIntent.putExtra("TARGET_ID", id);
		// CLEAR_TOP with SINGLE_TOP lets a MainActivity already on top receive the intent instead
		// of a new copy being created; NEW_TASK lets the start come from a non-activity context.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
		// code, so the extras of the newest push are the ones delivered.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		notificationBuilder.setSound(uri);
		notificationBuilder.setContentTitle(context.getString(R.string.app_name));
		notificationBuilder.setContentIntent(contentIntent);
		notificationBuilder.setContentText(message);
        Notification notification = notificationBuilder.build();
        // The notification is removed when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancelling and re-posting id 1 keeps at most one notification from this service on
		// screen.
		notificationManager.cancel(1);
		notificationManager.notify(1, notification);

		EventBus.getDefault().post(new NotificationReloadEvent());
	}

	/**
	 * Builds the bean only when it is still null, copying each saved profile value from
	 * PreferencesManager through the application context.
	 */
	private void prepareGeneralBean() {
		if (generalBean == null) {
			generalBean = new GeneralBean();
			generalBean.setLanguage(PreferencesManager
					.getUserLang(getApplicationContext()));
			generalBean.setCountry(PreferencesManager
					.getUserCountry(getApplicationContext()));
			generalBean.setUserid(PreferencesManager
					.getUserId(getApplicationContext()));
			generalBean.setAccounttype(PreferencesManager
					.getAccountType(getApplicationContext()));
			generalBean.setFname(PreferencesManager
					.getFName(getApplicationContext()));
			generalBean.setLname(PreferencesManager
					.getLName(getApplicationContext()));
			generalBean.setUseremail(PreferencesManager
					.getUserEmail(getApplicationContext()));
			generalBean.setUserphone(PreferencesManager
					.getUserPhone(getApplicationContext()));
			generalBean.setHavePrefered(PreferencesManager
					.getHavePreffered(getApplicationContext()));
			generalBean.setProfileImage(PreferencesManager
					.getProfileImage(getApplicationContext()));
			generalBean.setUserpoints(PreferencesManager
					.getUserPoint(getApplicationContext()));
			generalBean.setBirthdate(PreferencesManager
					.getBirthDay(getApplicationContext()));
			generalBean.setGendar(PreferencesManager
					.getUserGendar(getApplicationContext()));
			generalBean.setMusicSub(PreferencesManager
					.getMusicSub(getApplicationContext()));
			generalBean.setDname(PreferencesManager
					.getDName(getApplicationContext()));
			generalBean.setExpireDay(PreferencesManager
					.getExpireDate(getApplicationContext()));
			generalBean.setMobileVirefy(PreferencesManager
					.getMobileVerify(getApplicationContext()));
			generalBean.setIslamicSub(PreferencesManager
					.getIslamicSub(getApplicationContext()));
		}

	}

}
