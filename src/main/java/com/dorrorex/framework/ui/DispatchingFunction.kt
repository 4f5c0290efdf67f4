/*
 * Routes a two-argument call by kind. Kinds 0 to 2 pass two strings to a login-error handler on
 * the target activity. Any other kind searches p1 for a char from the target array.
 */
package com.dorrorex.framework.ui

class DispatchingFunction(val kind: Int, val target: Any?) : (Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    return when (kind) {
      0 -> NativeQuickConsultActivity.onOneLoginFailed(target as NativeQuickConsultActivity, p1 as String, p2 as String)
      1 -> NativeSmsLoginActivity.onOneLoginFailed(target as NativeSmsLoginActivity, p1 as String, p2 as String)
      2 -> OnboardingEventActivity.handleOneLoginError(target as OnboardingEventActivity, p1 as String, p2 as String)
      else -> {
        // Pairs the found char index with a length of 1; null when no char matches
        val index = (p1 as CharSequence).indexOfAny(
          target as CharArray,
          p2 as Int,
          false,
        )
        if (index < 0) null else Pair(index, 1)
      }
    }
  }
}
