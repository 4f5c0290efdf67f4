/*
 * Runs suspend calls that return a ResponseBean and routes each result by its code: success yields
 * the data, the expired-token code triggers onLoginExpired, and any other code counts as failure.
 * execute reports outcomes through callbacks and always calls onFinally afterwards. executeFlow
 * wraps the same call in a cold Flow on Dispatchers.IO that emits the data once or throws. Both
 * rethrow coroutine cancellation, so a cancelled call is never reported as a failure.
 */
package com.dorrorex.framework.net

import com.dorrorex.framework.base.ResponseBean
import com.dorrorex.framework.event.LoginStatusEvent
import com.dorrorex.framework.extension.toastBlack
import com.dorrorex.framework.util.UserInfoUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.greenrobot.eventbus.EventBus

/**
 * Http请求帮助类
 */
class HttpHelper private constructor() {

    companion object {
        /**
         * 超时时间,单位:毫秒
         */
        const val TIMEOUT: Long = 20000

        /**
         * The constructor is private, so every caller shares the one instance created by
         * SingletonHolder.
         */
        val instance: HttpHelper = SingletonHolder.holder
    }

    object SingletonHolder {
        val holder = HttpHelper()
    }

    /**
     * On token expiry neither onFail nor onError runs, only onFinally.
     */
    suspend fun <T> execute(
        call: suspend () -> ResponseBean<T>,
        onSuccess: ((data: T) -> Unit),
        onFail: ((failMessage: String) -> Unit),
        onFinally: () -> Unit,
        onError: ((code: String, msg: String, data: T) -> Unit)
    ) {
        try {
            val result = call()
            when (result.code) {
                ResCode.CODE_SUCCESS, ResCode.QUERY_CODE_SUCCESS -> {//请求成功
                    @Suppress("UNCHECKED_CAST")
                    onSuccess(result.data as T)
                }
                ResCode.CODE_TOKEN_EXPIRED -> {//Login expired
                    onLoginExpired()
                }
                else -> {//请求失败
                    // Both callbacks fire for one failed response, onFail first.
                    onFail(result.msg.orEmpty())
                    @Suppress("UNCHECKED_CAST")
                    onError(result.code, result.msg.orEmpty(), result.data as T)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {//其他异常: NullPointException...
            // Exceptions thrown inside onSuccess or onError also land here and reach onFail with
            // the handler's message.
            onFail(RequestExceptionHandler.exceptionHandler(e).orEmpty())
            e.printStackTrace()
        } finally {
            onFinally()
        }
    }

    /**
     * 业务逻辑部分写在Call中,说明:
     * 1.全局只抛出一个RuntimeException
     * 2.扔出的Exception的成员属性msg已经被处理成可直接提示给user查看的内容,可catch在页面提示
     */
    fun <R, T : ResponseBean<R>> executeFlow(call: suspend () -> T): Flow<R> {
        return flow {
            try {
                val result = call()
                when (result.code) {
                    ResCode.CODE_SUCCESS, ResCode.QUERY_CODE_SUCCESS -> {//请求成功
                        @Suppress("UNCHECKED_CAST")
                        emit(result.data as R)
                    }
                    ResCode.CODE_TOKEN_EXPIRED -> {//Login expired
                        onLoginExpired()
                        // After logout, the collector still receives a RequestException carrying
                        // the server message.
                        throw RequestException(result.msg)
                    }
                    else -> {//请求失败
                        throw RequestException(result.msg)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: RequestException) {
                // Passed through unchanged so the generic catch below does not wrap it again.
                throw e
            } catch (e: Exception) {
                throw RuntimeException(RequestExceptionHandler.exceptionHandler(e))
            }
        }.flowOn(Dispatchers.IO)
    }

    fun onLoginExpired() {
        // Logout is skipped when no user is logged in, but the event and the toast always happen.
        if (UserInfoUtil.isLogin()) UserInfoUtil.loginOut()
        EventBus.getDefault().post(LoginStatusEvent(LoginStatusEvent.LOGIN_TIME_OUT))
        "Login expired".toastBlack()
    }
}
