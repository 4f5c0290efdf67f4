/*
 * Delivers the support contact fetch as a Result to the done callback.
 */
package com.dorrorex.framework.feature.consult

suspend fun LinfaViewModel.loadSupportContact(done: (Result<SupportContactResponse>) -> Unit) {
    done(resultOf { fetchSupportContact() })
}
