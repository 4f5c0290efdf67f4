/*
 * Makes request identifiers from a generator function. create trims the generated text and throws
 * when it is empty. createScoped puts a trimmed scope and a dash before the result, so scope " pay
 * " with nonce abc gives pay-abc. A blank scope returns the nonce alone.
 */
package com.dorrorex.framework.util

import com.dorrorex.framework.base.StaticValueSupplier
import java.util.UUID

object RequestIds {
    @Suppress("UNCHECKED_CAST")
    fun create(randomId: () -> String = StaticValueSupplier(11) as () -> String): String {
        return randomId().trim().ifEmpty { throw IllegalArgumentException("随机标识生成失败。") }
    }

    @Suppress("UNCHECKED_CAST")
    fun createScoped(scope: String, randomId: () -> String = StaticValueSupplier(10) as () -> String): String {
        val nonce = create(randomId)
        val normalizedScope = scope.trim().takeIf { it.isNotEmpty() }
        return normalizedScope?.let { "$it-$nonce" } ?: nonce
    }

    @JvmStatic
    fun newRandomId(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun newScopedRandomId(): String = UUID.randomUUID().toString()
}
