/*
 * Encrypts draft bytes with AES-GCM into colon-joined text: the version, the Base64 IV, then the
 * Base64 ciphertext with its tag. decrypt reverses this using the IV stored in the text, so
 * callers must pass the same key to both methods.
 */
package com.dorrorex.framework.feature.onboarding

import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * 格式：版本号 : Base64 IV : Base64 密文+认证标签。
 */
object OnboardingDraftCipher {
    private const val VERSION = "1"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    fun encrypt(key: SecretKey, plaintext: ByteArray): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the provider generates one; the next line rejects any length other
        // than 12 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        require(cipher.iv.size == IV_BYTES)
        return listOf(
            VERSION,
            Base64.getEncoder().encodeToString(cipher.iv),
            Base64.getEncoder().encodeToString(cipher.doFinal(plaintext))
        ).joinToString(":")
    }

    fun decrypt(key: SecretKey, encoded: String): ByteArray {
        val parts = encoded.split(':')
        // Base64 never contains a colon, so a well-formed value splits into exactly three parts.
        require(parts.size == 3 && parts.first() == VERSION)
        val iv = Base64.getDecoder().decode(parts[1])
        val payload = Base64.getDecoder().decode(parts[2])
        require(iv.size == IV_BYTES && payload.isNotEmpty())
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        // Throws if the 128-bit tag fails to verify, for example with a wrong key or altered text.
        return cipher.doFinal(payload)
    }
}
