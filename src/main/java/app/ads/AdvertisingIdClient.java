/*
 * Reads the device advertising ID and limit-ad-tracking flag by binding to the Google Play
 * services advertising-ID service and calling it over raw Binder transactions. getAdvertisingInfo
 * binds with an AdvertisingConnection and blocks until its one-slot queue delivers the binder. It
 * then wraps the binder in AdvertisingIdInterface, makes two calls and unbinds. It must run off
 * the main thread, because blocking there would hold up the connection callback it is waiting for.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {

    /**
     * Immutable pair holding the two values read from the service.
     */
    public static final class AdInfo {
        public final String advertisingId;
        /** The user's limit-ad-tracking choice. */
        public final boolean limitAdTrackingEnabled;

        public AdInfo(String id, boolean optOut) {
            this.advertisingId = id;
            this.limitAdTrackingEnabled = optOut;
        }
    }

    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        // awaitBinder can block for up to 10 seconds waiting for onServiceConnected, so the main
        // thread is rejected up front.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();
            // If the com.android.vending package is not installed, this throws
            // PackageManager.NameNotFoundException, which reaches the caller before any binding
            // happens.
            pm.getPackageInfo("com.android.vending", 0);
            AdvertisingConnection connection = new AdvertisingConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // The nested catch blocks rethrow each exception unchanged, so callers see the
            // original exception type.
            try {
                boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                // If binding fails, or no binder arrives before the timeout, control falls through
                // to the IOException below.
                if (bound) {
                    try {
                        try {
                            IBinder binder = connection.awaitBinder();
                            if (binder != null) {
                                AdvertisingIdInterface adInterface = new AdvertisingIdInterface(binder);
                                // The ID is fetched first, then the flag, both over the same
                                // binder.
                                return new AdInfo(adInterface.getAdvertisingId(), adInterface.isLimitAdTrackingEnabled(true));
                            }
                        } catch (Exception exception) {
                            throw exception;
                        }
                    } finally {
                        // Runs only after a successful bind, and releases the connection whether
                        // the calls return, throw or time out.
                        context.unbindService(connection);
                    }
                }
                throw new IOException("Google Play connection failed");
            } catch (Exception exception2) {
                throw exception2;
            }
        } catch (Exception exception3) {
            throw exception3;
        }
    }

    /**
     * Passes the binder from the connection callback to the waiting caller through a capacity-one
     * queue. Each instance allows a single awaitBinder call.
     */
    public static final class AdvertisingConnection implements ServiceConnection {
        public boolean consumed = false;
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public AdvertisingConnection() {
        }

        public IBinder awaitBinder() throws InterruptedException {
            // A second call on the same connection throws IllegalStateException.
            if (this.consumed) {
                throw new IllegalStateException();
            }
            this.consumed = true;
            // Returns null if no binder arrives within 10 seconds.
            return this.binderQueue.poll(10L, TimeUnit.SECONDS);
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If this thread is interrupted, the binder is dropped and the waiting caller
                // times out with null.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Hand-written proxy: each call writes the service interface token, sends a numbered
     * transaction and then reads the reply parcel.
     */
    public static final class AdvertisingIdInterface implements IInterface {
        public IBinder remote;

        public AdvertisingIdInterface(IBinder iBinderRemote) {
            this.remote = iBinderRemote;
        }

        public boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException {
            boolean limited = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean argument is encoded as 1 or 0.
                data.writeInt(value ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply, before the result
                // is read.
                reply.readException();
                // Any nonzero reply int counts as true.
                if (reply.readInt() != 0) {
                    limited = true;
                }
                return limited;
            } finally {
                // Both parcels are recycled in finally, even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this.remote;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 replies with the ID as a string.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
