/*
 * Builds an ordered list of receipt items for a printer: text lines, column rows, dividing lines,
 * bitmaps, QR codes and bar codes. Each adding method creates a print object, copies onto it the
 * builder's current alignment, line feeds, cut-paper flag and, for text, bold and font size. It
 * then appends the object to the shared printables list and returns it, so the caller can still
 * adjust that one item. Setter changes reach only items added afterwards. Column widths and
 * dividing-line lengths come from calcPrintableChars, which estimates characters per line from the
 * printer's dot width and the font size.
 */
package com.tormetra.android.wiegen.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.BarCodeTextPosition;
import com.tormetra.android.wiegen.print.dto.BarCodeType;
import com.tormetra.android.wiegen.print.dto.PrintBarCode;
import com.tormetra.android.wiegen.print.dto.PrintBase;
import com.tormetra.android.wiegen.print.dto.PrintBitmap;
import com.tormetra.android.wiegen.print.dto.PrintColumnsText;
import com.tormetra.android.wiegen.print.dto.PrintQRCode;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrintablesBuilder {

    private static final String LOGTAG = PrintablesBuilder.class.getName();

    /**
     * Fixed parameters: every QR code gets modulesize and errorlevel, and every bitmap is passed
     * with bitmapResize to BitmapUtils.getResizedBitmap.
     */
    private final int modulesize = 4;
    private final int errorlevel = 0;
    private final int bitmapResize = 250;
    /**
     * Printer line width in dots; together with fontSize it sets the character count used by the
     * column and dividing-line layouts.
     */
    private int lineDots;
    private float fontSize;
    private Alignment alignment;
    private int linefeedsBefore;
    private int linefeedsAfter;
    private boolean bold;
    private boolean cutPaper;
    /**
     * Subtracted from the estimated character count before any column widths or dividing-line
     * length are derived.
     */
    private int prefixColumnWidth = 2;

    /**
     * Items in the order they were added; getPrintables hands out this live list, not a copy.
     */
    private ArrayList<Printable> printables = new ArrayList<>();
    private Locale locale;
    private DateFormat dateTimeFormat;
    private DateFormat dateTimeWithSecondsFormat;
    private NumberFormat percentageFormat;
    private String currencyCode;
    private DecimalFormat decimalFormat;
    private DecimalFormat weightFormat;
    private DecimalFormat currencyFormat;

    public PrintablesBuilder(Context context, int lineDots, Alignment alignment, int linefeedsBefore, int linefeedsAfter, boolean bold, float fontSize) {
        this.lineDots = lineDots;
        this.alignment = alignment;
        this.linefeedsBefore = linefeedsBefore;
        this.linefeedsAfter = linefeedsAfter;
        this.bold = bold;
        this.fontSize = fontSize;
        init(context);
    }

    /**
     * Dates, weights and percentages use German conventions whatever the device locale, while
     * decimal and currency formats follow the default locale.
     */
    private void init(Context context) {
        locale = Locale.getDefault();
        dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
        dateTimeWithSecondsFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
        // With German symbols, 1.5 becomes "1,500 kg".
        weightFormat = new DecimalFormat("#0.000 kg");
        weightFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN));
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        // Two minimum integer and fraction digits: 5.5 becomes "05,50" under a German default
        // locale.
        decimalFormat.setMinimumIntegerDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        currencyCode = decimalFormat.getCurrency().getCurrencyCode();
        currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        DecimalFormatSymbols symbols = currencyFormat.getDecimalFormatSymbols();
        // Replaces the currency sign with the ISO code, so a German locale prints "EUR" instead of
        // "€".
        symbols.setCurrencySymbol(currencyCode);
        currencyFormat.setDecimalFormatSymbols(symbols);
        currencyFormat.setMinimumIntegerDigits(2);
        currencyFormat.setMinimumFractionDigits(2);
        // Keeps one decimal with a comma: 12.345 becomes "12,3".
        percentageFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.GERMANY));
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public int getLinefeedsBefore() {
        return linefeedsBefore;
    }

    public void setLinefeedsBefore(int linefeedsBefore) {
        this.linefeedsBefore = linefeedsBefore;
    }

    public int getLinefeedsAfter() {
        return linefeedsAfter;
    }

    public void setLinefeedsAfter(int linefeedsAfter) {
        this.linefeedsAfter = linefeedsAfter;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public ArrayList<Printable> getPrintables() {
        return printables;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }

    public PrintBitmap bitmap(Context context, int resId) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap(b);
    }

    /**
     * The byte counts before and after resizing go to the debug log; only the resized bitmap is
     * stored in the item.
     */
    public PrintBitmap bitmap(Bitmap b) {
        WiLog.d(LOGTAG, "bitmap original byteCount: " + b.getByteCount());
        Bitmap resizedBitmap = BitmapUtils.getResizedBitmap(b, bitmapResize);
        WiLog.d(LOGTAG, "bitmap resized byteCount: " + resizedBitmap.getByteCount());
        PrintBitmap p = new PrintBitmap(getAlignment(), resizedBitmap);
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Adds one PrintText per piece from StringUtils.splitCarriageReturns, each appended to
     * printables. Returns null, not an empty list, when the split yields null or no pieces.
     */
    public List<PrintText> textSplitted(String text) {

        String[] textSplitted = StringUtils.splitCarriageReturns(text);
        if(textSplitted != null && textSplitted.length > 0){
            List<PrintText> pl = new ArrayList<>();
            for(String t : textSplitted){
                pl.add(text(t));
            }
            return pl;
        }

        return null;
    }

    /**
     * Same as the single-argument form, but each piece carries the given linefeedsAfter instead of
     * the builder's.
     */
    public List<PrintText> textSplitted(String text, int linefeedsAfter){
        String[] textSplitted = StringUtils.splitCarriageReturns(text);
        if(textSplitted != null && textSplitted.length > 0){
            List<PrintText> pl = new ArrayList<>();
            for(String t : textSplitted){
                pl.add(text(t, linefeedsAfter));
            }
            return pl;
        }

        return null;

    }

    /**
     * Takes the builder's alignment, font size and bold setting at the time of the call.
     */
    public PrintText text(String text) {
        PrintText p = new PrintText(getAlignment(), text, getFontSize());
        p.setBold(isBold());
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Overrides linefeedsAfter on this item only; the builder's own value is unchanged.
     */
    public PrintText text(String text, int linefeedsAfter) {
        PrintText p = text(text);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * At 384 dots and font 24 there are 31 characters, minus 2 gives 29, and charsPart is 7. The
     * left column is 21 - 4 + 1 = 18 and the right is 1 + 7 = 8.
     */
    public PrintColumnsText columnsText(String leftText, String rightText) {
        Alignment[] colsAlign = new Alignment[]{Alignment.LEFT_ALIGN, Alignment.RIGHT_ALIGN};
        String[] colsText = new String[]{leftText, rightText};
        int[] colsWidth = new int[2];
        int chars = calcPrintableChars() - prefixColumnWidth;
        int charsPart = chars / 4;
        colsWidth[0] = (charsPart * 3) - (prefixColumnWidth * 2) + 1;
        colsWidth[1] = (prefixColumnWidth / 2) + charsPart;
        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsText(String leftText, String rightText, int linefeedsAfter) {
        PrintColumnsText p = columnsText(leftText, rightText);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * With the same 29 characters and charsPart 7, the widths are 14, 7 and 5.
     */
    public PrintColumnsText columnsText(String leftText, String middleText, String rightText) {
        Alignment[] colsAlign = new Alignment[]{Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.RIGHT_ALIGN};
        String[] colsText = new String[]{leftText, middleText, rightText};
        int[] colsWidth = new int[3];
        int chars = calcPrintableChars() - prefixColumnWidth;
        int charsPart = chars / 4;
        colsWidth[0] = charsPart * 2;
        colsWidth[1] = charsPart;
        colsWidth[2] = charsPart - 2;
        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsText(String leftText, String middleText, String rightText, int linefeedsAfter) {
        PrintColumnsText p = columnsText(leftText, middleText, rightText);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * Splits into fifths: 29 characters give charsPart 5 and widths 6, 4, 5, 6, 5.
     */
    public PrintColumnsText columnsTextTaxLine(String leftText, String leftMiddleText, String middleText, String rightMiddleText, String rightText) {
        Alignment[] colsAlign = new Alignment[]{Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN};
        String[] colsText = new String[]{leftText, leftMiddleText, middleText, rightMiddleText, rightText};
        int[] colsWidth = new int[5];
        int chars = calcPrintableChars() - prefixColumnWidth;
        int charsPart = chars / 5;
        colsWidth[0] = charsPart + 1;
        colsWidth[1] = charsPart - 1;
        colsWidth[2] = (charsPart);
        colsWidth[3] = charsPart + 1;
        colsWidth[4] = (charsPart);
        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsTextTaxLine(String leftText, String leftMiddleText, String middleText, String rightMiddleText, String rightText, int linefeedsAfter) {
        PrintColumnsText p = columnsTextTaxLine(leftText, leftMiddleText, middleText, rightMiddleText, rightText);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * Integer arithmetic on charsPart 5 gives 5*3/2 = 7 and 5*2/3 - 1 = 2, so the widths are 7, 2,
     * 5, 6, 5.
     */
    public PrintColumnsText columnsTextTaxSum(String leftText, String leftMiddleText, String middleText, String rightMiddleText, String rightText) {
        Alignment[] colsAlign = new Alignment[]{Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN};
        String[] colsText = new String[]{leftText, leftMiddleText, middleText, rightMiddleText, rightText};
        int[] colsWidth = new int[5];
        int chars = calcPrintableChars() - prefixColumnWidth;
        int charsPart = chars / 5;
        colsWidth[0] = charsPart * 3 / 2;
        colsWidth[1] = charsPart * 2 / 3 - 1;
        colsWidth[2] = (charsPart);
        colsWidth[3] = charsPart + 1;
        colsWidth[4] = (charsPart);
        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsTextTaxSum(String leftText, String leftMiddleText, String middleText, String rightMiddleText, String rightText, int linefeedsAfter) {
        PrintColumnsText p = columnsTextTaxSum(leftText, leftMiddleText, middleText, rightMiddleText, rightText);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * All layout helpers end here; the arrays are handed to PrintColumnsText as given, together
     * with the current font size and bold flag.
     */
    public PrintColumnsText columnsText(Alignment[] columnAlignments, String[] columnTexts, int[] columnWidth) {
        PrintColumnsText p = new PrintColumnsText(columnAlignments, columnTexts, columnWidth, getFontSize());
        p.setBold(isBold());
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Länge der Trennlinie wird sowohl aus aktuellem Drucker-Modell als auch aus Schriftgröße ermittelt.
     */
    public PrintText dividingLineCalculated() {
        // Like the other two overloads it subtracts the prefix width: 29 dashes at 384 dots and
        // font 24.
        return dividingLine(calcPrintableChars() - prefixColumnWidth, fontSize);
    }

    /**
     * Uses the given dot width only for this line and leaves the builder's lineDots field
     * untouched. At 576 dots and font 24 this gives 48 - 2 = 46 dashes.
     */
    public PrintText dividingLineCalculated(int lineDots) {
        float fontSize = getFontSize();
        return dividingLine(calcPrintableChars(lineDots, fontSize) - prefixColumnWidth, fontSize);
    }

    public PrintText dividingLineCalculated(int lineDots, float fontSize) {
        return dividingLine(calcPrintableChars(lineDots, fontSize) - prefixColumnWidth, fontSize);
    }

    /**
     * Zero-pads a 0 to cnt digits and turns every zero into a dash, so a cnt of 3 gives "---". The
     * line is always left-aligned whatever the builder's alignment. It copies line feeds,
     * cut-paper and bold itself instead of calling setCommonAttributes.
     */
    public PrintText dividingLine(int cnt, float fontSize) {
        String lineTxt = String.format("%0" + cnt + "d", 0);
        lineTxt = lineTxt.replace("0", "-");
        PrintText p = new PrintText(Alignment.LEFT_ALIGN, lineTxt, fontSize);
        p.setLinefeedsBefore(getLinefeedsBefore());
        p.setLinefeedsAfter(getLinefeedsAfter());
        p.setBold(isBold());
        p.setCutPaper(isCutPaper());
        printables.add(p);
        return p;
    }

    /**
     * Uses the fixed modulesize 4 and errorlevel 0; unlike text, the item gets no font size or
     * bold flag.
     */
    public PrintQRCode qrCode(String data) {
        PrintQRCode p = new PrintQRCode(getAlignment(), data, modulesize, errorlevel);
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    public PrintQRCode qrCode(String data, int linefeedsAfter) {
        PrintQRCode p = qrCode(data);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * Code 128, 162 high, module width 2, with the human-readable text printed under the bars.
     */
    public PrintBarCode barCode(String data) {
        BarCodeType type = BarCodeType.CODE128;
        int height = 162;
        int width = 2;
        BarCodeTextPosition pos = BarCodeTextPosition.UNDER;
        PrintBarCode p = new PrintBarCode(getAlignment(), data, type, height, width, pos);
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Copies values rather than references, so later setter calls leave items already in the list
     * unchanged.
     */
    private void setCommonAttributes(PrintBase p) {
        p.setLinefeedsBefore(getLinefeedsBefore());
        p.setLinefeedsAfter(getLinefeedsAfter());
        p.setCutPaper(isCutPaper());
    }

    /**
     * Treats each character as fontSize/2 dots wide, with that half-width truncated to two
     * decimals and the quotient rounded down. Font 25 gives 12.5 and 384/12.5 = 30.72, which
     * becomes 30 and then 29. A font size below 0.02 truncates the divisor to zero, and
     * BigDecimal.divide then throws ArithmeticException.
     */
    private int calcPrintableChars(int lineDots, float fontSize) {
        // explicit scale and rounding avoid a non-terminating decimal expansion
        BigDecimal bdDots = BigDecimal.valueOf(lineDots);
        BigDecimal bdFontSize = BigDecimal.valueOf(fontSize);
        BigDecimal bdTwo = BigDecimal.valueOf(2);
        int cnt = bdDots.divide(bdFontSize.divide(bdTwo, 2, RoundingMode.DOWN), 0, RoundingMode.DOWN).intValue();
        // A line of exactly 384 dots loses one more character, so font 24 yields 31 rather than
        // 32.
        if (lineDots == 384) cnt--;
        WiLog.d(LOGTAG, "calcPrintableChars: lineDots = " + lineDots + ", fontSize = " + fontSize + ", cnt = " + cnt);
        return cnt;
    }

    /**
     * Uses the dot width and font size currently stored in the builder, so the result follows any
     * setFontSize call.
     */
    private int calcPrintableChars() {
        return calcPrintableChars(lineDots, fontSize);
    }

}
