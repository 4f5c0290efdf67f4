/*
 * Converts a startup request to and from JSON by hand. read takes the object's fields in any
 * order, skips unknown keys and builds the request once the object closes. write emits all five
 * fields in a fixed order, and the digest key is present even when its value is null.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class RuntimeStartupRequestAdapter : TypeAdapter<RuntimeStartupRequest>() {
    override fun read(reader: JsonReader): RuntimeStartupRequest {
        var eventId: String? = null
        var androidIdDigest: String? = null
        var disclosureVersion: String? = null
        var consentRevision: Long? = null
        // When the key is absent, the type falls back to ANDROID_ID, the same default the data
        // class uses.
        var deviceIdType = "ANDROID_ID"
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "eventId" -> eventId = reader.nextString()
                "androidIdDigest" -> {
                    // An explicit JSON null leaves the digest null, since nextString would throw
                    // on a null token.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                    } else {
                        androidIdDigest = reader.nextString()
                    }
                }
                "disclosureVersion" -> disclosureVersion = reader.nextString()
                "consentRevision" -> consentRevision = reader.nextLong()
                "deviceIdType" -> deviceIdType = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // If eventId, disclosureVersion or consentRevision is missing, requireNotNull throws
        // IllegalArgumentException. When a key repeats, its last value wins.
        return RuntimeStartupRequest(
            eventId = requireNotNull(eventId),
            androidIdDigest = androidIdDigest,
            disclosureVersion = requireNotNull(disclosureVersion),
            consentRevision = requireNotNull(consentRevision),
            deviceIdType = deviceIdType,
        )
    }

    override fun write(out: JsonWriter, value: RuntimeStartupRequest) {
        // Nulls are written for this object and the writer's setting is restored in finally, even
        // when writing throws.
        val previousSerializeNulls = out.serializeNulls
        out.serializeNulls = true
        try {
            out.beginObject()
            out.name("eventId").value(value.eventId)
            // A null digest is written as an explicit JSON null.
            out.name("androidIdDigest").value(value.androidIdDigest)
            out.name("disclosureVersion").value(value.disclosureVersion)
            out.name("consentRevision").value(value.consentRevision)
            out.name("deviceIdType").value(value.deviceIdType)
            out.endObject()
        } finally {
            out.serializeNulls = previousSerializeNulls
        }
    }
}
