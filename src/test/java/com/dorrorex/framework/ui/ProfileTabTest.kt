package com.dorrorex.framework.ui

import android.widget.TextView
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import com.dorrorex.framework.navigation.LegalTestRouter
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    @Before
    fun backend() = AccountScreens.start()

    @After
    fun leave() = AccountScreens.finish()

    @Test
    fun theProfileTabShowsTheMaskedPhoneAndTheRecordsAndOpensThem() {
        AccountScreens.logIn("13800138020")
        // This lead becomes the single entry counted on the profile.
        AccountScreens.submitLead("公司拖欠我三个月工资，怎么办？", Duration.ofHours(1))
        val activity = Robolectric.buildActivity(
            MainActivity::class.java, LegalTestRouter.profileIntent(LfzxApplication.instance!!),
        ).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The count loads asynchronously, so wait until it shows one record.
        TestBackend.waitFor { text(R.id.profileServiceRecordsCount) == "1条" }
        // The first three and last four digits stay, with the middle masked.
        assertEquals("138 **** 8020", text(R.id.profileTitle))
        AccountScreens.pass()
        activity.findViewById<android.view.View>(R.id.profileServiceRecords).performClick()
        assertEquals(ConsultationRecordsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
