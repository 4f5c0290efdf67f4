/*
 * Builds the canonical user agreement and privacy policy documents from an HTTPS base URL and
 * merges them with a runtime document list. resolve, find and isPrivacyPolicyUrl all start from
 * configuredDocuments, so a rejected base URL disables the canonical entries. Types are compared
 * after trimming and uppercasing with Locale.ROOT.
 */
package com.dorrorex.framework.feature.runtime

import java.net.URI
import java.util.Locale

object LegalDocumentCatalog {
    const val USER_AGREEMENT: String = "USER_AGREEMENT"
    const val PRIVACY_POLICY: String = "PRIVACY_POLICY"

    private const val DOCUMENT_PATH = "legal"
    private const val USER_AGREEMENT_FILE = "app-user-agreement.html"
    private const val PRIVACY_POLICY_FILE = "app-privacy-policy.html"
    private val baseTypes = setOf(USER_AGREEMENT, PRIVACY_POLICY)

    fun configuredDocuments(baseUrl: String = "https://oss.app.example"): List<RuntimeLegalDocument> {
        val base = normalizeHttpsBaseUrl(baseUrl) ?: return emptyList()
        val documentBase = "$base/$DOCUMENT_PATH"
        return listOf(
            RuntimeLegalDocument(
                type = USER_AGREEMENT,
                title = "用户协议",
                url = "$documentBase/$USER_AGREEMENT_FILE"
            ),
            RuntimeLegalDocument(
                type = PRIVACY_POLICY,
                title = "隐私政策",
                url = "$documentBase/$PRIVACY_POLICY_FILE"
            )
        )
    }

    fun resolve(
        runtimeDocuments: List<RuntimeLegalDocument>,
        baseUrl: String = "https://oss.app.example"
    ): List<RuntimeLegalDocument> {
        val configured = configuredDocuments(baseUrl)
        // A rejected base URL gives an empty configured list, so runtime documents pass through
        // unchanged.
        if (configured.size != baseTypes.size) return runtimeDocuments
        val runtimeTypes = runtimeDocuments.map { it.type.trim().uppercase(Locale.ROOT) }
        // When runtime data covers both base types, its order and titles are kept and only
        // base-type URLs are swapped; e.g. " privacy_policy " gets the configured privacy policy
        // URL.
        if (runtimeTypes.filter(baseTypes::contains).toSet().containsAll(baseTypes)) {
            val configuredByType = configured.associateBy { it.type }
            return runtimeDocuments.map { document ->
                val key = document.type.trim().uppercase(Locale.ROOT)
                val canonical = configuredByType[key]
                if (canonical == null) document else document.copy(url = canonical.url)
            }
        }
        // Otherwise the canonical pair comes first, then runtime documents of other types; any
        // runtime base-type entry is dropped.
        val extensions = runtimeDocuments.filterNot { it.type.trim().uppercase(Locale.ROOT) in baseTypes }
        return configured + extensions
    }

    fun find(
        type: String,
        runtimeDocuments: List<RuntimeLegalDocument> = emptyList(),
        baseUrl: String = "https://oss.app.example"
    ): RuntimeLegalDocument? =
        resolve(runtimeDocuments, baseUrl).firstOrNull { it.type.equals(type.trim(), ignoreCase = true) }

    fun isPrivacyPolicyUrl(
        value: String?,
        baseUrl: String = "https://oss.app.example"
    ): Boolean {
        val privacyUrl = configuredDocuments(baseUrl)
            .firstOrNull { it.type == PRIVACY_POLICY }
            ?.url
            ?: return false
        // Unparseable input returns false; null becomes an empty string, whose missing scheme
        // fails the https check.
        val candidate = runCatching { URI(value?.trim().orEmpty()) }.getOrNull() ?: return false
        val expected = URI(privacyUrl)
        return candidate.scheme.equals("https", ignoreCase = true) &&
            candidate.host.equals(expected.host, ignoreCase = true) &&
            candidate.userInfo == null &&
            candidate.rawQuery == null &&
            (if (candidate.port == -1) 443 else candidate.port) == (if (expected.port != -1) expected.port else 443) &&
            candidate.rawPath == expected.rawPath
    }

    private fun normalizeHttpsBaseUrl(value: String): String? {
        val trimmed = value.trim().trimEnd('/')
        if (trimmed.isBlank()) return null
        val uri = runCatching { URI(trimmed) }.getOrNull() ?: return null
        if (!uri.scheme.equals("https", ignoreCase = true) || uri.host.isNullOrBlank()) return null
        if (uri.rawQuery != null || uri.rawFragment != null || uri.userInfo != null) return null
        return trimmed
    }
}
