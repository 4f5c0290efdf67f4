/*
 * Runs network requests from view models and reports progress through two LiveData fields:
 * dialogLd for a loading dialog and toastLd for error text. apiCall drives a callback-style
 * request through HttpHelper in viewModelScope. The Flow extensions chain start, action,
 * catchToast and completion, and launch() then collects them.
 */
package com.dorrorex.framework.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorex.framework.net.HttpHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

open class BaseViewModel : ViewModel() {
    /**
     * Set true before a request that asked for a dialog, and false when it ends.
     */
    val dialogLd = MutableLiveData<Boolean>()

    val toastLd = MutableLiveData<String>()


    /***
     * 通过请求结果回调处理请求
     * showProgressDialog 是否显示加载进度对话框
     * call 请求协程
     * success 成功回调
     * errorCall 失败回调
     * errorCallCode 遇到 code 错误的回调
     * complete 完成回调**/
    fun <T> apiCall(
        showProgressDialog: Boolean = false,
        call: suspend CoroutineScope.() -> ResponseBean<T>,
        success: ((T) -> Unit),
        errorCall: (String?.() -> Unit),
        complete: () -> Unit = StaticValueSupplier(1)::invoke,
        errorCallCode: ((String, String?, T?) -> Unit) = ViewModelTripleCallback()::invoke
    ) {
        launchOnUI {
            if (showProgressDialog)
                dialogLd.value = true
            // complete is wrapped so that the dialog is hidden first, and only if it was shown.
            HttpHelper.instance.execute({ call() }, success, errorCall, {
                if (showProgressDialog)
                    dialogLd.value = false
                complete()
            }, errorCallCode)
        }
    }

    /***
     * Flow 请求**/
    fun <R, T : ResponseBean<R>> apiCallFlow(call: (suspend () -> T)): Flow<R> {
        return HttpHelper.instance.executeFlow { call() }
    }

    /***
     * 请求失败显示 Toast**/
    fun <T> Flow<T>.catchToast(): Flow<T> {
        return catch {
            // Exceptions without a message are swallowed and produce no toast.
            it.message?.let {
                toastLd.value = it
            }
        }
    }

    /***
     * 请求结束 隐藏加载对话框**/
    fun <T> Flow<T>.completion(): Flow<T> {
        return onCompletion {
            // onCompletion fires on success, failure or cancellation, so the dialog is hidden
            // whichever way the Flow stops.
            dialogLd.value = false
        }
    }

    /***
     * 启动 Flow 查询**/
    fun <T> Flow<T>.launch(): Job {
        // Collection is tied to viewModelScope and is cancelled when the view model is cleared.
        return viewModelScope.launch {
            collect()
        }
    }


    /***
     * 启动一个协程
     * @param block suspend CoroutineScope.() -> Unit**/
    fun launchOnUI(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block()
        }
    }

    /***
     * 请求开始 显示加载对话框**/
    fun <T> Flow<T>.start(): Flow<T> {
        return onStart {
            dialogLd.value = true
        }
    }

    /***
     * 不显示加载对话框 请求失败时显示 Toast**/
    fun <T> Flow<T>.weak(action: (T) -> Unit): Job {
        // Same chain as launch(action) but without start or completion, so dialogLd is left
        // untouched.
        return onEach { action(it) }.catchToast().launch()
    }

    /***
     * 显示加载对话框 请求失败时显示 Toast**/
    fun <T> Flow<T>.launch(action: (T) -> Unit): Job {
        // catchToast follows onEach so errors thrown by action are caught too, and completion
        // after catch still runs once an error has been swallowed.
        return start().onEach { action(it) }.catchToast().completion().launch()
    }

    companion object {
        /**
         * 默认的完成回调：不做任何事
         */
        @JvmStatic
        fun unit(): Any = Unit

        /**
         * 默认的错误码回调：忽略参数
         */
        @JvmStatic
        fun ignoreArgs(code: String?, msg: String?, data: Any?): Any = Unit
    }
}
