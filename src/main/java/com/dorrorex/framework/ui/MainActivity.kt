/*
 * Hosts a home fragment and a profile fragment in a ViewPager2 with swiping turned off. It reacts
 * to intent extras that open the records screen, pick a tab or queue a home consult guide target.
 * Both onCreate and onNewIntent defer this handling with a post to the pager, and drop it if the
 * activity is finishing or destroyed by then. Each extra is removed once read, so handling the
 * same intent again does not repeat its action. Back presses go first to the home guide, then move
 * from profile to home, and otherwise close the task.
 */
package com.dorrorex.framework.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivityTabHostBinding
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideCoordinatorViewModel
import com.dorrorex.framework.navigation.LegalTestRouter

class MainActivity : BaseActivity<ActivityTabHostBinding, LinfaViewModel>() {

  enum class Tab(val position: Int) {
    HOME(0),
    PROFILE(1)
  }

  /**
   * True when the activity is created from saved state, so initView keeps the restored page
   * instead of forcing home.
   */
  private var restoringState = false
  private val consultGuideCoordinator by lazy {
    ViewModelProvider(this).get(HomeConsultGuideCoordinatorViewModel::class.java)
  }

  override fun getLayout(): Int = R.layout.activity_tab_host

  override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

  override fun navigationBarShow(): Boolean = false

  override fun initView() {
    mBinding.tabPager.apply {
      adapter = MainTabsAdapter(this@MainActivity)
      isUserInputEnabled = false
      // A limit of 2 keeps the one other page created rather than released when switching tabs.
      offscreenPageLimit = MAIN_TAB_COUNT
      if (!restoringState) {
        setCurrentItem(Tab.HOME.position, false)
      }
    }

    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        if (currentTab() == Tab.HOME) {
          // Finds the home page among the fragments that the pager adapter added to this
          // activity's fragment manager.
          val homeFragment = supportFragmentManager.fragments
            .filterIsInstance<HomeFragment>()
            .firstOrNull()
          if (homeFragment != null && homeFragment.consumeBackWhileGuideVisible()) {
            return
          }
        }
        if (currentTab() == Tab.PROFILE) {
          selectTab(Tab.HOME)
          return
        }
        finishAffinity()
      }
    })
  }

  override fun initViewModel() = Unit

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate so the flag is already in place if initView runs inside it.
    restoringState = savedInstanceState != null
    super.onCreate(savedInstanceState)
    mBinding.tabPager.post { handleCreateIntent() }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so later reads of intent see the new extras.
    setIntent(intent)
    mBinding.tabPager.post { handleNewIntent(intent) }
  }

  private fun handleCreateIntent() {
    if (isFinishing || isDestroyed) return
    handleIntent(intent)
  }

  private fun handleNewIntent(intent: Intent) {
    if (isFinishing || isDestroyed) return
    handleIntent(intent)
  }

  private fun handleIntent(intent: Intent) {
    if (intent.getBooleanExtra("open_records", false)) {
      intent.removeExtra("open_records")
      startActivity(LegalTestRouter.recordsIntent(this))
    }
    when (intent.getStringExtra("target_main_tab")) {
      "HOME" -> selectTab(Tab.HOME)
      "PROFILE" -> selectTab(Tab.PROFILE)
    }
    // Removed even when the value was neither HOME nor PROFILE.
    intent.removeExtra("target_main_tab")
    if (intent.getBooleanExtra("force_home_consult_guide", false)) {
      // Only PRIMARY_CTA or QUICK_TAB pass the filter. Any other value, or none, leaves target
      // null; both extras are still cleared, and the tab does not change.
      val target = intent.getStringExtra("home_consult_guide_target")
        ?.takeIf { it == "PRIMARY_CTA" || it == "QUICK_TAB" }
      intent.removeExtra("force_home_consult_guide")
      intent.removeExtra("home_consult_guide_target")
      if (target != null) {
        selectTab(Tab.HOME)
        consultGuideCoordinator.enqueue(target)
      }
    }

    // Runs on every handled intent, since selectTab skips the bar update when the tab is already
    // current.
    applySystemBarsFor(currentTab())
  }

  /**
   * Any position other than the profile one counts as home.
   */
  private fun currentTab(): Tab {
    return if (mBinding.tabPager.currentItem == Tab.PROFILE.position) {
      Tab.PROFILE
    } else {
      Tab.HOME
    }
  }

  fun selectTab(tab: Tab) {
    if (mBinding.tabPager.currentItem == tab.position) {
      return
    }
    mBinding.tabPager.setCurrentItem(tab.position, false)
    applySystemBarsFor(tab)
  }

  private fun applySystemBarsFor(tab: Tab) {
    if (tab == Tab.HOME) {
      val background = R.drawable.bg_golden_system_bars
      findViewById<View>(android.R.id.content).setBackgroundResource(background)
      window.decorView.setBackgroundResource(background)
      window.statusBarColor = Color.TRANSPARENT
      window.navigationBarColor = getColor(R.color.white)
      WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    } else {
      window.statusBarColor = Color.TRANSPARENT
      WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
  }

  class MainTabsAdapter(
    activity: MainActivity
  ) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = MAIN_TAB_COUNT

    override fun createFragment(position: Int): Fragment {
      return if (position == Tab.PROFILE.position) {
        ProfileFragment()
      } else {
        HomeFragment()
      }
    }
  }

  companion object {
    private const val MAIN_TAB_COUNT = 2
  }
}
