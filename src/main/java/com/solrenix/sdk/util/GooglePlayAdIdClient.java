package com.solrenix.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id straight from the Google Play services app when its client library is
 * missing. Blocks, so it runs off the main thread. <br>
 */
public final class GooglePlayAdIdClient {

    private String adId;

    /**
     * @throws Exception when the Play services advertising-id service is absent or does not answer
     */
    public static GooglePlayAdIdClient forContext(Context context) throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IllegalStateException("no advertising id service");
        }
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not bound");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("advertising id service did not answer");
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            GooglePlayAdIdClient client = new GooglePlayAdIdClient();
            client.adId = reply.readString();
            return client;
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }

    public String getAdId() {
        return adId;
    }
}
