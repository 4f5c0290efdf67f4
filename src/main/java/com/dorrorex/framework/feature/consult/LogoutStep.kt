/*
 * Reinitializes the app runtime with true, and does nothing else.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.AppRuntimeRepository

suspend fun LinfaViewModel.logoutStep() {
    AppRuntimeRepository.initialize(true)
}
