/*
 * Holds an onboarding selection of province, city and case type as LiveData and keeps a draft copy
 * of it in OnboardingDraftStore. Each region or case-type update replaces the state and calls
 * scheduleSave, which writes the draft after a short debounce or clears the store when nothing is
 * selected. A mutex serializes store access across save jobs, while a revision counter lets a
 * queued job see that a newer call has superseded it. The cached reference and creation time keep
 * one draft identity across saves, and restore, persistBeforeExit and validateAndPersist read or
 * set that cache around the same store.
 */
package com.dorrorex.framework.feature.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorrorex.framework.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException

class OnboardingEventViewModel : BaseViewModel() {
    private val _state = MutableLiveData(OnboardingEventUiState())
    val state: LiveData<OnboardingEventUiState> = _state
    /**
     * Held by every store write or clear here, so a debounced save, the exit save and the final
     * save never touch the store at the same time.
     */
    private val saveMutex = Mutex()
    private var saveJob: Job? = null
    /**
     * Bumped by each scheduling, exit and final save; a job compares its captured value under the
     * mutex and does nothing once a later call has bumped it.
     */
    @Volatile private var saveRevision: Long = 0
    /**
     * Reference and creation time of the last draft known to be stored; null and 0 mean unknown,
     * which makes toDraft fall back to the stored draft.
     */
    @Volatile private var draftReference: String? = null
    @Volatile private var draftCreatedAt: Long = 0

    private fun current(): OnboardingEventUiState = _state.value ?: OnboardingEventUiState()

    /**
     * Only the codes count; a name with a blank code is treated as no selection.
     */
    private fun hasAnySelection(state: OnboardingEventUiState): Boolean {
        return state.provinceCode.isNotBlank() || state.cityCode.isNotBlank() || state.caseTypeCode.isNotBlank()
    }

    // Each change bumps the revision; a save whose revision is no longer current is skipped.
    private fun scheduleSave() {
        saveJob?.cancel()
        val revision = ++saveRevision
        val snapshot = current()
        // With nothing selected the store is cleared at once, without the debounce, and the cached
        // identity is dropped so the next selection gets a fresh reference.
        if (!hasAnySelection(snapshot)) {
            draftReference = null
            draftCreatedAt = 0
            saveJob = viewModelScope.launch(Dispatchers.IO) {
                saveMutex.withLock {
                    if (revision == saveRevision) {
                        OnboardingDraftStore.clear()
                        // A save that ended after the reset above may have set the reference again.
                        draftReference = null
                        draftCreatedAt = 0
                    }
                }
            }
            return
        }

        saveJob = viewModelScope.launch(Dispatchers.IO) {
            // Cancelling during this delay is how rapid edits collapse: edits at 0 ms and 200 ms
            // cancel the first job and write once at about 550 ms.
            delay(SAVE_DEBOUNCE_MS)
            saveMutex.withLock {
                if (revision != saveRevision) {
                    return@withLock
                }
                // Built inside the lock from the snapshot taken when the change was scheduled, so
                // the store read in toDraft cannot interleave with another write.
                val draft = toDraft(snapshot, System.currentTimeMillis())
                runCatching {
                    OnboardingDraftStore.write(draft)
                }.onSuccess {
                    // The identity is cached only after a successful write; a failed write keeps
                    // the previous cache and is otherwise dropped without notice.
                    draftReference = draft.reference
                    draftCreatedAt = draft.createdAtEpochMs
                }
            }
        }
    }

    /**
     * Reference comes from the cache, then the stored draft, then a new random UUID; createdAt
     * likewise, with persistedAt last. On a first save into an empty store, createdAt equals
     * updatedAt; later saves reuse both and only advance updatedAt.
     */
    private fun toDraft(snapshot: OnboardingEventUiState, persistedAt: Long): OnboardingEventDraft {
        val stored = OnboardingDraftStore.read()
        val reference = draftReference ?: stored?.reference ?: UUID.randomUUID().toString()
        val createdAt = if (draftCreatedAt > 0) draftCreatedAt else stored?.createdAtEpochMs ?: persistedAt
        return OnboardingEventDraft(
            reference = reference,
            createdAtEpochMs = createdAt,
            updatedAtEpochMs = persistedAt,
            provinceCode = OnboardingEventPolicy.normalizeCode(snapshot.provinceCode),
            provinceName = OnboardingEventPolicy.normalizeName(snapshot.provinceName),
            cityCode = OnboardingEventPolicy.normalizeCode(snapshot.cityCode),
            cityName = OnboardingEventPolicy.normalizeName(snapshot.cityName),
            caseTypeCode = OnboardingEventPolicy.normalizeCaseTypeCode(snapshot.caseTypeCode),
            caseTypeLabel = OnboardingEventPolicy.normalizeCaseTypeLabel(snapshot.caseTypeCode, snapshot.caseTypeLabel),
        )
    }

    /**
     * Writes the current selection at once, without the debounce, and returns only after the write
     * has finished or failed.
     */
    suspend fun persistBeforeExit() {
        saveJob?.cancel()
        // Bumping the revision makes a debounced job already waiting on the mutex skip instead of
        // writing after this one.
        ++saveRevision
        val snapshot = current()
        // An empty selection returns without touching the store, so any stored draft stays.
        if (!hasAnySelection(snapshot)) {
            return
        }

        val persisted = withContext(Dispatchers.IO) {
            try {
                saveMutex.withLock {
                    val draft = toDraft(snapshot, System.currentTimeMillis())
                    OnboardingDraftStore.write(draft)
                    draft
                }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Exception) {
                null
            }
        }

        if (persisted == null) {
            // Set through value, which LiveData allows only on the main thread, so the caller has
            // to resume there.
            toastLd.value = "选择暂未保存。"
            return
        }

        draftReference = persisted.reference
        draftCreatedAt = persisted.createdAtEpochMs
    }

    fun restore() {
        // Does nothing once this instance has saved or restored a draft, so a repeated call cannot
        // overwrite selections made since.
        if (draftReference != null) {
            return
        }
        val stored = OnboardingDraftStore.read() ?: return
        draftReference = stored.reference
        draftCreatedAt = stored.createdAtEpochMs
        // Replaces the whole state, so error and saving fields take the constructor's defaults; no
        // save is scheduled for data just read from the store.
        _state.value = OnboardingEventUiState(
            provinceCode = stored.provinceCode.orEmpty(),
            provinceName = stored.provinceName.orEmpty(),
            cityCode = stored.cityCode.orEmpty(),
            cityName = stored.cityName.orEmpty(),
            caseTypeCode = stored.caseTypeCode.orEmpty(),
            caseTypeLabel = stored.caseTypeLabel.orEmpty(),
        )
    }

    fun updateCaseType(code: String) {
        val snapshot = current()
        // An unknown code leaves both state and store untouched.
        val option = OnboardingCaseTypes.findByCode(code) ?: return
        _state.value = snapshot.copy(
            caseTypeCode = option.code,
            caseTypeLabel = option.label,
            caseTypeError = null,
        )
        scheduleSave()
    }

    fun updateRegion(region: OnboardingRegion) {
        val snapshot = current()
        _state.value = snapshot.copy(
            provinceCode = OnboardingEventPolicy.normalizeCode(region.provinceCode),
            provinceName = OnboardingEventPolicy.normalizeName(region.provinceName),
            cityCode = OnboardingEventPolicy.normalizeCode(region.cityCode),
            cityName = OnboardingEventPolicy.normalizeName(region.cityName),
            regionError = null,
        )
        scheduleSave()
    }

    fun validateAndPersist(onReady: (String) -> Unit) {
        val snapshot = current()
        // Only the case type is checked; on failure the region error is cleared and nothing is
        // saved.
        val error = OnboardingEventPolicy.caseTypeError(snapshot.caseTypeCode)
        if (error != null) {
            _state.value = snapshot.copy(regionError = null, caseTypeError = error)
            return
        }
        val draft = toDraft(snapshot, System.currentTimeMillis())

        saveJob?.cancel()
        val revision = ++saveRevision
        viewModelScope.launch(Dispatchers.IO) {
            val result = runCatching {
                saveMutex.withLock {
                    // Any change made after this call bumped the revision turns the save into a
                    // failure, so onReady never receives a draft older than the current selection.
                    if (revision != saveRevision) {
                        throw IllegalStateException("选择已更新。")
                    }
                    OnboardingDraftStore.write(draft)
                }
            }
            if (result.isSuccess) {
                draftReference = draft.reference
                draftCreatedAt = draft.createdAtEpochMs
                // Clears saving on the state current on the main thread, so a selection made while
                // persisting stays.
                launch(Dispatchers.Main) {
                    // This child coroutine runs on the main dispatcher, where setting value and
                    // calling onReady are allowed.
                    _state.value = current().copy(saving = false)
                    onReady(draft.reference)
                }
            } else {
                launch(Dispatchers.Main) { _state.value = current().copy(saving = false) }
                // postValue is needed because this line still runs on the IO dispatcher.
                toastLd.postValue("选择暂未保存，请重试。")
            }
        }
        // Set after launch but on the main thread before any dispatched update runs, so the
        // saving = false set on the main thread always arrives later and wins.
        _state.value = snapshot.copy(saving = true)
    }

    private companion object {
        /**
         * Quiet time after the last change before a scheduled save writes.
         */
        const val SAVE_DEBOUNCE_MS = 350L
    }
}
