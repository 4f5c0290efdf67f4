/*
 * Request body naming a consultation and the summary version to submit as a lead.
 */
package com.dorrorex.framework.feature.consult

data class LeadSubmitRequest(val consultationId: String, val summaryVersionId: String)
