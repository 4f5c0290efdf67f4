package com.dorrorex.framework.feature.runtime

/** Kind of vendor request a diagnostics line reports. */
enum class OaidRequestKind { CACHE_OR_VENDOR }
