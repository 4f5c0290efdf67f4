package com.dorrorex.framework.feature.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginAgreementRulesTest {
    private data class Doc(val type: String?, val title: String)

    @Test
    fun requiredDocumentsAreTheFirstOfEachTypeAndAMissingOneFails() {
        val docs = listOf(Doc(" privacy_policy ", "隐私政策"), Doc("USER_AGREEMENT", "用户协议"), Doc("USER_AGREEMENT", "旧协议"))
        val selection = BaseLoginAgreementPolicy.selectRequired(docs) { it.type }.getOrThrow()
        assertEquals(listOf("用户协议", "隐私政策"), selection.ordered().map { it.title })
        assertTrue(BaseLoginAgreementPolicy.selectRequired(docs.drop(1)) { it.type }.isFailure)
    }

    @Test
    fun onlyAgreementTypesAreAllowedAndTitlesKeepTheirCase() {
        assertTrue(BaseLoginAgreementPolicy.isAllowed(" user_agreement "))
        assertFalse(BaseLoginAgreementPolicy.isAllowed(null))
        assertFalse(BaseLoginAgreementPolicy.isAllowed("CONTACT_SHARE"))
        assertFalse(BaseLoginAgreementPolicy.sameDocument("a", "Title", "u", "A", "title", "u"))
        assertTrue(BaseLoginAgreementPolicy.sameDocument("a", " Title", "u ", "A", "Title", "u"))
    }
}
