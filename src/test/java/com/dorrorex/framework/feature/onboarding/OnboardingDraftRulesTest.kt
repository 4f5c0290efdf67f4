package com.dorrorex.framework.feature.onboarding

import keystore.AndroidKeyStoreStandIn
import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.config.AppIdentity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class OnboardingDraftRulesTest {
    /**
     * Taken per test instance, so each test's drafts are fresh relative to the real clock.
     */
    private val now = System.currentTimeMillis()
    private val reference = UUID.randomUUID().toString()

    /**
     * Padded, mixed-case fields and an uppercased reference, so normalize has something to
     * canonicalize.
     */
    private fun draft(caseTypeCode: String? = " labor_wage_arrears ", updatedAt: Long = now) = OnboardingEventDraft(
        reference.uppercase(), now - 1_000, updatedAt, " 440000 ", " 广东省 ", "440300", "深圳市",
        caseTypeCode, null, "南山区", "工资拖欠三个月", "备注",
    )

    @Before
    fun keyStore() = AndroidKeyStoreStandIn.install()

    @Test
    fun normalizeKeepsCanonicalFieldsAndRejectsBrokenDrafts() {
        // Codes and names are trimmed, the case code is uppercased, the label is filled in from
        // the code, the remark comes back null, and the reference returns in lowercase.
        val normalized = OnboardingDraftContract.normalize(draft())!!
        assertEquals(reference, normalized.reference)
        assertEquals(listOf("440000", "广东省", "LABOR_WAGE_ARREARS", "劳动纠纷", "南山区", "工资拖欠三个月", null), normalized.run {
            listOf(provinceCode, provinceName, caseTypeCode, caseTypeLabel, location, description, remark)
        })
        // A reference that is not a UUID is rejected.
        assertNull(OnboardingDraftContract.normalize(draft().copy(reference = "draft-1")))
        // updatedAt earlier than createdAt (now - 2000 against now - 1000) is rejected.
        assertNull(OnboardingDraftContract.normalize(draft(updatedAt = now - 2_000)))
        // The UNKNOWN case type with blank region fields is rejected.
        assertNull(OnboardingDraftContract.normalize(OnboardingEventDraft(reference, now, now, null, "", null, " ", "UNKNOWN", "x")))
        // The boundary counts as expired: expiry - 1 is still valid, expiry is not.
        val expiry = normalized.updatedAtEpochMs + OnboardingDraftContract.EXPIRY_MILLIS
        assertFalse(OnboardingDraftContract.isExpired(normalized, expiry - 1))
        assertTrue(OnboardingDraftContract.isExpired(normalized, expiry))
    }

    @Test
    fun caseTypeIsRequiredAndMakesTheConsultationMessage() {
        // Blank and UNKNOWN give an error; the check ignores case, so "other" passes.
        assertEquals("请选择您遇到的问题类型。", OnboardingEventPolicy.caseTypeError(""))
        assertNotNull(OnboardingEventPolicy.caseTypeError("UNKNOWN"))
        assertNull(OnboardingEventPolicy.caseTypeError("other"))
        // Both region codes blank is valid; a province without a city is not, nor is a null case
        // type.
        assertTrue(OnboardingEventPolicy.isValid("", "", "OTHER"))
        assertFalse(OnboardingEventPolicy.isValid("440000", "", "OTHER"))
        assertFalse(OnboardingEventPolicy.isValid("440000", "440300", null))
        assertEquals(
            "我想咨询劳动纠纷方面的问题。\n所在地区：广东省 深圳市\n地点：南山区\n工资拖欠三个月",
            OnboardingEventPolicy.composeConsultationMessage(OnboardingDraftContract.normalize(draft())),
        )
        // With neither a case type nor a description there is no message.
        assertNull(OnboardingEventPolicy.composeConsultationMessage(draft(caseTypeCode = null).copy(description = null)))
    }

    @Test
    fun storeKeepsTheDraftEncryptedAndDropsBadOrExpiredOnes() {
        OnboardingDraftStore.write(draft())
        assertEquals("LABOR_WAGE_ARREARS", OnboardingDraftStore.read()!!.caseTypeCode)
        val identity = AppIdentity.current
        // The preferences file is scoped by environment, app code and client code, with a v1
        // suffix.
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences(
            "${AppBuildConfig.environment}:${identity.appCode}:${identity.clientCode}:onboarding_draft:v1", 0,
        )
        val stored = preferences.all.values.single() as String
        // The value carries a "1:" prefix and holds neither the plain case code nor the reference.
        assertTrue(stored.startsWith("1:") && "LABOR" !in stored && reference !in stored)

        // Changing the last four characters breaks the stored value; read returns null and removes
        // the entry.
        preferences.edit().putString(preferences.all.keys.single(), stored.dropLast(4) + "AAAA").commit()
        assertNull(OnboardingDraftStore.read())
        assertTrue(preferences.all.isEmpty())

        // Updated exactly EXPIRY_MILLIS before now, so the draft is already expired when read.
        OnboardingDraftStore.write(draft().copy(createdAtEpochMs = 1, updatedAtEpochMs = now - OnboardingDraftContract.EXPIRY_MILLIS))
        assertNull(OnboardingDraftStore.read())
        assertTrue(OnboardingDraftStore.clear())
    }
}
