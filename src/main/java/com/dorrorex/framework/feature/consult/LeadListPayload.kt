/*
 * Holds one page of lead payloads plus nullable paging counts.
 */
package com.dorrorex.framework.feature.consult

data class LeadListPayload(
    val items: List<LeadListItemPayload>? = null,
    val page: Int? = null,
    val pageSize: Int? = null,
    val total: Long? = null
)
