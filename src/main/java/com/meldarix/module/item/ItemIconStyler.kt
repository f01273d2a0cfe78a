/*
 * Maps item type strings to drawable resource ids for list icons, with a fixed folder icon for
 * collections. Both lookups are functions on the companion object, so callers use them without
 * creating an instance, and they keep no state between calls.
 */
package com.meldarix.module.item

import com.meldarix.zotero.R

class ItemIconStyler {

    companion object {
        /**
         * Takes no arguments, so every collection gets the same drawable.
         */
        fun getCollectionIconRes(): Int {
            return R.drawable.treesource_folder
        }

        /**
         * Matching is exact and case-sensitive, so "Book" or "journal article" falls through to
         * the else branch. Despite the require prefix, it never throws and always returns a
         * drawable id.
         */
        fun requireItemIconRes(itemType: String): Int {
            // Any type not listed, including an empty string, yields ic_item_known, so a type
            // added elsewhere shows that generic icon until a branch for it is added here.
            return when (itemType) {
                "artwork" -> R.drawable.artwork_24dp
                "attachment" -> R.drawable.ic_treeitem_attachment
                "audioRecording" -> R.drawable.audio_recording_24dp
                "bill" -> R.drawable.bill_24dp
                "blogPost" -> R.drawable.blog_post_24dp
                "book" -> R.drawable.ic_book
                "bookSection" -> R.drawable.ic_book_section
                "case" -> R.drawable.case_24dp
                "computerProgram" -> R.drawable.computer_program_24dp
                "conferencePaper" -> R.drawable.ic_conference_paper
                "dictionaryEntry" -> R.drawable.dictionary_entry_24dp
                "document" -> R.drawable.ic_document
                "email" -> R.drawable.email_24dp
                "encyclopediaArticle" -> R.drawable.encyclopedia_article_24dp
                "film" -> R.drawable.film_24dp
                "forumPost" -> R.drawable.forum_post_24dp
                "hearing" -> R.drawable.hearing_24dp
                "instantMessage" -> R.drawable.instant_message_24dp
                "interview" -> R.drawable.interview_24dp
                "journalArticle" -> R.drawable.journal_article
                "letter" -> R.drawable.letter_24dp
                "magazineArticle" -> R.drawable.magazine_article_24dp
                "manuscript" -> R.drawable.manuscript_24dp
                "map" -> R.drawable.map_24dp
                "newspaperArticle" -> R.drawable.newspaper_article_24dp
                "note" -> R.drawable.ic_item_note
                "patent" -> R.drawable.patent_24dp
                "podcast" -> R.drawable.podcast_24dp
                "presentation" -> R.drawable.presentation_24dp
                "radioBroadcast" -> R.drawable.radio_broadcast_24dp
                "report" -> R.drawable.report_24dp
                "statute" -> R.drawable.statute_24dp
                "thesis" -> R.drawable.ic_thesis
                "tvBroadcast" -> R.drawable.tv_broadcast_24dp
                "videoRecording" -> R.drawable.video_recording_24dp
                "webpage" -> R.drawable.ic_web_page
                else -> R.drawable.ic_item_known
            }
        }
    }
}
