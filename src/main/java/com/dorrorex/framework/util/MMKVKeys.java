/*
 * Builds the storage key names used by the app. Each getter passes a prefix, a scope, an entry
 * name and a version to CacheNamespace.key. The prefix joins the build environment, the current
 * app code and the current client code with colons. The getters recompute on every call, while the
 * static fields take their values once, during class initialisation. getLegacyIdentityKeys
 * differs: it returns fixed names that carry no prefix.
 */
package com.dorrorex.framework.util;

import com.dorrorex.framework.config.AppBuildConfig;
import com.dorrorex.framework.config.AppIdentity;

import java.util.Arrays;
import java.util.List;

public final class MMKVKeys {
    /**
     * Must stay declared above the static key fields. Static initialisers run in textual order,
     * and each of those fields calls a getter on INSTANCE, which would still be null if it were
     * declared later.
     */
    public static final MMKVKeys INSTANCE = new MMKVKeys();

    /**
     * Arrays.asList gives a fixed-size list, and getLegacyIdentityKeys returns it directly, so a
     * caller that adds or removes entries gets UnsupportedOperationException.
     */
    private static final List<String> legacyIdentityKeys = Arrays.asList("key_token", "key_phone", "is_loaded_privacy", "cache_base_url");

    private static final int SCHEMA_VERSION = 1;

    // Kotlin callers read the keys as MMKVKeys.X; environment and identity are fixed for the process.
    public static final String ACQUISITION_CONSENT = INSTANCE.getACQUISITION_CONSENT();
    public static final String ANONYMOUS_INSTALLATION_ID = INSTANCE.getANONYMOUS_INSTALLATION_ID();
    public static final String BEHAVIOR_STATISTICS_QUEUE = INSTANCE.getBEHAVIOR_STATISTICS_QUEUE();
    public static final String BOTTOM_QUICK_CONSULT_HINT_SHOWN = INSTANCE.getBOTTOM_QUICK_CONSULT_HINT_SHOWN();
    public static final String CONSULTATION_BRIDGE_STATE = INSTANCE.getCONSULTATION_BRIDGE_STATE();
    public static final String CONSULTATION_HOME_GUIDE_COUNT = INSTANCE.getCONSULTATION_HOME_GUIDE_COUNT();
    public static final String IS_LOADED_PRIVACY = INSTANCE.getIS_LOADED_PRIVACY();
    public static final String KEY_PHONE = INSTANCE.getKEY_PHONE();
    public static final String KEY_TOKEN = INSTANCE.getKEY_TOKEN();
    public static final String LEGACY_CLEANUP_DONE = INSTANCE.getLEGACY_CLEANUP_DONE();
    public static final String LEGACY_SECURE_AUTH_CLEANUP_DONE = INSTANCE.getLEGACY_SECURE_AUTH_CLEANUP_DONE();
    public static final String ONBOARDING_COMPLETED = INSTANCE.getONBOARDING_COMPLETED();
    public static final String ONBOARDING_SCHEMA_INITIALIZED = INSTANCE.getONBOARDING_SCHEMA_INITIALIZED();
    public static final String STARTUP_STATISTICS_DISCLOSURE = INSTANCE.getSTARTUP_STATISTICS_DISCLOSURE();
    public static final String STATISTICS_SNOWFLAKE_DIGEST = INSTANCE.getSTATISTICS_SNOWFLAKE_DIGEST();

    private MMKVKeys() {
    }

    /**
     * The current AppIdentity is looked up twice per call. For example, environment E, app code A
     * and client code C give the prefix E:A:C.
     */
    private final String getPrefix() {
        return AppBuildConfig.INSTANCE.getEnvironment() + ":" + AppIdentity.Companion.getCurrent().getAppCode() + ":" + AppIdentity.Companion.getCurrent().getClientCode();
    }

    public final String getACQUISITION_CONSENT() {
        // The scopes in use are anonymous, user:current and app. The last argument is the version,
        // 1 for every key except LEGACY_SECURE_AUTH_CLEANUP_DONE.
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

    public final String getIS_LOADED_PRIVACY() {
        // The stored entry name is privacy_agreed, not the getter's name, so existing data under
        // it is found only through this exact string.
        return CacheNamespace.INSTANCE.key(getPrefix(), "anonymous", "privacy_agreed", 1);
    }

    public final String getKEY_PHONE() {
        // The phone and token keys sit in the user:current scope, and they are the two namespaced
        // keys that LegacyIdentityCleanupContract adds ahead of the legacy names.
        return CacheNamespace.INSTANCE.key(getPrefix(), "user:current", "phone", 1);
    }

    public final String getKEY_TOKEN() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "user:current", "access_token", 1);
    }

    public final String getLEGACY_CLEANUP_DONE() {
        return CacheNamespace.INSTANCE.key(getPrefix(), "app", "legacy_cleanup_done", 1);
    }

    public final String getLEGACY_SECURE_AUTH_CLEANUP_DONE() {
        // Passes version 2, where every other getter passes 1.
        return CacheNamespace.INSTANCE.key(getPrefix(), "app", "legacy_secure_auth_cleanup_done", 2);
    }

    public final List<String> getLegacyIdentityKeys() {
        return legacyIdentityKeys;
    }

    /**
     * This getter, getSTARTUP_PRIVACY_DISCLOSURE_VERSION and getSTARTUP_STATISTICS_QUEUE have no
     * static field. Their keys are reached only through INSTANCE and always follow the current
     * prefix.
     */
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
