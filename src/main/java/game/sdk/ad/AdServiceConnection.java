/*
 * Turns the service connection callback into a blocking getter. onServiceConnected stores the
 * binder and releases a one-shot latch, and getBinder waits on that latch.
 */
package game.sdk.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

/**
 * Hands the advertising id service's binder from the main thread, where the connection arrives,
 * to the background thread that waits for it.
 */
public class AdServiceConnection implements ServiceConnection {
    /**
     * The latch is counted down once. After that, every getBinder call returns at once with the
     * same binder, even after a disconnect, because onServiceDisconnected leaves the field alone.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private volatile IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Blocks until the service is connected, so it must not run on the main thread.
     */
    public IBinder getBinder() throws InterruptedException {
        connected.await();
        return binder;
    }
}
