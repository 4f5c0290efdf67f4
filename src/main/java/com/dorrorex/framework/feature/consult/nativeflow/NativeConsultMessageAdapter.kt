/*
 * Feeds a RecyclerView with a consultation chat: one date header row at the top, then one row per
 * message, with each row's layout chosen from the message role. submitList replaces the whole list
 * and redraws everything, and every position after the header maps to the item one index earlier.
 * Each holder binds one message and sends user actions back through the adapter's constructor
 * callbacks: the status action, the phone verification button, the agreement checkbox and links,
 * and case-guide choices. The phone card stores the action computed at its last bind, so a click
 * reports the action for the item it currently shows.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dorrorex.framework.R
import com.dorrorex.framework.databinding.ItemNativeConsultAssistantBinding
import com.dorrorex.framework.databinding.ItemNativeConsultCaseGuideBinding
import com.dorrorex.framework.databinding.ItemNativeConsultDateBinding
import com.dorrorex.framework.databinding.ItemNativeConsultLoginPromptBinding
import com.dorrorex.framework.databinding.ItemNativeConsultStatusBinding
import com.dorrorex.framework.databinding.ItemNativeConsultUserBinding
import com.dorrorex.framework.extension.noDoubleClickListener

internal class NativeConsultMessageAdapter(
  private val onStatusAction: () -> Unit,
  private val onPhoneVerifyAction: (PhoneVerifyCardAction) -> Unit,
  private val onPhoneAgreementChanged: (Boolean) -> Unit,
  private val onPhoneAgreementClick: (PhoneVerifyAgreement) -> Unit,
  private val onCaseAction: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    private const val TYPE_ASSISTANT = 1
    private const val TYPE_USER = 2
    private const val TYPE_STATUS = 3
    private const val TYPE_PHONE_VERIFY_CARD = 4
    private const val TYPE_CASE_GUIDE = 5
    private const val TYPE_DATE = 6
    /**
     * Message ids come from an Int hashCode widened to Long, so they always stay in Int range and
     * can never equal this value; the header's stable id cannot clash with a message's.
     */
    private const val DATE_HEADER_ID = Long.MIN_VALUE
  }

  /**
   * Only submitList replaces this; the position helpers below read it to find where the header
   * ends and the messages begin.
   */
  private var items: List<NativeConsultMessage> = emptyList()

  // Whenever there are messages, position 0 holds the date header and messages follow it.
  private fun dateHeaderCount(): Int = if (items.isNotEmpty()) 1 else 0
  private fun isDatePosition(position: Int): Boolean = items.isNotEmpty() && position == 0
  /**
   * Example: with three messages, getItemCount is 4 and position 1 reads items[0], position 3
   * reads items[2]. Calling this with the header position 0 would index -1 and throw.
   */
  private fun messageAt(position: Int): NativeConsultMessage = items[position - dateHeaderCount()]

  init {
    setHasStableIds(true)
  }

  override fun getItemCount(): Int = items.size + dateHeaderCount()

  override fun getItemId(position: Int): Long =
    if (isDatePosition(position)) DATE_HEADER_ID else messageAt(position).id.hashCode().toLong()

  /**
   * The when covers every role, so each message position maps to exactly one view type without a
   * default branch.
   */
  override fun getItemViewType(position: Int): Int {
    if (isDatePosition(position)) return TYPE_DATE
    return when (messageAt(position).role) {
      NativeMessageRole.ASSISTANT -> TYPE_ASSISTANT
      NativeMessageRole.USER -> TYPE_USER
      NativeMessageRole.STATUS -> TYPE_STATUS
      NativeMessageRole.PHONE_VERIFY_CARD -> TYPE_PHONE_VERIFY_CARD
      NativeMessageRole.CASE_GUIDE -> TYPE_CASE_GUIDE
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    // Any unknown view type falls back to a status row rather than failing.
    return when (viewType) {
      TYPE_ASSISTANT -> AssistantHolder(ItemNativeConsultAssistantBinding.inflate(inflater, parent, false))
      TYPE_USER -> UserHolder(ItemNativeConsultUserBinding.inflate(inflater, parent, false))
      TYPE_STATUS -> StatusHolder(ItemNativeConsultStatusBinding.inflate(inflater, parent, false), onStatusAction)
      TYPE_PHONE_VERIFY_CARD -> PhoneVerifyHolder(
        ItemNativeConsultLoginPromptBinding.inflate(inflater, parent, false),
        onPhoneVerifyAction,
        onPhoneAgreementChanged,
        onPhoneAgreementClick
      )
      TYPE_CASE_GUIDE -> CaseGuideHolder(ItemNativeConsultCaseGuideBinding.inflate(inflater, parent, false), onCaseAction)
      TYPE_DATE -> DateHolder(ItemNativeConsultDateBinding.inflate(inflater, parent, false))
      else -> StatusHolder(ItemNativeConsultStatusBinding.inflate(inflater, parent, false), onStatusAction)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The header must be handled first, because messageAt(0) would index before the list. The
    // header shows the first message's createdAt, or an empty label if that is null.
    if (holder is DateHolder) {
      holder.bind(items.firstOrNull()?.createdAt.orEmpty())
      return
    }

    val item = messageAt(position)
    when (holder) {
      is AssistantHolder -> holder.bind(item)
      is UserHolder -> holder.bind(item)
      is PhoneVerifyHolder -> holder.bind(item)
      is CaseGuideHolder -> holder.bind(item)
      is StatusHolder -> holder.bind(item)
    }
  }

  fun submitList(newItems: List<NativeConsultMessage>) {
    // The list is copied, so later changes to the caller's list don't reach the adapter until the
    // next submitList.
    items = newItems.toList()
    notifyDataSetChanged()
  }

  class DateHolder(
    private val binding: ItemNativeConsultDateBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(timeLabel: String) {
      // The label is trimmed and prefixed with 今天. For example, " 10:30 " becomes "今天 10:30", and
      // a blank label becomes just 今天.
      binding.nativeConsultDate.text = timeLabel.trim().let { if (it.isBlank()) "今天" else "今天 $it" }
    }
  }

  class AssistantHolder(
    private val binding: ItemNativeConsultAssistantBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: NativeConsultMessage) {
      binding.nativeAssistantText.text = item.text
      binding.nativeAssistantTime.text = item.createdAt
    }
  }

  class UserHolder(
    private val binding: ItemNativeConsultUserBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: NativeConsultMessage) {
      binding.nativeUserText.text = item.text
      binding.nativeUserTime.text = item.createdAt
    }
  }

  class StatusHolder(
    private val binding: ItemNativeConsultStatusBinding,
    onStatusAction: () -> Unit
  ) : RecyclerView.ViewHolder(binding.root) {
    init {
      // The listener is attached once here, not in bind, so recycled holders do not stack up click
      // handlers. The callback takes no message data.
      binding.nativeStatusAction.noDoubleClickListener(NativeConsultActionListener(0, onStatusAction)::invoke)
    }

    companion object {
      @JvmStatic
      fun onStatusActionClick(onStatusAction: () -> Unit, view: View): Any = onStatusAction()
    }

    fun bind(item: NativeConsultMessage) {
      binding.nativeStatusTitle.text = item.statusTitle.orEmpty()
      binding.nativeStatusText.text = item.text
      binding.nativeStatusActionLabel.text = item.statusAction.orEmpty()
      binding.nativeStatusAction.isVisible = !item.statusAction.isNullOrBlank()
      // The card style comes from keywords in the title. A title containing 匹配 gets the match
      // card, icon and lawyer view. Otherwise, a title containing 重新验证 or 验证失败 gets the error
      // icon. Any other title gets the default check icon.
      val isMatched = item.statusTitle.orEmpty().contains("匹配")
      val isReverifyError = item.statusTitle.orEmpty().contains("重新验证") ||
        (item.statusTitle ?: "").contains("验证失败")
      binding.nativeStatusCard.setBackgroundResource(
        if (isMatched) R.drawable.lanhu_match_card
        else R.drawable.bg_native_consult_status_card
      )
      binding.nativeStatusIcon.setImageResource(when {
        isMatched -> R.drawable.lanhu_match_icon
        isReverifyError -> R.drawable.lanhu_reverify_error
        else -> R.drawable.golden_ic_check_circle_exact
      })
      binding.nativeStatusLawyer.isVisible = isMatched
    }
  }

  class PhoneVerifyHolder(
    private val binding: ItemNativeConsultLoginPromptBinding,
    onPhoneVerifyAction: (PhoneVerifyCardAction) -> Unit,
    private val onPhoneAgreementChanged: (Boolean) -> Unit,
    private val onPhoneAgreementClick: (PhoneVerifyAgreement) -> Unit
  ) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Updated on every bind and read when the button is clicked, so the reported action follows
     * the item bound at the moment of the click.
     */
    private var action: PhoneVerifyCardAction = PhoneVerifyCardAction.VERIFY_PHONE

    init {
      binding.nativePhoneVerifyAction.noDoubleClickListener(
        NativeMessageAdapterClickListener(onPhoneVerifyAction, this, 1)::invoke
      )
      // LinkMovementMethod is required for the ClickableSpans to receive taps; a transparent
      // highlight color stops the tapped span from being tinted.
      binding.nativePhoneVerifyAgreementText.movementMethod = android.text.method.LinkMovementMethod.getInstance()
      binding.nativePhoneVerifyAgreementText.highlightColor = Color.TRANSPARENT
    }

    fun bind(item: NativeConsultMessage) {
      // A message without phone data is drawn with a default PhoneVerifyUiState. The masked number
      // is hidden after FAILED or SMS_FALLBACK.
      val state = item.phoneVerify ?: PhoneVerifyUiState()
      action = PhoneVerifyCardPolicy.cardAction(state)
      val shouldHideMaskedPhone = state.status == PhoneVerifyStatus.FAILED ||
        state.status == PhoneVerifyStatus.SMS_FALLBACK
      val maskedPhone = state.maskedPhone.orEmpty()
      binding.nativePhoneVerifyNumber.text = maskedPhone
      binding.nativePhoneVerifyNumber.isVisible = !shouldHideMaskedPhone && maskedPhone.isNotBlank()
      // The old listener is removed before isChecked is set. Otherwise a recycled view would
      // report the restored state to onPhoneAgreementChanged as if the user had tapped it.
      binding.nativePhoneVerifyConsent.setOnCheckedChangeListener(null)
      binding.nativePhoneVerifyConsent.isChecked = state.agreementAccepted
      binding.nativePhoneVerifyConsent.setOnCheckedChangeListener { _, isChecked ->
        onPhoneAgreementChanged(isChecked)
      }
      binding.nativePhoneVerifyAgreementText.text = agreementText()

      val isSuccess = state.status == PhoneVerifyStatus.SUCCESS
      val isLoading = state.status == PhoneVerifyStatus.LOADING
      binding.nativePhoneVerifyTitle.isVisible = !isSuccess
      // This overrides the visibility set above: after success the number appears only inside the
      // success hint.
      if (isSuccess) {
        binding.nativePhoneVerifyNumber.isVisible = false
      }
      // The action button stays visible after success only when an error message is present.
      // SUCCESS with a non-blank error shows the retry label; SUCCESS without one hides the button
      // and its container.
      val showError = isSuccess && !state.errorMessage.isNullOrBlank()
      binding.nativePhoneVerifyActionContainer.isVisible = !isSuccess || showError
      binding.nativePhoneVerifyAction.isVisible = !isSuccess || showError
      binding.nativePhoneVerifyAction.isEnabled = !isLoading
      binding.nativePhoneVerifyAction.alpha = if (isLoading) 0.72f else 1f
      // The label is chosen in priority order. LOADING beats everything, then an error after
      // success, then the FAILED/SMS_FALLBACK retry text, then the default verify text.
      binding.nativePhoneVerifyAction.text = when {
        isLoading -> binding.root.context.getString(R.string.quick_consult_phone_verify_loading)
        showError -> binding.root.context.getString(R.string.quick_consult_question_submit_retry)
        shouldHideMaskedPhone -> binding.root.context.getString(R.string.quick_consult_phone_verify_retry)
        else -> binding.root.context.getString(R.string.quick_consult_phone_verify_action)
      }
      binding.nativePhoneVerifyProgress.isVisible = isLoading
      binding.nativePhoneVerifyConsentRow.isVisible = !isSuccess && !shouldHideMaskedPhone
      binding.nativePhoneVerifySuccess.isVisible = isSuccess
      binding.nativePhoneVerifySuccessHint.text = binding.root.context.getString(
        R.string.quick_consult_phone_verified_compact,
        state.maskedPhone.orEmpty().ifBlank { "当前号码" }
      )
      binding.nativePhoneVerifySuccessDetail.isVisible = false
      // A blank error message falls back to a default retry hint only after FAILED or
      // SMS_FALLBACK. In every other case it stays empty, and the view is then hidden.
      binding.nativePhoneVerifyError.text = state.errorMessage.orEmpty().ifBlank {
        if (shouldHideMaskedPhone) "手机号验证未完成，您可以重新验证或使用其他手机号" else ""
      }
      binding.nativePhoneVerifyError.isVisible = !binding.nativePhoneVerifyError.text.isNullOrBlank()
    }

    companion object {
      /**
       * Takes the holder rather than an action value, so holder.action is read at click time
       * instead of when the listener was built.
       */
      @JvmStatic
      fun onVerifyActionClick(
        onPhoneVerifyAction: (PhoneVerifyCardAction) -> Unit,
        holder: PhoneVerifyHolder,
        view: View
      ): Any = onPhoneVerifyAction(holder.action)
    }

    private fun agreementText(): SpannableString {
      val context = binding.root.context
      val text = context.getString(R.string.quick_consult_phone_verify_agreement)
      val spannable = SpannableString(text)
      link(spannable, context.getString(R.string.quick_consult_user_agreement), PhoneVerifyAgreement.USER_AGREEMENT)
      link(spannable, context.getString(R.string.quick_consult_privacy_policy), PhoneVerifyAgreement.PRIVACY_POLICY)
      link(spannable, context.getString(R.string.quick_consult_operator_agreement), PhoneVerifyAgreement.OPERATOR_SERVICE)
      return spannable
    }

    private fun link(spannable: SpannableString, label: String, agreement: PhoneVerifyAgreement) {
      // Only the first occurrence of the label gets a span. A label missing from the text is
      // skipped. Example: a label of length 4 found at index 10 spans 10 to 14.
      val start = spannable.toString().indexOf(label)
      if (start < 0) return
      spannable.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
          onPhoneAgreementClick(agreement)
        }

        override fun updateDrawState(ds: TextPaint) {
          super.updateDrawState(ds)
          ds.color = binding.root.context.getColor(R.color.color_main)
          ds.isUnderlineText = false
        }
      }, start, start + label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
  }

  class CaseGuideHolder(
    private val binding: ItemNativeConsultCaseGuideBinding,
    private val onCaseAction: (String) -> Unit
  ) : RecyclerView.ViewHolder(binding.root) {
    /**
     * There are exactly eight slots, so at most eight actions are shown. Actions past the eighth
     * are never displayed.
     */
    private val actionViews by lazy {
      listOf(
        binding.nativeCaseAction1,
        binding.nativeCaseAction2,
        binding.nativeCaseAction3,
        binding.nativeCaseAction4,
        binding.nativeCaseAction5,
        binding.nativeCaseAction6,
        binding.nativeCaseAction7,
        binding.nativeCaseAction8
      )
    }

    fun bind(item: NativeConsultMessage) {
      binding.nativeCaseGuideTitle.text = item.text
      // Example: with three actions, slots 1 to 3 show them and slots 4 to 8 are hidden with empty
      // text. A new listener replaces the previous one on every bind, because each slot's action
      // changes with the item.
      actionViews.forEachIndexed { index, view ->
        val action = item.actions.getOrNull(index)
        view.text = action.orEmpty()
        view.isVisible = action != null
        view.noDoubleClickListener(NativeMessageAdapterClickListener(action, this, 0)::invoke)
      }
    }

    companion object {
      /**
       * Hidden slots carry a null action, which returns null here without calling onCaseAction.
       */
      @JvmStatic
      fun onGuideClick(action: String?, holder: CaseGuideHolder, view: View): Any? = action?.let(holder.onCaseAction)
    }
  }
}
