/*
 * Lists the reader's annotations and drives its page jumps. The model's pdfAnnotations feed both
 * the adapter and the empty label. A row click writes that row's page index to jumpToPageObserver
 * for whoever observes it. Page numbers come from the JSON in each annotation's position.
 */
package com.meldarix.module.pdfviewer

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldarix.module.model.PdfAnnotation
import org.json.JSONObject

/**
 * 注释列表：每条注释一行（颜色、页码、文字），点击跳到它所在的页。
 */
class PdfAnnotationsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pdf_annotations, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The model is scoped to the activity, so this list shares one model with the reader and
        // the other panels.
        val viewModel = ViewModelProvider(requireActivity()).get(PdfViewerModel::class.java)
        val adapter = object : BaseQuickAdapter<PdfAnnotation, BaseViewHolder>(R.layout.item_pdf_annotation) {
            override fun convert(holder: BaseViewHolder, item: PdfAnnotation) {
                holder.getView<View>(R.id.view_color)
                    .setBackgroundColor(runCatching { Color.parseColor(item.color) }.getOrDefault(Color.GRAY))
                holder.setText(R.id.txt_annotation, getString(R.string.annotation_page,
                    pageIndexOf(item) + 1, item.text.ifEmpty { item.comment.ifEmpty { item.type } }))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            viewModel.jumpToPageObserver.value = pageIndexOf(adapter.getItem(position))
        }
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        viewModel.pdfAnnotations.observe(viewLifecycleOwner) { list ->
            adapter.setList(list)
            view.findViewById<View>(R.id.txt_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The zero-based page in the annotation's position, as the renderer reads it. */
    private fun pageIndexOf(annotation: PdfAnnotation): Int =
        runCatching { JSONObject(annotation.position).getInt("pageIndex") }.getOrDefault(-1)
}
