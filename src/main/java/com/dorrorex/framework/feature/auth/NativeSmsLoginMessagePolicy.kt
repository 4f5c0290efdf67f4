/*
 * Turns login failures into user-facing text and decides whether each kind of message stays on
 * screen or appears briefly; the object holds no state.
 */
package com.dorrorex.framework.feature.auth

import com.dorrorex.framework.feature.consult.ApiEnvelopeException
import com.dorrorex.framework.net.NetworkErrorFormatter

internal object NativeSmsLoginMessagePolicy {
  enum class Source {
    ONE_LOGIN_FAILURE,
    SMS_VALIDATION,
    SMS_REQUEST,
    SMS_LOGIN,
  }

  /**
   * Trims first, so "  " falls back to the default text.
   */
  fun oneLoginFallback(value: String): String {
    return value.trim().takeIf(String::isNotBlank)
      ?: "本机号码认证未完成，请使用短信验证码登录。"
  }

  /**
   * Server envelope errors show their own message unless it is blank; every other throwable goes
   * to NetworkErrorFormatter.
   */
  fun requestFailure(error: Throwable): String {
    return when (error) {
      is ApiEnvelopeException -> error.message.orEmpty().takeUnless { it.isBlank() }
        ?: "操作没有完成，请稍后重试。"
      else -> NetworkErrorFormatter.userMessage(error)
    }
  }

  /**
   * A null flag from the server counts as false.
   */
  fun shouldExposeDevStub(
    isDebugBuild: Boolean,
    serverDevStub: Boolean?,
  ): Boolean = isDebugBuild && serverDevStub == true

  /**
   * Only one-login failures are transient; every SMS source keeps its message in view.
   */
  fun shouldPersist(source: Source): Boolean = when (source) {
    Source.ONE_LOGIN_FAILURE -> false
    Source.SMS_VALIDATION,
    Source.SMS_REQUEST,
    Source.SMS_LOGIN,
    -> true
  }
}
