/*
 * Request data for a launch ticket; only acquisitionChannelCode is optional.
 */
package com.dorrorex.framework.feature.runtime

data class LaunchTicketRequest(
    val entrySource: String,
    val acquisitionChannelCode: String? = null,
    val prefill: String
)
