package com.dorrorex.framework.feature.runtime

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundledPrivacyPolicyTest {
    @Test
    fun bundledCopyIsUnavailableUnlessItMatchesThePinnedHash() {
        // The bundled copy is reported unavailable in this build, and arbitrary bytes fail the
        // hash check too.
        assertFalse(BundledStartupPrivacyPolicy.available(RuntimeEnvironment.getApplication()))
        assertFalse(BundledStartupPrivacyPolicy.valid("<html></html>".toByteArray()))
    }
}
