/*
 * Coroutine context element for one diagnostic trace, holding the trigger, a random UUID id fixed
 * at construction, and a mutable source that event uses as its default.
 */
package com.dorrorex.framework.feature.runtime

import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

// 一次 OAID 诊断链路的协程上下文元素，携带 trigger 与来源摘要。
internal class AcquisitionOaidTrace(
    val trigger: OaidTrigger
) : AbstractCoroutineContextElement(Key) {
    val id: String = UUID.randomUUID().toString()

    @Volatile
    var source: OaidAcquisitionSource? = null

    companion object Key : CoroutineContext.Key<AcquisitionOaidTrace>
}
