/*
 * Collects, on every call, the storage keys tied to a user's identity. These are the current token
 * and phone keys from MMKVKeys, computed from the prefix at that moment, followed by the plain
 * legacy keys. The LinkedHashSet keeps that order and drops duplicates, and callers get a
 * read-only view.
 */
package com.dorrorex.framework.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LegacyIdentityCleanupContract {
    public static final LegacyIdentityCleanupContract INSTANCE = new LegacyIdentityCleanupContract();

    private LegacyIdentityCleanupContract() {
    }

    public final Set<String> keys() {
        LinkedHashSet<String> result = new LinkedHashSet<>(8);
        MMKVKeys mmkvKeys = MMKVKeys.INSTANCE;
        result.add(mmkvKeys.getKEY_TOKEN());
        result.add(mmkvKeys.getKEY_PHONE());
        result.addAll(mmkvKeys.getLegacyIdentityKeys());
        // When nothing was added, the shared empty set is returned rather than the built set.
        if (result.size() > 0) {
            return Collections.unmodifiableSet(result);
        }
        return Collections.emptySet();
    }
}
