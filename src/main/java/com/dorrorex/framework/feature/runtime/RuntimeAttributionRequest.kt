package com.dorrorex.framework.feature.runtime

import json.JsonField

/**
 * Attribution has no default and must always be given. Without an explicit value, consentRevision
 * is 0.
 */
data class RuntimeAttributionRequest(@JsonField("attribution") val attribution: RuntimeAttributionIdentifiers, @JsonField("consentRevision") val consentRevision: Long = 0)
