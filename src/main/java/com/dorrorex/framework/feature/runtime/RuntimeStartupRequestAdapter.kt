package com.dorrorex.framework.feature.runtime

import m3.z_2
import u3.a_2
import u3.b_2

/**
 * Hand-written adapter, so adding a field means updating both read and write.
 */
class RuntimeStartupRequestAdapter : z_2<RuntimeStartupRequest>() {
    override fun read(reader: a_2): RuntimeStartupRequest {
        var eventId: String? = null
        var androidIdDigest: String? = null
        var disclosureVersion: String? = null
        var consentRevision: Number? = null
        var deviceIdType = "ANDROID_ID"
        reader.b()
        while (reader.F()) {
            when (reader.M()) {
                "eventId" -> eventId = reader.Q()
                "androidIdDigest" -> {
                    // A null token is consumed and the digest stays null instead of being read as
                    // a string.
                    if (reader.S() == 9) {
                        reader.O()
                    } else {
                        androidIdDigest = reader.Q()
                    }
                }
                "disclosureVersion" -> disclosureVersion = reader.Q()
                "consentRevision" -> consentRevision = reader.L()
                "deviceIdType" -> deviceIdType = reader.Q()
                else -> reader.Z()
            }
        }
        // Missing eventId, disclosureVersion or consentRevision throws here; deviceIdType falls
        // back to "ANDROID_ID".
        reader.A()
        return RuntimeStartupRequest(
            eventId = requireNotNull(eventId),
            androidIdDigest = androidIdDigest,
            disclosureVersion = requireNotNull(disclosureVersion),
            consentRevision = requireNotNull(consentRevision).toLong(),
            deviceIdType = deviceIdType,
        )
    }

    override fun write(out: b_2, value: RuntimeStartupRequest) {
        // Lenient mode is forced for this object and restored in finally, even when writing
        // throws.
        val previousLenient = out.k
        out.k = true
        try {
            out.c()
            out.B("eventId").M(value.eventId)
            // A null digest is passed as is, leaving how it is written to the writer.
            out.B("androidIdDigest").M(value.androidIdDigest)
            out.B("disclosureVersion").M(value.disclosureVersion)
            out.B("consentRevision").J(value.consentRevision)
            out.B("deviceIdType").M(value.deviceIdType)
            out.A()
        } finally {
            out.k = previousLenient
        }
    }
}
