/*
 * Passes process lifecycle events to ApplovinAppOpenManager: only ON_START is handled, and it runs
 * the receiver's onResume. When a MethodCallsLogger is given, its approveCall with call type 1
 * decides whether the call is made.
 */
package com.ralriren.tienbac.emoji;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ApplovinAppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final ApplovinAppOpenManager mReceiver;

    ApplovinAppOpenManager_LifecycleAdapter(ApplovinAppOpenManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls for ON_ANY return at once, since the receiver has no method for that event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
    }
}
