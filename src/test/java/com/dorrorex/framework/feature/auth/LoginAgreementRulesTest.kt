package com.dorrorex.framework.feature.auth

import com.dorrorex.framework.feature.consult.ApiEnvelopeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginAgreementRulesTest {
    private data class Doc(val type: String?, val title: String)

    @Test
    fun requiredDocumentsAreTheFirstOfEachTypeAndAMissingOneFails() {
        /**
         * Type matching trims and ignores case; the second USER_AGREEMENT is skipped because only
         * the first of each type is taken.
         */
        val docs = listOf(Doc(" privacy_policy ", "隐私政策"), Doc("USER_AGREEMENT", "用户协议"), Doc("USER_AGREEMENT", "旧协议"))
        val selection = BaseLoginAgreementPolicy.selectRequired(docs) { it.type }.getOrThrow()
        /**
         * ordered() puts the user agreement before the privacy policy, whatever the input order.
         */
        assertEquals(listOf("用户协议", "隐私政策"), selection.ordered().map { it.title })
        /**
         * Without a user agreement the selection fails.
         */
        assertTrue(BaseLoginAgreementPolicy.selectRequired(docs.drop(1)) { it.type }.isFailure)
    }

    @Test
    fun onlyAgreementTypesAreAllowedAndTitlesKeepTheirCase() {
        assertTrue(BaseLoginAgreementPolicy.isAllowed(" user_agreement "))
        assertFalse(BaseLoginAgreementPolicy.isAllowed(null))
        assertFalse(BaseLoginAgreementPolicy.isAllowed("CONTACT_SHARE"))
        // Titles compare with their case kept; the first field ignores case, and spaces around any
        // field are trimmed.
        assertFalse(BaseLoginAgreementPolicy.sameDocument("a", "Title", "u", "A", "title", "u"))
        assertTrue(BaseLoginAgreementPolicy.sameDocument("a", " Title", "u ", "A", "Title", "u"))
    }

    @Test
    fun agreementLinksKeepTheConsentAndOneLoginFailuresAreTransient() {
        assertTrue(NativeSmsLoginConsentPolicy.checkedAfterAgreementLinkClick(true))
        assertFalse(NativeSmsLoginConsentPolicy.checkedAfterAgreementLinkClick(false))
        // A blank failure text falls back to the fixed message.
        assertEquals("本机号码认证未完成，请使用短信验证码登录。", NativeSmsLoginMessagePolicy.oneLoginFallback("  "))
        assertFalse(NativeSmsLoginMessagePolicy.shouldPersist(NativeSmsLoginMessagePolicy.Source.ONE_LOGIN_FAILURE))
        assertTrue(NativeSmsLoginMessagePolicy.shouldPersist(NativeSmsLoginMessagePolicy.Source.SMS_LOGIN))
        assertEquals("操作没有完成，请稍后重试。", NativeSmsLoginMessagePolicy.requestFailure(ApiEnvelopeException(400, " ")))
        // The server's dev-stub code is never offered in this (non-debug) build.
        assertFalse(NativeSmsLoginMessagePolicy.shouldExposeDevStub(isDebugBuild = false, serverDevStub = true))
    }
}
