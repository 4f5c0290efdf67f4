/*
 * Shows a non-cancelable, fully expanded bottom sheet for the back-intercept prompt and reports
 * the user's choice to the caller. The caller builds it with newInstance, which copies the four
 * strings from a NativeBackInterceptContent into the fragment arguments; onViewCreated reads them
 * back into the views. Each button goes through sendResult, which posts a result bundle under
 * RESULT_KEY on the parent fragment manager and then dismisses the sheet. The caller must listen
 * on that same fragment manager and read RESULT_ACTION to get one of the ACTION_ strings.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.faxianzhi.legalconsult.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorrorex.framework.databinding.DialogNativeConsultBackInterceptBinding
import com.dorrorex.framework.extension.noDoubleClickListener

class NativeBackInterceptDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set only between onCreateView and onDestroyView, so later callbacks must null-check it
     * rather than hold on to views from a destroyed layout.
     */
    private var binding: DialogNativeConsultBackInterceptBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener {
                // If the sheet view is not found, no sizing, background or state change is applied
                // and the dialog shows with its default behaviour.
                val sheet = findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
                sheet.layoutParams = sheet.layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Clears the container colour so the inflated layout's own background is the only
                // one drawn.
                sheet.setBackgroundColor(Color.TRANSPARENT)
                // Expand the sheet fully and skip the collapsed state
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With collapsed skipped, dragging the sheet down hides it rather than stopping at
                // a peek height.
                behavior.skipCollapsed = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val value = DialogNativeConsultBackInterceptBinding.inflate(inflater, container, false)
        binding = value
        return value.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if no arguments were set, so the fragment has to be created through newInstance.
        val input = requireArguments()
        binding?.run {
            // A missing key becomes an empty label rather than null text.
            nativeInterceptTitle.text = input.getString(ARG_TITLE).orEmpty()
            nativeInterceptDescription.text = input.getString(ARG_DESCRIPTION).orEmpty()
            nativeInterceptQuote.text = input.getString(ARG_QUOTE).orEmpty()
            nativeInterceptPrimary.text = input.getString(ARG_PRIMARY).orEmpty()
            nativeInterceptPrimary.noDoubleClickListener(NativeBackInterceptClickListener(this@NativeBackInterceptDialogFragment, 0)::invoke)
            nativeInterceptEdit.noDoubleClickListener(NativeBackInterceptClickListener(this@NativeBackInterceptDialogFragment, 2)::invoke)
            nativeInterceptExit.noDoubleClickListener(NativeBackInterceptClickListener(this@NativeBackInterceptDialogFragment, 1)::invoke)
        }
        // Back presses and outside taps no longer dismiss the sheet, so in normal use it closes
        // only through a button calling sendResult.
        isCancelable = false
    }

    /**
     * Posts the result before dismissing; dismissAllowingStateLoss still closes the sheet if the
     * host has already saved its state.
     */
    private fun sendResult(action: String) {
        parentFragmentManager.setFragmentResult(
            RESULT_KEY,
            Bundle().apply { putString(RESULT_ACTION, action) },
        )
        dismissAllowingStateLoss()
    }

    companion object {
        /**
         * RESULT_KEY, RESULT_ACTION and the three ACTION_ values form the contract the listening
         * caller matches on.
         */
        const val TAG = "native-consult-back-intercept"
        const val RESULT_KEY = "native-consult-back-result"
        const val RESULT_ACTION = "action"
        const val ACTION_CONTINUE = "continue"
        const val ACTION_EDIT = "edit"
        const val ACTION_EXIT = "exit"

        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_QUOTE = "quote"
        private const val ARG_PRIMARY = "primary"

        /**
         * Each click handler ignores the view and returns the Unit from sendResult as Any.
         */
        @JvmStatic
        fun onContinueClick(fragment: NativeBackInterceptDialogFragment, view: View): Any = fragment.sendResult(ACTION_CONTINUE)

        @JvmStatic
        fun onExitClick(fragment: NativeBackInterceptDialogFragment, view: View): Any = fragment.sendResult(ACTION_EXIT)

        @JvmStatic
        fun onEditClick(fragment: NativeBackInterceptDialogFragment, view: View): Any = fragment.sendResult(ACTION_EDIT)

        /**
         * Only the strings are stored; the stage in the content is not passed to the fragment.
         */
        fun newInstance(content: NativeBackInterceptContent): NativeBackInterceptDialogFragment {
            return NativeBackInterceptDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, content.title)
                    putString(ARG_DESCRIPTION, content.description)
                    putString(ARG_QUOTE, content.quotedQuestion)
                    putString(ARG_PRIMARY, content.primaryAction)
                }
            }
        }
    }
}
