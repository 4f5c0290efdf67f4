/*
 * Wraps the MdidSdkHelper calls behind OaidSdk. Certificate initialization loads the native
 * library first. Each request starts the SDK, maps its synchronous return code to an OaidStatus
 * and logs it. The caller receives the result through the callback: from the supplier callback
 * when the request started, or at once with the failure status otherwise. request passes on only
 * the oaid field of requestOutcome's result.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier

// 初始化证书、静态库加载和 SDK 请求回调全部落入这个边界。
internal class AndroidMsaSdk(
    private val context: Context,
    private val trace: AcquisitionOaidTrace?
) : OaidSdk {

    override fun initializeCertificate(certificate: String): Boolean {
        // 厂商静态库必须先随当前进程加载成功，再允许证书初始化。
        System.loadLibrary("msaoaidsec")
        return MdidSdkHelper.InitCert(context, certificate)
    }

    override fun request(isActive: () -> Boolean, callback: (String?) -> Unit) {
        requestOutcome(isActive = isActive, callback = { result -> callback(result.oaid) })
    }

    override fun requestOutcome(
        isActive: () -> Boolean,
        callback: (OaidCollectionResult) -> Unit
    ) {
        MdidSdkHelper.setGlobalTimeout(5_000)
        val rawResult = MdidSdkHelper.InitSdk(context, false, true, false, false) { supplier: IdSupplier? ->
                // 外层等待已经结束时，回调不能再更新采集状态。
                if (!isActive()) return@InitSdk
                // An Exception or LinkageError thrown while reading the supplier is logged and
                // turned into REQUEST_FAILED, so callback still receives a result.
                val result = try {
                    when {
                        supplier == null -> OaidCollectionResult(status = OaidStatus.NULL_VALUE)
                        // 用户限制广告跟踪时不能降级为空值。
                        supplier.isLimited -> OaidCollectionResult(tracking = AdvertisingTrackingStatus.LIMITED)
                        else -> OaidCollectionResult.fromSupplier(
                            support = supplier.isSupported,
                            limited = false,
                            oaid = supplier.oaid
                        )
                    }
                } catch (throwable: Exception) {
                    AcquisitionOaidDiagnostics.event(trace, OaidStage.MSA_CALLBACK, OaidStatus.REQUEST_FAILED, error = throwable)
                    OaidCollectionResult(status = OaidStatus.REQUEST_FAILED)
                } catch (throwable: LinkageError) {
                    AcquisitionOaidDiagnostics.event(trace, OaidStage.MSA_CALLBACK, OaidStatus.REQUEST_FAILED, error = throwable)
                    OaidCollectionResult(status = OaidStatus.REQUEST_FAILED)
                }
                callback(result)
            }
        // Any code not listed here becomes REQUEST_FAILED; only STARTED leaves delivery of the
        // result to the supplier callback.
        val status = when (rawResult) {
            1008610,
            1008614 -> OaidStatus.STARTED
            1008611,
            1008612 -> OaidStatus.UNSUPPORTED
            1008616 -> OaidStatus.CERTIFICATE_REJECTED
            else -> OaidStatus.REQUEST_FAILED
        }
        AcquisitionOaidDiagnostics.event(trace, OaidStage.MSA_REQUEST, status, sdkCode = rawResult)
        // 请求未启动时直接回调，结束等待。
        if (status != OaidStatus.STARTED) {
            // A STARTED request gets no call here and depends on the supplier callback, which does
            // nothing if isActive() is false by then.
            callback(OaidCollectionResult(status = status))
        }
    }
}
