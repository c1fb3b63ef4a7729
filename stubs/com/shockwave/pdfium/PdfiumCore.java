// Stand-in for the native PDF renderer of com.github.mhiew:pdfium-android, whose libraries load on
// Android only. It opens the real document with its password through PDFBox and answers page
// counts and sizes from it; drawing leaves each page plain.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Fails with an IOException on a wrong password or a broken file. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(Loader.loadPDF(data, password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // Returns the index and opens nothing; the library opens the page natively and returns its
        // handle.
        return pageIndex;
    }

    private PDRectangle box(PdfDocument doc, int pageIndex) {
        return doc.document.getPage(pageIndex).getMediaBox();
    }

    /** Page size in pixels at the screen's density. */
    public Size getPageSize(PdfDocument doc, int pageIndex) {
        PDRectangle box = box(doc, pageIndex);
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // Only paints the bitmap white and ignores the other arguments; the library draws the
        // page's content.
        bitmap.eraseColor(Color.WHITE);
    }

    /** Maps a rectangle in page points (origin bottom left) into the drawn page's pixels. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        PDRectangle box = box(doc, pageIndex);
        float sx = sizeX / box.getWidth(), sy = sizeY / box.getHeight();
        // Ignores rotate, which the library applies when mapping.
        return new RectF(startX + coords.left * sx, startY + (box.getHeight() - coords.top) * sy,
                startX + coords.right * sx, startY + (box.getHeight() - coords.bottom) * sy);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<Object> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        // Always empty; the library returns the page's links.
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }
}
