package com.dorrorex.framework.feature.runtime

/** Whether the user limited advertising tracking; LIMITED stops every further identifier collection. */
enum class AdvertisingTrackingStatus { UNKNOWN, LIMITED }
