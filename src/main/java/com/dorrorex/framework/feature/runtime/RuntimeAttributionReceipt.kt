package com.dorrorex.framework.feature.runtime

import json.JsonField

/**
 * Defaults to false, so a receipt built without the field reads as not accepted.
 */
data class RuntimeAttributionReceipt(@JsonField("accepted") val accepted: Boolean = false)
