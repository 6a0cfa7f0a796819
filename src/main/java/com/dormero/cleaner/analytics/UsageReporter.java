/*
 * Reports app usage to two sinks on each call. It first fills the static UtsInfoBuilder fields:
 * device id, package name, the fixed main menu "superuser", a child menu naming the kind of
 * report, an optional event text, the version code and the channel. It then pushes the built info
 * through a fresh UtsPresenter and sends the matching Google Analytics event or screen view
 * through AnalyticsTracker. One instance holds the application context for all reports.
 */
package com.dormero.cleaner.analytics;

import android.content.Context;

import com.zalrazo.uts.UtsPresenter;
import com.zalrazo.uts.builder.UtsInfoBuilder;
import com.zalrazo.uts.util.DeviceIdGenerator;
import com.dormero.cleaner.util.ApkUtils;

public class UsageReporter {
    private static UsageReporter instance;
    private Context appContext;

    private UsageReporter(Context context) {
        // The application context is stored so that the singleton doesn't keep an Activity alive.
        appContext = context.getApplicationContext();
    }

    public static UsageReporter getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used to build the instance.
            instance = new UsageReporter(context);
        }
        return instance;
    }

    /**
     * Reports an app open: the child menu is "AppOpen" with no event text, and analytics gets
     * superuser/AppOpen.
     */
    public void reportAppOpen(){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("AppOpen");
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        // The push comes after all the setters, so the built info carries every field set above.
        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendSimpleEvent("superuser", "AppOpen");
    }

    /**
     * Reports a granted request: the message becomes the Uts event and the analytics label under
     * "su_grant".
     */
    public void reportGrant(String message){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("su_grant");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "su_grant", message);
    }

    /**
     * The Uts record always uses child menu "ButtonClick", while analytics uses type as the
     * action, so type reaches only analytics.
     */
    public void reportButtonClickInPage(String message,String type){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("ButtonClick");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", type, message);
    }

    /**
     * Maps the switch to one of two fixed messages; for example, on=true sends
     * "SetNotificationToggleOn" under "Setting" to both sinks.
     */
    public void reportNotificationToggle(boolean on){
        String message;
        if(on){
            message = "SetNotificationToggleOn";
        }else{
            message = "SetNotificationToggleOff";
        }
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("Setting");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "Setting", message);
    }

    public void reportUpdate(){
        // The event text comes from ApkUtils.getUpdateLabel and not from the caller.
        String message = ApkUtils.getUpdateLabel(appContext);
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("Update");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "Update", message);
    }

    /**
     * Mirrors reportGrant but uses child menu and action "su_notgrant".
     */
    public void reportDenied(String message){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("su_notgrant");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "su_notgrant", message);
    }

    /**
     * The screen name itself becomes the Uts child menu and the analytics action, with no event
     * text.
     */
    public void reportPage(String screen){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu(screen);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());


        AnalyticsTracker.getInstance(appContext).sendSimpleEvent("superuser", screen);
    }

    /**
     * The screen goes in as the Uts event under "ViewOpen", and analytics gets a screen view in
     * place of an event.
     */
    public void reportViewOpen(String screen){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("ViewOpen");
        UtsInfoBuilder.setEvent(screen);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        // The version code is sent as the app version string, which then stays on the tracker.
        AnalyticsTracker.getInstance(appContext).sendScreenView(screen, String.valueOf(ApkUtils.getVersionCode(appContext)));
    }

    /**
     * Same as reportButtonClickInPage with the type fixed to "ButtonClick".
     */
    public void reportButtonClick(String message){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("ButtonClick");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "ButtonClick", message);
    }

    /**
     * Sends the same data as reportSettingChange: child menu "Setting", with the message as the
     * event and the label.
     */
    public void reportSetting(String message){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("Setting");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "Setting", message);
    }

    public void reportSettingChange(String message){
        UtsInfoBuilder.setUserId(DeviceIdGenerator.readDeviceId(appContext));
        UtsInfoBuilder.setPId(appContext.getPackageName());
        UtsInfoBuilder.setMainMenu("superuser");
        UtsInfoBuilder.setChildMenu("Setting");
        UtsInfoBuilder.setEvent(message);
        UtsInfoBuilder.setVersionCode(String.valueOf(ApkUtils.getVersionCode(appContext)));
        UtsInfoBuilder.setChannel(ApkUtils.getChannel(appContext));

        UtsPresenter.newInstance().pushInfo(UtsInfoBuilder.builder());

        AnalyticsTracker.getInstance(appContext).sendEvent("superuser", "Setting", message);
    }
}
