/*
 * Shows a note's title and HTML content from a NoteViewModel shared with the host activity, and
 * follows its editable flag to allow typing and show the Done button. On Done, the edited text is
 * turned back into HTML and written into the shared note. The note is then posted on LiveEventBus
 * under the save key, and the activity is finished.
 */
package com.meldarix.modulenoteeditor.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldarix.modulenoteeditor.NoteViewMessenger
import com.meldarix.modulenoteeditor.databinding.FragmentItemNoteViewerBinding
import com.meldarix.modulenoteeditor.model.RichNote
import com.meldarix.modulenoteeditor.viewmodel.NoteViewModel

class ItemNoteViewerFragment : Fragment() {

    private val mBinding by lazy {
        FragmentItemNoteViewerBinding.inflate(layoutInflater)
    }

    private val viewModel by lazy {
        // Scoped to the activity, so this fragment reads the same note, title and flag that other
        // code in the activity sets, for example through initNote.
        ViewModelProvider(requireActivity())[NoteViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle so updates stop once the view and binding are torn down. A
        // restored view (after a rotation) keeps the text typed into it.
        if (savedInstanceState == null) viewModel.noteMutable.observe(this.viewLifecycleOwner) {
            mBinding.txtNoteContent.setText(Html.fromHtml(it.content))
        }

        viewModel.title.observe(this.viewLifecycleOwner) {
            mBinding.txtTitle.setText(it)
        }

        viewModel.editable.observe(this.viewLifecycleOwner) {
            // Only touch focus is switched; the text itself is left as it is in both states.
            mBinding.txtNoteContent.isFocusableInTouchMode = it
            mBinding.btnDone.visibility = if (it) View.VISIBLE else View.GONE
        }

        mBinding.btnDone.setOnClickListener {
            saveContent()
        }
    }

    private fun getHtmlText(): String {
        val text = mBinding.txtNoteContent.text
        // Below Nougat the raw text is returned with no HTML markup.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Nougat
            Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)//替换换行分隔符
        } else {
            text.toString()
        }
    }

    private fun saveContent() {
        // If no note was ever set, this is null, and null is still posted before the activity
        // finishes.
        val note = viewModel.noteMutable.value
        note?.let {
            it.content = getHtmlText()
        }
        LiveEventBus.get(NoteViewMessenger.KEY_EVENT_NOTE_SAVE, RichNote::class.java)
            .post(note)
        requireActivity().finish()
    }

}
