package com.dorrorex.framework.feature.runtime

import c5.h0_2
import u3.a_2
import java.io.StringReader

/**
 * Caps both the declared length and the buffered read, so an oversized body is rejected rather
 * than decoded.
 */
private const val MAX_BEHAVIOR_ENVELOPE_BYTES = 64L * 1024L

internal fun h0_2.readBehaviorSubmissionEnvelope(): BehaviorSubmissionEnvelope? {
    use { body ->
        return runCatching {
            // A declared length above the cap fails fast; an unknown length still goes on to the
            // buffered check below.
            if (body.b() > MAX_BEHAVIOR_ENVELOPE_BYTES) return@runCatching null

            val source = body.g()
            // Requesting one byte past the cap lets a body of exactly the cap pass while anything
            // longer shows up as over it.
            source.k(MAX_BEHAVIOR_ENVELOPE_BYTES + 1)
            if (source.e().b > MAX_BEHAVIOR_ENVELOPE_BYTES) return@runCatching null
            // Only the already buffered bytes are decoded, so the read stays within the size limit.
            a_2(StringReader(source.h(source.e().b))).use { it.parseEnvelope() }
        }.getOrNull()
    }
}

/**
 * Duplicate member names, a missing "code" or trailing content all throw, which the caller turns
 * into null.
 */
private fun a_2.parseEnvelope(): BehaviorSubmissionEnvelope {
    o = 2
    var code: Int? = null
    var receipt: RuntimeStartupReceipt? = null
    val names = mutableSetOf<String>()
    b()
    while (F()) {
        val name = M()
        // A repeated key is rejected instead of letting the last value silently win.
        require(names.add(name))
        when (name) {
            "code" -> code = readStrictInt()
            "data" -> {
                // 9: null token
                receipt = if (S() == 9) {
                    // An explicit null "data" still consumes the token so parsing can continue.
                    O()
                    null
                } else {
                    readBehaviorReceipt()
                }
            }
            else -> Z()
        }
    }
    A()
    // 10: end of document
    require(S() == 10)
    // "code" is mandatory; "data" may be absent or null.
    val requiredCode = requireNotNull(code)
    return BehaviorSubmissionEnvelope(requiredCode, receipt)
}

private fun a_2.readBehaviorReceipt(): RuntimeStartupReceipt {
    var accepted: Boolean? = null
    // An absent "duplicate" means false, while "accepted" has no default and must be present.
    var duplicate = false
    var eventId: String? = null
    var receivedAt: String? = null
    var reason: String? = null
    val names = mutableSetOf<String>()
    b()
    while (F()) {
        val name = M()
        require(names.add(name))
        when (name) {
            "accepted" -> {
                // 8: boolean token
                require(S() == 8)
                accepted = I()
            }
            "duplicate" -> {
                require(S() == 8)
                duplicate = I()
            }
            "eventId" -> eventId = readNullableString()
            "receivedAt" -> receivedAt = readNullableString()
            "reason" -> reason = readNullableString()
            else -> Z()
        }
    }
    A()
    return RuntimeStartupReceipt(accepted = requireNotNull(accepted), eventId = eventId, duplicate = duplicate, receivedAt = receivedAt, reason = reason)
}

private fun a_2.readStrictInt(): Int {
    // 7: number token
    require(S() == 7)
    val raw = Q()
    // The pattern rejects fractions and exponents such as 1.0 or 1e3 that a lenient read would
    // coerce.
    require(raw.matches(Regex("-?[0-9]+"))) { "invalid integer" }
    // Digits that overflow Int, e.g. 3000000000, pass the pattern but fail here.
    return requireNotNull(raw.toIntOrNull()) { "invalid integer" }
}

private fun a_2.readNullableString(): String? {
    if (S() == 9) {
        O()
        return null
    }
    // 6: string token
    require(S() == 6)
    return Q()
}
