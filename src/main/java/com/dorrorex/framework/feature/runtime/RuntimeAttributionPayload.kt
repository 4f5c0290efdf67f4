/*
 * Holds three optional channel and source codes, each null unless supplied.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeAttributionPayload(val distributionChannelCode: String? = null, val acquisitionChannelCode: String? = null, val entrySource: String? = null)
