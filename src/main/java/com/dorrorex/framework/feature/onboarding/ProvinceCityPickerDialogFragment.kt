/*
 * Shows a dialog where the user picks a province and then one of its cities, and returns the pair
 * to the parent fragment manager as a fragment result. onCreateDialog inflates the binding, wires
 * two OptionAdapter lists and the buttons, then loadData fetches the data off the main thread. A
 * successful load pre-selects the codes given to newInstance, and selectProvince and selectCity
 * keep the shared selection fields, both adapters and the summary text in step. confirmSelection
 * posts a result only when both a province and a city are set.
 */
package com.dorrorex.framework.feature.onboarding

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrorex.framework.R
import com.dorrorex.framework.databinding.DialogOnboardingRegionPickerBinding
import com.dorrorex.framework.databinding.ItemOnboardingPickerOptionBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 省市选择弹窗 */
class ProvinceCityPickerDialogFragment : DialogFragment() {

    /**
     * Non-null only between onCreateDialog and onDestroyView; async work compares against it to
     * detect a torn-down view.
     */
    private var binding: DialogOnboardingRegionPickerBinding? = null
    /**
     * Replaced on every successful load; all positions from the province adapter index into this
     * list.
     */
    private var provinces: List<ProvinceCityOption> = emptyList()
    private var selectedProvince: ProvinceCityOption? = null
    /**
     * Always one of selectedProvince's cities, because selectProvince clears it and selectCity
     * looks it up in that province.
     */
    private var selectedCity: CityOption? = null
    private val provinceAdapter = OptionAdapter(ProvinceCityPickerListener(this, 0)::invoke)
    private val cityAdapter = OptionAdapter(ProvinceCityPickerListener(this, 1)::invoke)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The content view is built here rather than in onCreateView, so the binding is created
        // together with the dialog.
        val dlg = Dialog(requireContext())
        val b = DialogOnboardingRegionPickerBinding.inflate(dlg.layoutInflater)
        binding = b
        dlg.setContentView(b.root)
        // Outside taps no longer close the dialog, so leaving it goes through the buttons or a
        // normal cancel.
        dlg.setCanceledOnTouchOutside(false)
        dlg.window?.apply {
            // A transparent window background lets the layout's own background and shape show,
            // while the window behind is dimmed to half.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply { dimAmount = 0.5f }
        }
        setupViews(b)
        loadData(b)
        return dlg
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Width is the screen width minus 32dp, capped at 390dp; for example, 360dp gives 328dp,
        // which is 984px at density 3, while 600dp is capped to 390dp. Height is 72% of the screen
        // height in pixels.
        val dp = (resources.configuration.screenWidthDp - 32).coerceAtMost(390)
        dialog?.window?.setLayout(
            (dp * resources.displayMetrics.density).toInt(),
            (resources.displayMetrics.heightPixels * 0.72f).toInt(),
        )
    }

    private fun setupViews(b: DialogOnboardingRegionPickerBinding) {
        b.onboardingProvinceList.layoutManager = LinearLayoutManager(b.root.context)
        b.onboardingCityList.layoutManager = LinearLayoutManager(b.root.context)
        b.onboardingProvinceList.adapter = provinceAdapter
        b.onboardingCityList.adapter = cityAdapter
        b.onboardingRegionCancel.noDoubleClickListener(ProvinceCityPickerListener(this, 2)::invoke)
        b.onboardingRegionConfirm.noDoubleClickListener(OnboardingViewListener(0, this, b)::invoke)
        // Retry reuses the same binding, so its results pass the stale-binding check in loadData.
        b.onboardingRegionRetry.noDoubleClickListener { loadData(b) }
        renderSelection(b)
    }

    /**
     * Shows the loading panel, loads on the IO dispatcher with exceptions caught by runCatching,
     * then switches to content or to the empty panel on the main thread.
     */
    private fun loadData(b: DialogOnboardingRegionPickerBinding) {
        showLoading(b)
        val appContext = requireContext().applicationContext
        lifecycleScope.launch {
            val result = withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching { ProvinceCityRepository.load(appContext) }
            }
            // Drops the result if the view was destroyed or rebuilt while loading, so an old
            // binding is never updated.
            if (binding !== b) return@launch
            result.getOrNull()?.let { data ->
                provinces = data
                // An empty list and a failed load both end on the empty panel, which carries the
                // retry button.
                if (data.isEmpty()) {
                    showEmpty(b)
                } else {
                    restoreSelection()
                    showContent(b)
                }
            }
            if (result.isFailure) {
                showEmpty(b)
            }
        }
    }

    /**
     * Matches the saved codes against the loaded data; a code that matches no entry leaves that
     * level unselected, and the city list then stays empty with no province.
     */
    private fun restoreSelection() {
        val savedProv = arguments?.getString(ARG_PROVINCE_CODE).orEmpty()
        val savedCity = arguments?.getString(ARG_CITY_CODE).orEmpty()
        selectedProvince = provinces.find { it.code == savedProv }
        selectedCity = selectedProvince?.cities?.find { it.code == savedCity }
        provinceAdapter.submit(provinces.map { it.name }, selectedProvince?.let { provinces.indexOf(it) } ?: -1)
        val cities = selectedProvince?.cities.orEmpty()
        cityAdapter.submit(cities.map { it.name }, selectedCity?.let { cities.indexOf(it) } ?: -1)
        // Scrolls so the restored rows are visible; indexOf finds the same object that was just
        // selected, so the clamp to 0 only guards the not-found case.
        selectedProvince?.let { binding?.onboardingProvinceList?.scrollToPosition(provinces.indexOf(it).coerceAtLeast(0)) }
        selectedCity?.let { binding?.onboardingCityList?.scrollToPosition(cities.indexOf(it).coerceAtLeast(0)) }
        binding?.let { renderSelection(it) }
    }

    private fun selectProvince(position: Int) {
        val province = provinces.getOrNull(position) ?: return
        // Tapping the already selected province returns early, so the chosen city is kept.
        if (selectedProvince?.code == province.code) return
        selectedProvince = province; selectedCity = null
        provinceAdapter.select(position)
        // The city list is replaced with the new province's cities and nothing selected, and is
        // scrolled back to its top.
        cityAdapter.submit(province.cities.map { it.name }, -1)
        binding?.onboardingCityList?.scrollToPosition(0)
        binding?.let { renderSelection(it) }
    }

    private fun selectCity(position: Int) {
        // Ignores the call when no province is chosen or the position is outside the current city
        // list.
        val city = selectedProvince?.cities?.getOrNull(position) ?: return
        selectedCity = city
        cityAdapter.select(position)
        binding?.let { renderSelection(it) }
    }

    private fun confirmSelection() {
        val province  = selectedProvince ?: return
        val city = selectedCity ?: return
        // The result goes to parentFragmentManager under REQUEST_KEY with both codes and both
        // names; the listener must be registered on that same manager.
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_PROVINCE_CODE to province.code, RESULT_PROVINCE_NAME to province.name,
                RESULT_CITY_CODE     to city.code,     RESULT_CITY_NAME     to city.name,
            ),
        )
        // dismissAllowingStateLoss does not throw if the host state has already been saved.
        dismissAllowingStateLoss()
    }

    /**
     * Chooses one of three prompts: pick a province, pick a city in the named province, or the
     * combined summary; confirm is enabled only in the last case.
     */
    private fun renderSelection(b: DialogOnboardingRegionPickerBinding) {
        b.onboardingRegionSelection.text = when {
            selectedProvince == null  -> getString(R.string.onboarding_region_select_province)
            selectedCity     == null  -> getString(R.string.onboarding_region_select_city, selectedProvince!!.name)
            else -> getString(R.string.onboarding_region_selected_single,
                OnboardingRegionDisplayPolicy.INSTANCE.summary(selectedProvince!!.name, selectedCity!!.name))
        }
        b.onboardingRegionConfirm.isEnabled = selectedProvince != null && selectedCity != null
    }

    /**
     * Each show function makes exactly one of the loading, empty and content panels visible.
     */
    private fun showLoading(b: DialogOnboardingRegionPickerBinding) {
        b.onboardingRegionLoading.visibility = View.VISIBLE
        b.onboardingRegionEmpty.visibility = View.GONE
        b.onboardingRegionContent.visibility = View.GONE
    }
    private fun showContent(b: DialogOnboardingRegionPickerBinding) {
        b.onboardingRegionLoading.visibility = View.GONE
        b.onboardingRegionEmpty.visibility = View.GONE
        b.onboardingRegionContent.visibility = View.VISIBLE
        renderSelection(b)
    }
    private fun showEmpty(b: DialogOnboardingRegionPickerBinding) {
        b.onboardingRegionLoading.visibility = View.GONE
        b.onboardingRegionEmpty.visibility = View.VISIBLE
        b.onboardingRegionContent.visibility = View.GONE
    }

    /**
     * A single-choice list of strings that reports the tapped row's position through onClick.
     */
    class OptionAdapter(
        private val onClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<OptionAdapter.Holder>() {
        private var values: List<String> = emptyList()
        /**
         * -1 means no row is selected.
         */
        private var selectedPosition = -1

        /**
         * Rebinds every row because the whole list and its selection are replaced together.
         */
        fun submit(next: List<String>, selected: Int) {
            values = next; selectedPosition = selected; notifyDataSetChanged()
        }

        fun select(position: Int) {
            // Rebinds only the old and new rows; for example, moving from 2 to 5 refreshes rows 2
            // and 5.
            val prev = selectedPosition; selectedPosition = position
            if (prev != -1) notifyItemChanged(prev)
            notifyItemChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val b = ItemOnboardingPickerOptionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return Holder(b)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(values[position], position == selectedPosition, onClick)
        }

        override fun getItemCount() = values.size

        class Holder(
            private val binding: ItemOnboardingPickerOptionBinding,
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(value: String, selected: Boolean, onClick: (Int) -> Unit) {
                binding.onboardingPickerOption.text = value
                binding.onboardingPickerOption.isSelected = selected
                binding.root.noDoubleClickListener(OnboardingViewListener(1, this, onClick)::invoke)
            }

            companion object {
                @JvmStatic
                fun onItemClick(holder: Holder, onClick: (Int) -> Unit, view: View): Any {
                    // The position is read at click time, so a row that has moved reports its
                    // current place, and clicks during a pending layout, which give NO_POSITION,
                    // are ignored.
                    val pos = holder.bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) onClick(pos)
                    return Unit
                }
            }
        }
    }

    companion object {
        const val TAG = "ProvinceCityPicker"
        /**
         * Argument keys are private and read only by restoreSelection; the result keys below are
         * public so that callers can read the returned bundle.
         */
        private const val ARG_PROVINCE_CODE = "selected_province_code"
        private const val ARG_CITY_CODE = "selected_city_code"
        const val REQUEST_KEY = "province_city_picker_result"
        const val RESULT_PROVINCE_CODE = "province_code"
        const val RESULT_PROVINCE_NAME = "province_name"
        const val RESULT_CITY_CODE = "city_code"
        const val RESULT_CITY_NAME = "city_name"

        @JvmStatic
        fun onProvinceSelected(fragment: ProvinceCityPickerDialogFragment, position: Int): Any = fragment.selectProvince(position)

        @JvmStatic
        fun onCitySelected(fragment: ProvinceCityPickerDialogFragment, position: Int): Any = fragment.selectCity(position)

        @JvmStatic
        fun onCancelClick(fragment: ProvinceCityPickerDialogFragment, view: View): Any = fragment.dismissAllowingStateLoss()

        @JvmStatic
        fun onCloseClick(fragment: ProvinceCityPickerDialogFragment, view: View): Any = fragment.dismissAllowingStateLoss()

        @JvmStatic
        fun onConfirmClick(fragment: ProvinceCityPickerDialogFragment, binding: DialogOnboardingRegionPickerBinding, view: View): Any =
            fragment.confirmSelection()

        /**
         * The codes are only matched after the data loads; codes that match nothing leave the
         * picker with no selection.
         */
        fun newInstance(provinceCode: String, cityCode: String): ProvinceCityPickerDialogFragment {
            return ProvinceCityPickerDialogFragment().apply {
                arguments = bundleOf(
                    ARG_PROVINCE_CODE to provinceCode,
                    ARG_CITY_CODE to cityCode
                )
            }
        }
    }
}
