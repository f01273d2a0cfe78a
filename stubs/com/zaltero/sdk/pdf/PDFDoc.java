// Stand-in for the PDF SDK's document (com.zaltero.sdk.pdf.PDFDoc): a PDF file read with Apache
// PDFBox for its page count, and one page object per page for the annotations the app adds.
// See README, "Stand-ins".
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFDoc {
    private final String path;
    private final List<PDFPage> pages = new ArrayList<>();

    public PDFDoc(String path) {
        this.path = path;
    }

    /** Reads the file; answers an error code of {@link Constants}. */
    public int load(byte[] password) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) return Constants.e_ErrFile;
        try (PDDocument document = Loader.loadPDF(file, password == null ? "" : new String(password))) {
            pages.clear();
            for (int i = 0; i < document.getNumberOfPages(); i++) pages.add(new PDFPage());
            return Constants.e_ErrSuccess;
        } catch (InvalidPasswordException e) {
            return Constants.e_ErrPassword;
        } catch (IOException e) {
            return Constants.e_ErrFormat;
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    /** Throws IndexOutOfBoundsException for an index outside the document. */
    public PDFPage getPage(int index) {
        return pages.get(index);
    }
}
