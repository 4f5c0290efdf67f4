package com.dorrorex.framework.feature.consult

/** The view model's name for the support contact that GET support/contact returns. */
typealias SupportContactPayload = SupportContactResponse
