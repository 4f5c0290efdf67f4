package app.result;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry state that ActivityResultObserver reads and writes: the contract and callback
 * registered under each key, and the results that arrived while no callback was registered.
 * androidx's ActivityResultRegistry keeps the same state in private fields.
 */
public class ResultRegistry {
    /**
     * Iteration follows registration order.
     */
    public final Map<String, ContractCallbackPair> callbacks = new LinkedHashMap<>();

    public final Bundle pendingResults = new Bundle();

    public final LinkedHashMap<String, Object> parsedPendingResults = new LinkedHashMap<>();

    /**
     * Drops the callback and any result still waiting under key, in both raw and parsed form.
     */
    public void unregister(String key) {
        callbacks.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
    }
}
