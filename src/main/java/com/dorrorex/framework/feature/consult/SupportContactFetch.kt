/*
 * Fetches the support contact and unwraps its data through requireData.
 */
package com.dorrorex.framework.feature.consult

suspend fun LinfaViewModel.fetchSupportContact(): SupportContactResponse {
    return api.supportContact().requireData()
}
