/*
 * Two switches mirror the nightMode and scrollHorizontal settings of the activity's shared
 * PdfViewerModel. Each switch starts from its setting's value and writes every toggle straight
 * back, so observers of those settings react at once.
 */
package com.meldarix.module.pdfviewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

/**
 * 视图设置：夜间模式、横向翻页，写进阅读器的 PdfViewerModel。
 */
class PdfViewOperateFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pdf_view_operate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireActivity()).get(PdfViewerModel::class.java)
        bindSwitch(view.findViewById(R.id.switch_night_mode), viewModel.nightMode)
        bindSwitch(view.findViewById(R.id.switch_scroll_horizontal), viewModel.scrollHorizontal)
    }

    private fun bindSwitch(switch: CompoundButton, setting: MutableLiveData<Boolean>) {
        // A null value shows as off.
        switch.isChecked = setting.value == true
        // The listener is attached only after isChecked is set, so the initial state is not
        // written back to the setting.
        switch.setOnCheckedChangeListener { _, checked -> setting.value = checked }
    }
}
