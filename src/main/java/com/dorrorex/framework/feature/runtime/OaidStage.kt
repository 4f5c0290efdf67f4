package com.dorrorex.framework.feature.runtime

/** Step of the OAID flow that a diagnostics line belongs to. */
enum class OaidStage {
    /**
     * UMENG_REQUEST is logged when a Umeng request starts on its worker thread.
     */
    PROVIDER, MSA_CERTIFICATE, MSA_REQUEST, MSA_CALLBACK, UMENG_REQUEST, UMENG_WAIT, UMENG_CALLBACK, CACHE, UPLOAD,
}
