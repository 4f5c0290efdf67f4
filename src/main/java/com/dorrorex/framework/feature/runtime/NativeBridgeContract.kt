/*
 * Validates JSON messages from a web page before native code acts on them. parse checks the
 * length, the object shape, both version strings, the request id format and an allowed type, and
 * returns null on any failure. authSessionChanged and legalDocumentType each decode one type's
 * payload. They require the payload's key set to equal the expected fields exactly, so a missing
 * or extra key rejects the message. Every string is read through a helper that trims it and treats
 * blank as absent.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.util.Locale

object NativeBridgeContract {
    const val PROTOCOL_VERSION = "3.0"
    const val CONTEXT_VERSION = "1"
    const val MAX_MESSAGE_LENGTH = 8_192

    private val requestIdPattern = Regex("""^[A-Za-z0-9._:-]{1,128}$""")
    private val sessionVersionPattern = Regex("""^[A-Za-z0-9._:-]{1,64}$""")
    private val contextLabelPattern = Regex("""^[A-Za-z0-9._:-]{1,128}$""")
    private val messageTypes = setOf(
        "ready",
        "sessionEstablished",
        "closePage",
        "authSessionChanged",
        "consultationStateChanged",
        "consultationCompleted",
        "openLegalDocument",
        "openExternalPayment",
        "openRecords",
    )
    private val authPayloadFields = setOf("loggedIn", "sessionVersion", "contextLabel")
    private val legalDocumentPayloadFields = setOf("documentType")

    fun parse(raw: String?): NativeBridgeRequest? {
        // The length is counted in UTF-16 chars, not bytes.
        if (raw.isNullOrBlank() || raw.length > MAX_MESSAGE_LENGTH) return null
        // Malformed JSON, or a root that is not an object such as an array, makes Gson throw;
        // runCatching turns that into null.
        val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull() ?: return null
        if (
            root.string("protocolVersion") != PROTOCOL_VERSION ||
            root.string("contextVersion") != CONTEXT_VERSION
        ) return null
        val requestId = root.string("requestId")?.takeIf { requestIdPattern.matches(it) } ?: return null
        val type = root.string("type")?.takeIf { it in messageTypes } ?: return null
        // The payload must be a JSON object, even for types that carry no fields.
        val payload = root["payload"] as? JsonObject ?: return null
        return NativeBridgeRequest(requestId, type, payload)
    }

    fun authSessionChanged(request: NativeBridgeRequest): AuthSessionChangedState? {
        if (request.type != "authSessionChanged" || request.payload.keySet() != authPayloadFields) return null
        // Only a JSON boolean is accepted; the string "true" or the number 1 gives null.
        val loggedIn = (request.payload["loggedIn"] as? JsonPrimitive)
            ?.takeIf { it.isBoolean }
            ?.asBoolean
            ?: return null
        val sessionVersion = request.payload.string("sessionVersion")
            ?.takeIf { sessionVersionPattern.matches(it) }
            ?: return null
        val contextLabel = request.payload.string("contextLabel")
            ?.takeIf { contextLabelPattern.matches(it) }
            ?: return null
        return AuthSessionChangedState(
            loggedIn = loggedIn,
            sessionVersion = sessionVersion,
            contextLabel = contextLabel,
        )
    }

    fun legalDocumentType(request: NativeBridgeRequest): String? {
        if (request.type != "openLegalDocument" || request.payload.keySet() != legalDocumentPayloadFields) {
            return null
        }
        // The match ignores case and surrounding spaces: " privacy_policy " becomes PRIVACY_POLICY
        // and is accepted, and any other value gives null.
        return request.payload.string("documentType")
            ?.uppercase(Locale.ROOT)
            ?.takeIf { it == "USER_AGREEMENT" || it == "PRIVACY_POLICY" }
    }

    /**
     * Numbers, booleans, nulls and nested values give null. Values are trimmed before the pattern
     * checks, so " abc " is matched as "abc".
     */
    private fun JsonObject.string(name: String): String? =
        (this[name] as? JsonPrimitive)
            ?.takeIf { it.isString }
            ?.asString
            ?.trim()
            ?.takeIf { it.isNotBlank() }
}
