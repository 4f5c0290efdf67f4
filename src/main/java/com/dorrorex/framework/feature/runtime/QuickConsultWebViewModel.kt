/*
 * Drives a web consult screen. Page loading and auth-session resynchronisation publish PageState
 * through LiveData, and launch-ticket requests publish TicketEvent through a replaying SharedFlow.
 * pageJob and ticketJob each track one running job, so calls made while that job is active are
 * dropped, and onCleared cancels both. Any repository failure except cancellation becomes a
 * user-facing message via NetworkErrorFormatter.
 */
package com.dorrorex.framework.feature.runtime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrorex.framework.base.BaseViewModel
import com.dorrorex.framework.net.NetworkErrorFormatter

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import java.util.concurrent.CancellationException

class QuickConsultWebViewModel : BaseViewModel() {
    sealed interface PageState {
        data object Initial : PageState
        data object Loading : PageState
        data class Ready(val runtime: AppRuntimeSnapshot) : PageState
        data class Error(val message: String) : PageState
    }

    /**
     * requestId echoes the caller's id, so a collector can match an event, including a replayed
     * one, to its own request.
     */
    sealed interface TicketEvent {
        val requestId: String

        data class Success(
            override val requestId: String,
            val ticket: AppLaunchTicket
        ) : TicketEvent

        data class Error(
            override val requestId: String,
            val message: String
        ) : TicketEvent
    }

    private val _pageState = MutableLiveData<PageState>(PageState.Initial)
    val pageState: LiveData<PageState> = _pageState

    /**
     * With replay = 1, a collector that subscribes after an emission still receives the latest
     * ticket event.
     */
    private val _ticketEvents = MutableSharedFlow<TicketEvent>(replay = 1)
    val ticketEvents: SharedFlow<TicketEvent> = _ticketEvents.asSharedFlow()

    private var pageJob: Job? = null
    private var ticketJob: Job? = null

    override fun onCleared() {
        pageJob?.cancel()
        ticketJob?.cancel()
        super.onCleared()
    }

    /**
     * force bypasses the Ready short-circuit and is passed to the repository; without it, a call
     * after a successful load does nothing.
     */
    fun preparePage(force: Boolean = false) {
        if (pageJob?.isActive == true) {
            return
        }
        if (!force && _pageState.value is PageState.Ready) {
            return
        }

        pageJob = launchOnUI {
            _pageState.value = PageState.Loading
            AppRuntimeRepository.initialize(force)
                .onSuccess { runtime -> _pageState.value = PageState.Ready(runtime) }
                .onFailure { throwable ->
                    if (throwable is CancellationException) {
                        // Rethrowing cancellation keeps a cancelled job, such as one replaced by
                        // synchronizeAuthSession, from posting an Error state.
                        throw throwable
                    }
                    _pageState.value = PageState.Error(NetworkErrorFormatter.userMessage(throwable))
                }
        }
    }

    fun requestTicket(requestId: String, entrySource: String, prefill: String) {
        // A request made while another is in flight is dropped, so its requestId never receives an
        // event.
        if (ticketJob?.isActive == true) {
            return
        }

        ticketJob = launchOnUI {
            AppRuntimeRepository.createLaunchTicket(entrySource, prefill)
                .onSuccess { ticket -> _ticketEvents.emit(TicketEvent.Success(requestId, ticket)) }
                .onFailure { throwable ->
                    if (throwable is CancellationException) {
                        throw throwable
                    }
                    _ticketEvents.emit(
                        TicketEvent.Error(
                            requestId = requestId,
                            message = NetworkErrorFormatter.userMessage(throwable)
                        )
                    )
                }
        }
    }

    fun synchronizeAuthSession(state: AuthSessionChangedState) {
        // When no reload is needed, the state is only stored in the repository and the page state
        // is left as it is.
        if (!AuthSessionWebReloadPolicy.shouldReloadCurrentWebView(state.loggedIn)) {
            AppRuntimeRepository.rememberH5AuthState(state)
            return
        }

        // Both jobs are cancelled first so a stale result cannot land after the session change.
        // The sync then runs as pageJob, so preparePage calls are ignored until it ends.
        pageJob?.cancel()
        ticketJob?.cancel()
        pageJob = launchOnUI {
            _pageState.value = PageState.Loading
            AppRuntimeRepository.synchronizeAuthSession(state)
                .onSuccess { runtime -> _pageState.value = PageState.Ready(runtime) }
                .onFailure { throwable ->
                    if (throwable is CancellationException) {
                        throw throwable
                    }
                    _pageState.value = PageState.Error(NetworkErrorFormatter.userMessage(throwable))
                }
        }
    }
}
