package com.dorrorex.framework.util;

import a4.BuilderMap;
import a4.BuilderSet;

import java.util.Set;

public final class LegacyIdentityCleanupContract {
    public static final LegacyIdentityCleanupContract INSTANCE = new LegacyIdentityCleanupContract();

    private LegacyIdentityCleanupContract() {
    }

    /**
     * Holds the current token and phone keys plus the unprefixed legacy names from MMKVKeys.
     */
    public final Set<String> keys() {
        BuilderSet result = new BuilderSet(new BuilderMap(8));
        MMKVKeys mmkvKeys = MMKVKeys.INSTANCE;
        result.add(mmkvKeys.getKEY_TOKEN());
        result.add(mmkvKeys.getKEY_PHONE());
        result.addAll(mmkvKeys.getLegacyIdentityKeys());
        BuilderMap backing = result.backing;
        backing.build();
        // When nothing was added, the shared BuilderSet.EMPTY is returned rather than the built
        // set.
        if (backing.length > 0) {
            return result;
        }
        return BuilderSet.EMPTY;
    }
}
