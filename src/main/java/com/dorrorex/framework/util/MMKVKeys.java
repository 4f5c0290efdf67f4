package com.dorrorex.framework.util;

import com.dorrorex.framework.config.AppBuildConfig;
import com.dorrorex.framework.config.AppIdentity;

import java.util.List;

import z3.ArrayToList;

public final class MMKVKeys {
    public static final MMKVKeys INSTANCE = new MMKVKeys();

    /**
     * Bare names with no environment or identity prefix; LegacyIdentityCleanupContract adds them
     * to its key set.
     */
    private static final List<String> legacyIdentityKeys = ArrayToList.toList(new String[]{"key_token", "key_phone", "is_loaded_privacy", "cache_base_url"});

    private static final int SCHEMA_VERSION = 1;

    private MMKVKeys() {
    }

    /**
     * Format is "environment:appCode:clientCode". It is rebuilt on every getter call, so each key
     * follows the current environment and app identity.
     */
    private final String getPrefix() {
        return AppBuildConfig.INSTANCE.getEnvironment() + ":" + AppIdentity.Companion.getCurrent().getAppCode() + ":" + AppIdentity.Companion.getCurrent().getClientCode();
    }

    /**
     * Every getter passes the prefix, a scope, a name and a version to CacheNamespace.key.
     * Changing any of these parts changes the key string handed back.
     */
    public final String getACQUISITION_CONSENT() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "acquisition_consent", 1);
    }

    public final String getANONYMOUS_INSTALLATION_ID() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "installation_id", 1);
    }

    public final String getBEHAVIOR_STATISTICS_QUEUE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "behavior_statistics_queue", 1);
    }

    public final String getBOTTOM_QUICK_CONSULT_HINT_SHOWN() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "bottom_quick_consult_hint_shown", 1);
    }

    public final String getCONSULTATION_BRIDGE_STATE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "consultation_bridge_state", 1);
    }

    public final String getCONSULTATION_HOME_GUIDE_COUNT() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "consultation_home_guide_count", 1);
    }

    /**
     * The stored name is "privacy_agreed", not the getter's name.
     */
    public final String getIS_LOADED_PRIVACY() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "privacy_agreed", 1);
    }

    /**
     * Phone and token use the "user:current" scope, unlike the "anonymous" keys.
     */
    public final String getKEY_PHONE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "user:current", "phone", 1);
    }

    public final String getKEY_TOKEN() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "user:current", "access_token", 1);
    }

    /**
     * Uses the "app" scope, as does the secure-auth cleanup flag below.
     */
    public final String getLEGACY_CLEANUP_DONE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "app", "legacy_cleanup_done", 1);
    }

    public final String getLEGACY_SECURE_AUTH_CLEANUP_DONE() {
        // This is the only key built with version 2; all others pass 1.
        return CacheNamespace.INSTANCE.key(getPrefix(), "app", "legacy_secure_auth_cleanup_done", 2);
    }

    public final List<String> getLegacyIdentityKeys() {
        return legacyIdentityKeys;
    }

    public final String getNATIVE_CONSULT_MARKETING_STATE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "native_consult_marketing_state", 1);
    }

    public final String getONBOARDING_COMPLETED() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "onboarding_completed", 1);
    }

    public final String getONBOARDING_SCHEMA_INITIALIZED() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "onboarding_schema_initialized", 1);
    }

    public final String getSTARTUP_PRIVACY_DISCLOSURE_VERSION() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "startup_privacy_disclosure_version", 1);
    }

    public final String getSTARTUP_STATISTICS_DISCLOSURE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "startup_statistics_disclosure", 1);
    }

    public final String getSTARTUP_STATISTICS_QUEUE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "startup_statistics_queue", 1);
    }

    public final String getSTATISTICS_SNOWFLAKE_DIGEST() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "statistics_snowflake_digest", 1);
    }
}
