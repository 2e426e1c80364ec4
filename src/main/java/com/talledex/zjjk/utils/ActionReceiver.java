/*
 * Turns this app's own prefixed broadcasts into numeric action IDs for a callback. The constructor
 * registers the receiver at once for the whole ID range, using the callback itself as the context
 * if it is one. Each intent that arrives is parsed and passed on.
 */
package com.talledex.zjjk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {
    public interface Callback {
        void dispatchAction(Context context, Intent intent, int actId);
        void dispatchAtBk(Context context, Intent intent, int actId);
    }

    Callback callback;

    public ActionReceiver(Callback callback) {
        this.callback = callback;
        Context context =
                (callback instanceof Context) ?
                        (Context) callback : AppUtil.ctx;
        ActionUtil.registerReceiver(context, this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        // Stays -1 for any action that lacks the prefix; such intents are still forwarded.
        int actId = -1;
        if (act.startsWith(ActionUtil.ACTION_PREFIX)) {
            String acts = act.substring(ActionUtil.ACTION_PREFIX.length());
            actId = Integer.parseInt(acts);
        }
        // Only dispatchAtBk is called here; dispatchAction is not invoked by this receiver.
        callback.dispatchAtBk(context, intent, actId);
    }
}
