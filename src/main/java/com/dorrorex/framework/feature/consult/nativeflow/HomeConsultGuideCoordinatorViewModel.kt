/*
 * Keeps the single active home consult guide request in a state machine, mirrors it into
 * SavedStateHandle and exposes it as LiveData. On construction, the request and the next id are
 * rebuilt from the saved keys. Each successful enqueue, markVisible or restorePending saves every
 * field of the resulting request before setting the LiveData. complete clears those keys and posts
 * null. Calls naming an id other than the current request's change nothing. Because setValue is
 * used, these methods must run on the main thread.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.SavedStateHandle

class HomeConsultGuideCoordinatorViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A missing saved next id falls back to 1, and the state machine raises any value below 1 up
     * to 1.
     */
    private val stateMachine = HomeConsultGuideStateMachine(
        request = restoredRequest(),
        nextId = savedStateHandle.get<Long>(KEY_NEXT_REQUEST_ID) ?: 1L,
    )
    private val _request = MutableLiveData(stateMachine.request)
    val request: LiveData<HomeConsultGuideRequest?> = _request

    fun enqueue(target: String, delayMs: Long = DEFAULT_DELAY_MS) {
        val next = stateMachine.enqueue(target, delayMs)
        // Saves one past the issued id so numbering continues after process death; for example,
        // enqueueing id 3 stores 4.
        savedStateHandle.set(KEY_NEXT_REQUEST_ID, next.id + 1L)
        publish(next)
    }

    fun current(): HomeConsultGuideRequest? = stateMachine.request

    /**
     * Publishes only when the id matches the current request; otherwise the saved state and
     * LiveData stay as they are.
     */
    fun markVisible(requestId: Long) {
        stateMachine.markVisible(requestId)?.let(::publish)
    }

    fun complete(requestId: Long) {
        if (stateMachine.complete(requestId)) {
            // The next-id key is kept so that later requests never reuse an id.
            savedStateHandle.remove<Any?>(KEY_REQUEST_ID)
            savedStateHandle.remove<Any?>(KEY_TARGET)
            savedStateHandle.remove<Any?>(KEY_DELAY_MS)
            savedStateHandle.remove<Any?>(KEY_PHASE)
            _request.setValue(null)
        }
    }

    fun restorePending(requestId: Long) {
        stateMachine.restorePending(requestId)?.let(::publish)
    }

    /**
     * Every field is written before the LiveData changes, so observers never see a request that is
     * not yet saved.
     */
    private fun publish(request: HomeConsultGuideRequest) {
        savedStateHandle.set(KEY_REQUEST_ID, request.id)
        savedStateHandle.set(KEY_TARGET, request.target)
        savedStateHandle.set(KEY_DELAY_MS, request.delayMs)
        savedStateHandle.set(KEY_PHASE, request.phase.name)
        _request.setValue(request)
    }

    private fun restoredRequest(): HomeConsultGuideRequest? {
        // Returns null when the id or target is missing or the target is blank, and defaults a
        // missing delay to 750 ms.
        val id = savedStateHandle.get<Long>(KEY_REQUEST_ID) ?: return null
        val target = savedStateHandle.get<String>(KEY_TARGET) ?: return null
        if (target.isBlank()) return null
        val delayMs = savedStateHandle.get<Long>(KEY_DELAY_MS) ?: DEFAULT_DELAY_MS
        // The phase comes from the restore policy rather than from the saved phase key.
        return HomeConsultGuideRequest(id, target, delayMs, HomeConsultGuideRestorePolicy.INSTANCE.restoredPhase())
    }

    private companion object {
        const val DEFAULT_DELAY_MS = 750L
        const val KEY_NEXT_REQUEST_ID = "home_consult_guide.next_request_id"
        const val KEY_REQUEST_ID = "home_consult_guide.request_id"
        const val KEY_TARGET = "home_consult_guide.target"
        const val KEY_DELAY_MS = "home_consult_guide.delay_ms"
        const val KEY_PHASE = "home_consult_guide.phase"
    }
}
