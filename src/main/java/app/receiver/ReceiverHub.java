/*
 * Shares one broadcast receiver among many listeners. The receiver is registered on the resolved
 * context with the given filter while the hub is enabled or has listeners, and unregistered once
 * neither holds. Subclasses handle broadcasts in onReceive, and notifyListeners passes a state
 * object to each listener. Registration changes and notification run under the object's monitor.
 */
package app.receiver;

import core.ContextUtils;
import core.ReceiverCallback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ReceiverHub {
    private final IntentFilter filter;
    protected final ReceiverCallback callback;
    /**
     * Raw set of ReceiverListener objects; notifyListeners casts each element, so anything else
     * stored here fails with a ClassCastException.
     */
    protected final Set listeners = new HashSet();
    private final Context context;
    private StateReceiver receiver = null;
    private volatile boolean enabled = false;

    protected ReceiverHub(ReceiverCallback callback, IntentFilter filter, Context context) {
        this.callback = callback;
        this.filter = filter;
        this.context = ContextUtils.resolve(context);
    }

    /**
     * Keeps at most one receiver. The first block registers one when it is needed and absent, and
     * the second unregisters it when nothing needs it, so repeated calls change nothing. Callers
     * must hold the monitor, as setEnabled does.
     */
    private final void updateRegistration() {
        if ((this.enabled || !this.listeners.isEmpty()) && this.receiver == null) {
            StateReceiver receiver = this.receiver = new StateReceiver(this, null);
            this.context.registerReceiver(receiver, this.filter);
        }

        if (!this.enabled && this.listeners.isEmpty() && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }

    }

    public final synchronized void setEnabled(boolean enable) {
        this.enabled = enable;
        this.updateRegistration();
    }

    public final synchronized void notifyListeners(Object state) {
        // Iterates a copy of the listener set, so a listener may add or remove listeners during
        // onEvent without a ConcurrentModificationException.
        Iterator receivers = (new HashSet(this.listeners)).iterator();
        while (receivers.hasNext()) {
            ReceiverListener listener = (ReceiverListener)receivers.next();
            listener.onEvent(state);
        }
    }

    /**
     * Registered means a receiver object currently exists, which updateRegistration keeps in step
     * with the context.
     */
    public final boolean isRegistered() {
        synchronized(this) {
            return this.receiver != null;
        }
    }

    protected abstract void onReceive(Context context, Intent intent);
}
