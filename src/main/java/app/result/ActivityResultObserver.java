/*
 * Ties one key of a ResultRegistry to a lifecycle. On ON_START it puts the contract and callback
 * into the registry's callbacks map. It then hands the callback any result already waiting under
 * the key: first a parsed object from parsedPendingResults, then a raw ActivityResult from the
 * pendingResults bundle, which goes through contract.parseResult. ON_STOP removes only the
 * callback entry and leaves the key registered. ON_DESTROY calls registry.unregister, and every
 * other event is ignored.
 */
package app.result;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.os.BundleCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityResultObserver implements LifecycleEventObserver {
    public final ResultRegistry host;

    public final String key;

    public final ActivityResultCallback callback;

    public final ActivityResultContract contract;

    public ActivityResultObserver(ResultRegistry host, String key, ActivityResultCallback callback, ActivityResultContract contract) {
        this.host = host;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        ResultRegistry registry = this.host;
        if (Lifecycle.Event.ON_START == event) {
            registry.callbacks.put(this.key, new ContractCallbackPair(this.contract, this.callback));
            // containsKey is used rather than a null check on get, so a stored null result is
            // still delivered and removed.
            if (registry.parsedPendingResults.containsKey(this.key)) {
                Object parsedResult = registry.parsedPendingResults.get(this.key);
                // The entry is removed before the callback runs, so each waiting result is
                // delivered once.
                registry.parsedPendingResults.remove(this.key);
                this.callback.onActivityResult(parsedResult);
            }
            // getParcelable gives null when the bundle has no entry for the key, which skips
            // delivery.
            ActivityResult activityResult = BundleCompat.getParcelable(registry.pendingResults, this.key, ActivityResult.class);
            if (activityResult != null) {
                registry.pendingResults.remove(this.key);
                this.callback.onActivityResult(this.contract.parseResult(activityResult.getResultCode(), activityResult.getData()));
            }
        } else {
            if (Lifecycle.Event.ON_STOP == event) {
                registry.callbacks.remove(this.key);
                return;
            }
            if (Lifecycle.Event.ON_DESTROY == event) {
                registry.unregister(this.key);
            }
        }
    }
}
