/*
 * Wraps a single accepted flag that stays false unless set.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

data class RuntimeAttributionReceipt(@SerializedName("accepted") val accepted: Boolean = false)
