package com.dorrorex.framework.feature.runtime

/** What started an OAID trace: a direct provider call, the supplement after bootstrap, or the startup gate. */
enum class OaidTrigger { DIRECT, SUPPLEMENT, STARTUP }
