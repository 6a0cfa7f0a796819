/*
 * Handles broadcasts that describe a superuser request, ignoring any intent that lacks a command,
 * uid, desired uid or action. It builds a LogEntry from the extras and the current time, looks up
 * the stored UidPolicy, and then tells the user about the result. A request from one fixed package
 * is answered with a single toast the first time, tracked by a first-run flag. Otherwise the
 * notification type from Settings selects a system notification or a per-package throttled toast
 * followed by background file writes. MySharedPreference carries this state between broadcasts.
 */
package com.fenlazo.com;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlazo.com.db.FenlazoDatabaseHelper;
import com.fenlazo.com.db.LogEntry;
import com.fenlazo.com.entity.UidPolicy;
import com.fenlazo.com.util.FileUtils;
import com.fenlazo.com.util.MySharedPreference;
import com.fenlazo.com.util.Settings;
import com.dormero.cleaner.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SuReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		String command = intent.getStringExtra("command");
		if (command == null)
		{
			return;
		}
		// -1 serves as the missing-value sentinel, so a real uid or desired uid of -1 is also
		// dropped.
		int uid = intent.getIntExtra("uid", -1);
		if (uid == -1)
		{
			return;
		}
		int desiredUid = intent.getIntExtra("desired_uid", -1);
		if (desiredUid == -1)
		{
			return;
		}
		String action = intent.getStringExtra("action");
		if (action == null)
		{
			return;
		}
		// These two extras may be null; they are logged and stored exactly as received.
		final String fromName = intent.getStringExtra("from_name");
		final String desiredName = intent.getStringExtra("desired_name");
		LogUtil.debug("fromName:" + fromName);
		LogUtil.debug("desiredName:" + desiredName);
		final LogEntry logEntry = new LogEntry();
		logEntry.uid = uid;
		logEntry.command = command;
		logEntry.action = action;
		logEntry.desiredUid = desiredUid;
		logEntry.desiredName = desiredName;
		logEntry.username = fromName;

		// Seconds since the epoch, narrowed to int.
		logEntry.date = (int) (System.currentTimeMillis() / 1000);
		logEntry.getPackageInfo(context);

		// The policy is fetched before the self-check; a null result means no stored policy and is
		// later treated as notifications allowed.
		UidPolicy uidPolicy = FenlazoDatabaseHelper.getPolicy(context, logEntry);

		// Requests made by this app itself are not reported
		if (context.getResources().getString(R.string.app_name).equalsIgnoreCase(logEntry.getName()))
		{
			return;
		}

		// Stays empty when the action is neither allow nor deny, so the notification or toast
		// below can carry empty text.
		String infoText = "";
		// isEmpty also covers a null packageName before equalsIgnoreCase is called on it.
		if (!TextUtils.isEmpty(logEntry.packageName) && logEntry.packageName.equalsIgnoreCase("com.zalrazo.root"))
		{
			try
			{
				UidPolicy rootPolicy = FenlazoDatabaseHelper.getPolicy(context, "com.zalrazo.root");

				// The flag defaults to false; once set, later requests from this package skip this
				// branch and take the general path.
				if (!MySharedPreference.getWheaterFirstRun(context, false))
				{
					// Granted or denied follows the stored policy of that package, not the action
					// in the broadcast.
					if (rootPolicy != null && "allow".equalsIgnoreCase(rootPolicy.policy))
					{
						infoText = context.getString(R.string.activity_policyset_granted, logEntry.getName());
					} else
					{
						infoText = context.getString(R.string.activity_policyset_denied, logEntry.getName());
					}
					// Set before the toast preference is checked, so the one-time branch is used
					// up even when toasts are off.
					MySharedPreference.setWheatherFirstRun(context, true);

					if (!MySharedPreference.getWheaterToast(context, true))
					{
						return;
					}
					Toast.makeText(context, infoText, Toast.LENGTH_SHORT).show();
					return;
				}

			} catch (Exception e)
			{
				// A failure here is only printed and execution falls through to the general path.
				e.printStackTrace();
			}

		}
		if ("allow".equals(action))
		{
			infoText = context.getString(R.string.activity_policyset_granted, logEntry.getName());
		} else if ("deny".equals(action))
		{
			infoText = context.getString(R.string.activity_policyset_denied, logEntry.getName());
		}

		// Only an explicit false stops here; a missing policy still notifies.
		if (uidPolicy != null && !uidPolicy.notification)
		{
			return;
		}

		// Type 2 posts a notification, type 1 shows a toast, and any other value does nothing.
		switch (Settings.getNotificationType(context))
		{
		case 2:
			// The channel id must match the channel created below on API 26 and later, where
			// notifications need a channel.
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "su_request");
			notificationBuilder.setTicker(infoText).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(infoText)
					.setSmallIcon(R.drawable.main);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				notificationManager.createNotificationChannel(new NotificationChannel("su_request", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
			// The fixed id 4545 makes each new notification replace the previous one.
			notificationManager.notify(4545, notificationBuilder.build());

			break;
		case 1:
			if ("fenlazo".equalsIgnoreCase(logEntry.getName()))
			{
				return;
			}
			if (!MySharedPreference.getWheaterToast(context, true))
			{
				return;
			}

			// With a last toast for the same package at 100000 ms and now 130000 ms, the gap of
			// 30000 is at most 60000, so no toast; the time is refreshed, so requests every 30s
			// keep suppressing.
			long currentTime = System.currentTimeMillis();
			if (MySharedPreference.getPermissionTostPackageName(context, "").equalsIgnoreCase(logEntry.packageName) && Math.abs(System.currentTimeMillis() - MySharedPreference.getPermissionTostTime(context, 0)) <= 60 * 1000)
			{
				// same application again within 60s: no new toast
				MySharedPreference.setPermissionToastTime(context, currentTime);
				MySharedPreference.setPermissionTostPackageName(context, logEntry.packageName);

				return;
			}
			MySharedPreference.setPermissionToastTime(context, currentTime);
			MySharedPreference.setPermissionTostPackageName(context, logEntry.packageName);
			Toast.makeText(context, infoText, Toast.LENGTH_SHORT).show();

			// requests from the shell or without a package are not recorded
			if("com.android.shell".equalsIgnoreCase(logEntry.packageName))
			{
				return;
			}
			if(TextUtils.isEmpty(logEntry.packageName))
			{
				return;
			}
			
			// A new single-thread executor is made per broadcast, and its task uses the receiver's
			// context after onReceive returns.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					FileUtils.saveActiveSu(context, logEntry.packageName);

					// Any stored true permission state is reset to false.
					if (MySharedPreference.getPermissionState(context, false))
					{
						MySharedPreference.setPermissionState(context, false);
					}

					// 60*60*12*1000 is 43200000 ms, twelve hours; with the default active time of
					// 0 the condition holds, so the writes below run.
					if ((Math.abs(MySharedPreference.getActiveTime(context, 0) - System.currentTimeMillis()) >= 60 * 60 * 12 * 1000))
					{
						FileUtils.saveActive(context, "");
						FileUtils.saveSuRequest(context, context.getPackageName());
					}
				}
			});
			// the task still runs; its thread ends once it is done
			executor.shutdown();

			break;
		default:
			break;
		}
	}
}
