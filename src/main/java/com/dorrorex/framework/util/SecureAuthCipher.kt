/*
 * Encrypts and decrypts credential bytes with AES-GCM in a text form of version, Base64 IV and
 * Base64 ciphertext joined by colons. encrypt lets the cipher pick a random IV and stores it
 * beside the ciphertext. decrypt splits the three parts apart and passes that IV back with a
 * 128-bit tag length.
 */
package com.dorrorex.framework.util

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * 安全凭据本地密文格式。
 */
object SecureAuthCipher {
    private const val FORMAT_VERSION = "1"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    fun encrypt(key: SecretKey, plaintext: ByteArray): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val iv = cipher.iv
        require(iv.size == IV_BYTES) { "安全凭据随机参数无效。" }
        val ciphertext = cipher.doFinal(plaintext)
        return listOf(
            FORMAT_VERSION,
            Base64.getEncoder().encodeToString(iv),
            Base64.getEncoder().encodeToString(ciphertext)
        ).joinToString(":")
    }

    fun decrypt(key: SecretKey, encoded: String): ByteArray {
        val parts = encoded.split(':')
        // Colons never occur in standard Base64, so well-formed input splits into exactly three
        // parts; any other version string is rejected.
        require(parts.size == 3 && parts[0] == FORMAT_VERSION) { "安全凭据格式不受支持。" }
        val iv = Base64.getDecoder().decode(parts[1])
        val ciphertext = Base64.getDecoder().decode(parts[2])
        require(iv.size == IV_BYTES && ciphertext.isNotEmpty()) { "安全凭据格式无效。" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        // A wrong key, IV or altered ciphertext fails the GCM tag check and throws instead of
        // returning bytes.
        return cipher.doFinal(ciphertext)
    }
}
