/*
 * Robolectric tests of PrintablesBuilder. Each element takes the builder's alignment, line feeds,
 * bold and cut-paper settings as they stand when it is added, so a setter only affects elements
 * added later. Column widths and dividing line lengths depend on the paper width and the font
 * size. Expected lists are built with the helpers and compared with getPrintables() through
 * equals.
 */
package com.tormetra.android.wiegen.print;

import static com.tormetra.android.wiegen.print.dto.Alignment.CENTER_ALIGN;
import static com.tormetra.android.wiegen.print.dto.Alignment.LEFT_ALIGN;
import static com.tormetra.android.wiegen.print.dto.Alignment.RIGHT_ALIGN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.BarCodeTextPosition;
import com.tormetra.android.wiegen.print.dto.BarCodeType;
import com.tormetra.android.wiegen.print.dto.PrintBarCode;
import com.tormetra.android.wiegen.print.dto.PrintBase;
import com.tormetra.android.wiegen.print.dto.PrintBitmap;
import com.tormetra.android.wiegen.print.dto.PrintColumnsText;
import com.tormetra.android.wiegen.print.dto.PrintQRCode;
import com.tormetra.android.wiegen.print.dto.PrintText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrintablesBuilderTest {

    private static PrintablesBuilder builder(boolean bold) {
        // Paper width 384, centred, 1 line feed before and 2 after, font size 24; the expected
        // elements below use these same 1 and 2.
        return new PrintablesBuilder(RuntimeEnvironment.getApplication(), 384, CENTER_ALIGN, 1, 2, bold, 24f);
    }

    /** The expected element with the attributes that the builder copies. */
    private static <P extends PrintBase> P with(P p, int linefeedsBefore, int linefeedsAfter, boolean cutPaper) {
        p.setLinefeedsBefore(linefeedsBefore);
        p.setLinefeedsAfter(linefeedsAfter);
        p.setCutPaper(cutPaper);
        return p;
    }

    private static PrintText text(Alignment alignment, String text, boolean bold) {
        PrintText p = new PrintText(alignment, text, 24f);
        p.setBold(bold);
        return p;
    }

    private static PrintColumnsText columns(Alignment[] alignments, String[] texts, boolean bold, int... widths) {
        PrintColumnsText p = new PrintColumnsText(alignments, texts, widths, 24f);
        p.setBold(bold);
        return with(p, 1, 2, false);
    }

    private static String dashes(int count) {
        // Fills a char array of NULs and replaces each one with '-', giving a string of the given
        // length.
        return new String(new char[count]).replace('\0', '-');
    }

    @Test
    public void buildsAPrintJobWithTheSettingsOfTheBuilderWhenEachElementIsAdded() {
        PrintablesBuilder b = builder(false);
        Bitmap logo = Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xff336699);
        // Empty text yields null and adds no element, since the expected list starts with "Waage
        // 1".
        assertNull(b.textSplitted(""));
        // Text is split at "\r\n" into one centred element per line.
        b.textSplitted("Waage 1\r\nBon 7");
        // Two columns get widths 18 and 8, left and right aligned, and are not bold because
        // setBold comes later.
        b.columnsText("Äpfel", "4,49 EUR");
        b.setBold(true);
        b.setCutPaper(true);
        b.setAlignment(RIGHT_ALIGN);
        b.setLinefeedsAfter(0);
        // The dividing line is left aligned despite the RIGHT_ALIGN setting; at 384 dots and size
        // 24 it has 29 dashes.
        b.dividingLineCalculated();
        // Only this element has 3 line feeds after instead of the builder's current 0, matching
        // the number passed here.
        b.qrCode("https://wiegen.example/7", 3);
        // The barcode gets CODE128, height 162, width 2 and its text underneath.
        b.barCode("4012345678901");
        // The 500x100 bitmap is expected scaled to 250x50.
        b.bitmap(logo);

        assertEquals(Arrays.asList(
                with(text(CENTER_ALIGN, "Waage 1", false), 1, 2, false),
                with(text(CENTER_ALIGN, "Bon 7", false), 1, 2, false),
                columns(new Alignment[]{LEFT_ALIGN, RIGHT_ALIGN}, new String[]{"Äpfel", "4,49 EUR"}, false, 18, 8),
                with(text(LEFT_ALIGN, dashes(29), true), 1, 0, true),
                with(new PrintQRCode(RIGHT_ALIGN, "https://wiegen.example/7", 4, 0), 1, 3, true),
                with(new PrintBarCode(RIGHT_ALIGN, "4012345678901", BarCodeType.CODE128, 162, 2, BarCodeTextPosition.UNDER), 1, 0, true),
                with(new PrintBitmap(RIGHT_ALIGN, Bitmap.createScaledBitmap(logo, 250, 50, true)), 1, 0, true)),
                b.getPrintables());
    }

    @Test
    public void columnWidthsAndDividingLinesFollowTheCharactersPerLine() {
        PrintablesBuilder b = builder(true);
        // Three columns get widths 14, 7 and 5, the same total of 26 as 18 and 8 for two columns.
        b.columnsText("a", "b", "c");
        b.columnsTextTaxLine("a", "b", "c", "d", "e");
        b.columnsTextTaxSum("a", "b", "c", "d", "e");
        // At 576 dots a line has 46 dashes at size 24 and 70 dashes at size 16.
        b.dividingLineCalculated(576);
        b.dividingLineCalculated(576, 16f);

        Alignment[] five = {LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN, LEFT_ALIGN};
        String[] fiveTexts = {"a", "b", "c", "d", "e"};
        PrintText line16 = new PrintText(LEFT_ALIGN, dashes(70), 16f);
        line16.setBold(true);
        assertEquals(Arrays.asList(
                columns(new Alignment[]{LEFT_ALIGN, LEFT_ALIGN, RIGHT_ALIGN}, new String[]{"a", "b", "c"}, true, 14, 7, 5),
                columns(five, fiveTexts, true, 6, 4, 5, 6, 5),
                columns(five, fiveTexts, true, 7, 2, 5, 6, 5),
                with(text(LEFT_ALIGN, dashes(46), true), 1, 2, false),
                with(line16, 1, 2, false)),
                b.getPrintables());
    }
}
