/*
 * Declares Test, an empty class with no members or behavior.
 */
package com.meldarix.zaltero_pdf_reader

class Test
