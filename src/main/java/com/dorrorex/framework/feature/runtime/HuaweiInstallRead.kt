/*
 * Pairs a query status with optional attribution; the runner's IN_FLIGHT and FAILED results leave
 * material null.
 */
package com.dorrorex.framework.feature.runtime

data class HuaweiInstallRead(
    val status: HuaweiInstallStatus,
    val material: HuaweiInstallAttribution? = null,
)
