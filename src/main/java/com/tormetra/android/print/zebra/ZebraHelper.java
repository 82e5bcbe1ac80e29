/*
 * Prints sales receipts, self-picker labels, daily Z/X reports and payment provider receipts on a
 * Zebra Bluetooth printer by writing CPCL line-print commands as bytes. connect builds a Bluetooth
 * connection from the stored device address, or from discovery, reads the printable width into
 * widthInDots and closes it again; each print method then reopens conn, writes its commands and
 * closes it. The layout helpers turn text into dot offsets using the fixed font width tables and
 * widthInDots, and createColLine splits a line into weighted columns. conn, widthInDots,
 * storedImage and logoHeight are shared between calls, so connect must succeed before any print
 * call. A failed print clears conn, which makes the next connect rebuild the connection.
 */
package com.tormetra.android.print.zebra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.PrinterHelper;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.pojo.PaymentPrint;
import com.tormetra.android.print.pojo.PaymentProviderReceipt;
import com.tormetra.android.print.pojo.PaymentProviderReceiptLine;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.PreTaxSumEntry;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptSecurityData;
import com.tormetra.android.print.pojo.ReceiptTax;
import com.tormetra.android.print.pojo.ReceiptTaxItem;
import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.pojo.SelfpickerPrint;
import com.tormetra.android.print.pojo.ZbonCancellationInfo;
import com.tormetra.android.print.pojo.ZbonPaymenttypesInfo;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.print.pojo.ZbonTaxes;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.ZebraImageFactory;
import com.zebra.sdk.printer.GraphicsUtil;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.SGD;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.discovery.BluetoothDiscoverer;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveredPrinterBluetooth;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Singleton obtained through getInstance. The listener callbacks pass INSTANCE, not this.
 */
public class ZebraHelper extends PrinterHelper {

    /**
     * SGD key read in printReceipt; the reply is only logged.
     */
    private static final String PRINTER_LANGUAGES = "device.languages";
    /**
     * Public base key. The device address and name are stored under this key plus
     * DEVICE_ADDRESS_SUFFIX or DEVICE_NAME_SUFFIX, e.g. "pref_zebra_2xx_bt_device_device_address".
     */
    public static final String PREF_ZEBRA_2XX_BLUETOOTH_DEVICE = "pref_zebra_2xx_bt_device";
    private static final String DEVICE_NAME_SUFFIX = "_device_name";
    private static final String DEVICE_ADDRESS_SUFFIX = "_device_address";
    /**
     * Width in dots used to centre the QR code in printQRCode, and also that label's height.
     */
    private static final int qrCodeWidth = 324;
    /**
     * Printable width, read from the printer in createBluetoothConnection. It stays 0 until a
     * connection succeeds and is set back to 0 when one fails, so that connect tries again. Every
     * centring, right alignment and characters-per-line calculation depends on it.
     */
    private int widthInDots;

    //Settings for CPCL Font Support
    //Settings for international text support are set via the "! U1 ENCODING" command
    private final int[][] fontHeights = {
            {9, 9, 18, 18, 18, 36, 36, -1},
            {48, -1, -1, -1, -1, -1, -1, -1},
            {12, 24, -1, -1, -1, -1, -1, -1},
            {47, 94, 45, 90, 180, 270, 360, 450},
            {24, 48, 46, 92, -1, -1, -1, -1},
            {27, -1, -1, -1, -1, -1, -1, -1},
            {24, 48, -1, -1, -1, -1, -1, -1}
    };

    /**
     * Per-font character widths in dots, indexed [font][size] like fontHeights above. A -1 marks a
     * size with no entry and a null row marks a proportional font; both make the width helpers
     * throw InvalidFontException. Every caller here uses font 0 size 2, which is 8 dots wide and
     * 18 dots high.
     */
    private final int[][] fontWidth = {
            {8, 16, 8, 16, 32, 16, 32, -1}, //fix width
            null,                             //proportional
            {20, 20, -1, -1, -1, -1, -1, -1}, //fix width
            null, null, //proportional
            {28, -1, -1, -1, -1, -1, -1, -1}, //fix width
            {12, 12, -1, -1, -1, -1, -1, -1} //fix width
    };

    /**
     * Thrown by calculateLineCharWidth, calcWidthInDots and calcLineHeight when the font/size pair
     * has no usable table entry. The print methods wrap it in PrintException.
     */
    private static class InvalidFontException extends Exception {

        @Override
        public String getMessage() {
            return "This font has no fixed width or is invalid";
        }
    }

    /**
     * Set once the logo has been stored on the printer as logo.pcx. It is reset only when a new
     * connection is made, so later receipts reuse the stored file and logoHeight even if their
     * logo differs.
     */
    private boolean storedImage = false;
    /**
     * Label height in dots of the stored logo. storeImage computes it and printImageCentered uses
     * it as the height of the label it prints the logo in.
     */
    private int logoHeight = 0;
    /**
     * Connection built by createBluetoothConnection and left closed; every print method opens it
     * and closes it again. Null means connect has to build a new one, and the print methods set it
     * to null on a connection or font failure.
     */
    private Connection conn = null;
    /**
     * Address the current conn was made for. connect compares it with the stored preference to
     * notice a device change. A connection made through discovery does not set it.
     */
    private String activeBluetoothDeviceAddress = "";
    private String activeBluetoothDeviceName = "";
    private static ZebraHelper INSTANCE;
    private static final String LOGTAG = ZebraHelper.class.getName();

    /**
     * Lazily created singleton; synchronized so that concurrent first calls create only one
     * instance.
     */
    public static synchronized ZebraHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ZebraHelper();
        }
        return INSTANCE;
    }

    @Override
    public void connect(Context context, int mode, Listener listener) {
        // Stored before connecting because createBluetoothConnection and the discovery callbacks
        // report through this listener.
        this.listener = listener;
        this.context = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefBluetoothDeviceAddress = getBluetoothDeviceAddress(sp);
        String prefBluetoothDeviceName = getBluetoothDeviceName(sp);
        WiLog.d(LOGTAG, "connect: activeBluetoothDeviceAddress = " + activeBluetoothDeviceAddress + ", prefBluetoothDeviceAddress = " + prefBluetoothDeviceAddress);
        WiLog.d(LOGTAG, "connect: activeBluetoothDeviceName = " + activeBluetoothDeviceName + ", prefBluetoothDeviceName = " + prefBluetoothDeviceName);
        // Both sides are non-null strings, since the getters return "" without a preference.
        // Dropping the connection here makes the check below build a new one for the new address.
        if (!activeBluetoothDeviceAddress.equals(prefBluetoothDeviceAddress)) {
            WiLog.d(LOGTAG, "connect: bluetoothDevice changed");
            disconnect();
        }
        // Without a connection, or with one whose width could not be read, the stored address is
        // used. An empty address (no stored device or no preferences) starts Bluetooth discovery
        // instead.
        if (null == conn || 0 == widthInDots) {
            // The pair is copied even when empty, so a later connect with the same empty
            // preference sees no change and does not disconnect.
            activeBluetoothDeviceAddress = prefBluetoothDeviceAddress;
            activeBluetoothDeviceName = prefBluetoothDeviceName;
            if (!activeBluetoothDeviceAddress.isEmpty()) {
                createBluetoothConnection(activeBluetoothDeviceAddress);
            } else {
                try {
                    // Each printer found is passed to createBluetoothConnection. With several
                    // printers in range each is connected in turn, conn ends up on the last one,
                    // and onConnected can fire once per printer that connects.
                    BluetoothDiscoverer.findPrinters(context, new DiscoveryHandler() {

                        @Override
                        public void foundPrinter(DiscoveredPrinter discoveredPrinter) {
                            WiLog.d(LOGTAG, "foundPrinter address = " + discoveredPrinter.address);
                            if (discoveredPrinter instanceof DiscoveredPrinterBluetooth) {
                                WiLog.d(LOGTAG, "foundPrinter friendlyName = " + ((DiscoveredPrinterBluetooth) discoveredPrinter).friendlyName);
                            }
                            createBluetoothConnection(discoveredPrinter.address);
                        }

                        @Override
                        public void discoveryFinished() {
                            WiLog.d(LOGTAG, "discoveryFinished");
                        }

                        @Override
                        public void discoveryError(String s) {
                            WiLog.e(LOGTAG, "discoveryError: " + s);
                        }
                    });
                } catch (ConnectionException e) {
                    WiLog.d(LOGTAG, "connect", e);
                }
            }
        } else { //connection is open
            // conn exists and widthInDots is non-zero, so an earlier connection succeeded. It is
            // not reopened here because each print method opens it itself.
            listener.onConnected(INSTANCE);
        }
    }

    /**
     * Closes and forgets conn so the next connect builds a new one. A close failure is logged, and
     * the finally still clears conn. widthInDots is left as it is, which is why connect also tests
     * conn for null.
     */
    private void disconnect() {
        WiLog.d(LOGTAG, "disconnect from " + activeBluetoothDeviceName + " (" + activeBluetoothDeviceAddress + ")");
        if (null != conn) {
            try {
                conn.close();
            } catch (Exception e) {
                WiLog.e(LOGTAG, "disconnect", e);
            } finally {
                conn = null;
            }
        }
    }

    /**
     * Returns "" when the preferences object is null or no address is stored; connect treats that
     * as a request to discover a printer.
     */
    private String getBluetoothDeviceAddress(SharedPreferences sp) {
        return null != sp ? sp.getString(PREF_ZEBRA_2XX_BLUETOOTH_DEVICE + DEVICE_ADDRESS_SUFFIX, "") : "";
    }

    private String getBluetoothDeviceName(SharedPreferences sp) {
        return null != sp ? sp.getString(PREF_ZEBRA_2XX_BLUETOOTH_DEVICE + DEVICE_NAME_SUFFIX, "") : "";
    }

    /**
     * Opens a new insecure Bluetooth connection, reads media.width_sense.in_dots into widthInDots
     * and reports onConnected. The finally always closes the connection again, so conn is left set
     * but closed for the print methods to reopen. A new connection also clears storedImage, so the
     * logo is stored again with the next receipt.
     */
    private void createBluetoothConnection(String deviceAddress) {
        WiLog.d(LOGTAG, "createBluetoothConnection: deviceAddress = " + deviceAddress);
        try {
            conn = new BluetoothConnectionInsecure(deviceAddress);
            storedImage = false;
            conn.open();
            String width = SGD.GET("media.width_sense.in_dots", conn);
            // The width must be known before onConnected, because every layout calculation divides
            // it.
            widthInDots = Integer.parseInt(width);
            listener.onConnected(INSTANCE);
            WiLog.d(LOGTAG, "createBluetoothConnection: success");
        } catch (ConnectionException e) {
            WiLog.e(LOGTAG, "createBluetoothConnection: error", e);
            // A zero width makes the next connect try again even though conn is set.
            widthInDots = 0;
        } finally {
            WiLog.d(LOGTAG, "createBluetoothConnection: finally closing connection");
            try {
                conn.close();
            } catch (ConnectionException e) {
                WiLog.e(LOGTAG, "createBluetoothConnection: closing connection error", e);
            }
        }
    }

    /**
     * Sends the CPCL utility commands that set units to dots, the font with its line height from
     * fontHeights, UTF-8 encoding, a zero left margin and the page width widthInDots. Example:
     * font 0 size 2 sends SETLP 0 2 18. It throws before writing anything if the font has no
     * height.
     */
    private void setFont(int font, int fontSize) throws InvalidFontException, ConnectionException {
        int lineHeigth = calcLineHeight(font, fontSize);
        conn.write(String.format(Locale.GERMAN, "! U1 IN-DOTS\r\n", font, fontSize, lineHeigth).getBytes());
        conn.write(String.format(Locale.GERMAN, "! U1 SETLP %d %d %d\r\n", font, fontSize, lineHeigth).getBytes());
        conn.write("! U1 ENCODING UTF-8\r\n".getBytes());
        conn.write("! U1 LMARGIN 0\r\n".getBytes());
        conn.write(String.format(Locale.GERMAN, "! U1 PW %d\r\n", widthInDots).getBytes());
    }

    /**
     * Number of characters of a fixed-width font that fit across widthInDots, less one. Example:
     * widthInDots 384 with font 0 size 2 (8 dots) gives 384 / 8 - 1 = 47. Dividing lines and the
     * column layout use this count.
     */
    private int calculateLineCharWidth(int font, int fontSize) throws InvalidFontException  {
        if (font >= fontWidth.length || fontSize >= fontWidth[0].length) {
            throw new InvalidFontException();
        }
        if (fontWidth[font] == null || fontWidth[font][fontSize] < 0) { //Check for proportional fonts or invalid size
            throw new InvalidFontException();
        }

        return (widthInDots / fontWidth[font][fontSize]) - 1;
    }

    /**
     * Width in dots of s plus one character, which matches the space the X commands write before
     * the text. Example: "EUR" in font 0 size 2 takes 8 * (3 + 1) = 32 dots. Unlike
     * calculateLineCharWidth, it does not range-check font or size.
     */
    private int calcWidthInDots(String s, int font, int fontSize)  throws InvalidFontException  {
        if (fontWidth[font] == null || fontWidth[font][fontSize] < 0) { //Check for proportional fonts or invalid size
            throw new InvalidFontException();
        }
        return fontWidth[font][fontSize] * (s.length() + 1);
    }

    /**
     * Looks up the line height in dots for SETLP; a -1 entry throws InvalidFontException. Example:
     * font 6 size 1 gives 48.
     */
    private int calcLineHeight(int font, int fontSize) throws InvalidFontException {
        if (font > fontHeights.length || fontSize >= fontHeights[0].length) {
            throw new InvalidFontException();
        }

        int lineHeight = fontHeights[font][fontSize];

        if (lineHeight < 0) {
            throw new InvalidFontException();
        }

        return lineHeight;
    }

    /**
     * Alignment codes shared with PrintCol.align; the value 2 means centred and has no constant.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Moves to dot column 0 and writes a space and the text without a line end. Only lineFeed ends
     * the line, so a printRight issued before the next lineFeed prints on the same line.
     */
    private void printLeft(String s) throws ConnectionException {
        conn.write(String.format(Locale.GERMAN, "! U1 X %d\r\n %s", LEFT, s).getBytes());
    }

    /**
     * The offset splits the remaining width evenly. Example: widthInDots 384 and "KOPIE" (5
     * characters, 48 dots) give (384 - 48 - 1) / 2 = 167. Text wider than the page gives a
     * negative offset.
     */
    private void printCenter(String s, int font, int fontSize) throws ConnectionException, InvalidFontException {
        int centerOffset = (widthInDots - calcWidthInDots(s, font, fontSize) - 1) / 2;
        conn.write(String.format(Locale.GERMAN, "! U1 X %d\r\n %s", centerOffset, s).getBytes());
    }

    /**
     * Sends a separate one-label CPCL job holding a Code 128 barcode at 0,0 with width 1, ratio 2
     * and height 50, then feeds a line.
     */
    private void printBarcode(String barcode) throws ConnectionException {
        String command = "{command} {type} {width} {ratio} {height} {x} {y} {data}\r\n";
        command = command.replace("{command}", "BARCODE");
        command = command.replace("{type}", "128");
        command = command.replace("{width}", "1");
        command = command.replace("{ratio}", "2");
        command = command.replace("{height}", "50");
        command = command.replace("{x}", "0");
        command = command.replace("{y}", "0");
        command = command.replace("{data}", barcode);

        // Label header: offset 0, 200 x 200 dpi, height 50 (the barcode's), quantity 1.
        conn.write("! 0 200 200 50 1\r\n".getBytes());
        conn.write(command.getBytes());
        conn.write("PRINT\r\n".getBytes());
        lineFeed();
    }

    /**
     * The offset makes the text end at the right edge. Example: "EUR" on 384 dots starts at 384 -
     * 32 = 352.
     */
    private void printRight(String s, int font, int fontSize) throws ConnectionException, InvalidFontException {
        int rightOffset = widthInDots - calcWidthInDots(s, font, fontSize);
        conn.write(String.format(Locale.GERMAN, "! U1 X %d\r\n %s", rightOffset, s).getBytes());
    }

    /**
     * Builds count zeros with a zero-padded format and turns each into CRLF. Example: count 3
     * formats "%03d" to "000" and writes three CRLFs. Counts below 1 are raised to 1, so at least
     * one line is always fed.
     */
    private void lineFeed(int count) throws ConnectionException {
        count = Math.max(count, 1);
        String feed = String.format("%0" + count + "d", 0);
        conn.write(feed.replace("0", "\r\n").getBytes());
    }

    private void lineFeed() throws ConnectionException {
        lineFeed(1);
    }

    /**
     * Prints logo.pcx, the file storeImage stored on the printer, in a label logoHeight dots high
     * at x = (widthInDots - desiredWidth) / 2, e.g. (384 - 250) / 2 = 67. storeImage must have run
     * since the last new connection.
     */
    private void printImageCentered(Bitmap img, GraphicsUtil gp, int desiredWidth) throws IOException, ConnectionException {
        int left = (widthInDots - desiredWidth) / 2;
        conn.write(String.format(Locale.GERMAN, "! 0 200 200 %d 1\r\n", logoHeight).getBytes());
        conn.write(String.format(Locale.GERMAN, "PCX %d 0 !<logo.pcx\r\n", left).getBytes());
        conn.write("PRINT\r\n".getBytes());
    }

    /**
     * Prints the QR code in its own label qrCodeWidth dots high at x = (widthInDots - qrCodeWidth)
     * / 2, e.g. (384 - 324) / 2 = 30, then feeds a line. qrString is written unchanged after the
     * "MA," prefix.
     */
    private void printQRCode(final String qrString) throws ConnectionException {
        conn.write(String.format(Locale.GERMAN, "! 0 200 200 %d 1 \r\n", qrCodeWidth).getBytes());
        conn.write(String.format(Locale.GERMAN, "CENTER %d\r\n", widthInDots).getBytes());
        conn.write("IN-DOTS\r\n".getBytes());
        conn.write("JOURNAL\r\n".getBytes());
        conn.write(String.format(Locale.GERMAN, "B QR %d 0 M 2 U 4\r\n", (widthInDots - qrCodeWidth) / 2).getBytes());
        conn.write(String.format(Locale.GERMAN, "MA,%s\r\n", qrString).getBytes());
        conn.write("ENDQR\r\n".getBytes());
        conn.write("PRINT\r\n".getBytes());
        lineFeed();
    }

    /**
     * Centres each "\n"-separated line of the text from getStringReceiptHeader and feeds one line
     * after each.
     */
    private void printHeader(ReceiptPrint rp, int font, int fontSize) throws ConnectionException, InvalidFontException {
        WiLog.d(LOGTAG, "PrintHeader");
        String header = getStringReceiptHeader(rp);
        WiLog.d(LOGTAG, header);
        for(String s: header.split("\n")) {
            WiLog.d(LOGTAG, s);
            printCenter(s, font, fontSize);
            lineFeed();
        }
    }

    /**
     * Scales the bitmap to desiredWidth, keeping its aspect ratio, and stores it on the printer as
     * logo.pcx. Example: a 500 x 200 bitmap at 250 dots gives factor 0.5 and logoHeight 100. The
     * int cast truncates the height, and logoHeight is set even if storing then fails.
     */
    private void storeImage(Bitmap img, GraphicsUtil gp, int desiredWidth)
            throws IOException, ConnectionException, ZebraIllegalArgumentException {
        int curWidth = img.getWidth();
        double factor = (double) desiredWidth / (double) curWidth;

        logoHeight = (int) (img.getHeight() * factor);
        Bitmap scaledImage = Bitmap.createScaledBitmap(img, desiredWidth, logoHeight, true);
        gp.storeImage("logo.pcx", ZebraImageFactory.getImage(scaledImage), desiredWidth, logoHeight);
    }

    /**
     * A line of dashes as long as calculateLineCharWidth allows, e.g. 47 for font 0 size 2. It is
     * built by formatting zeros and replacing them, and the line is ended afterwards.
     */
    private void printDividingLine(int font, int fontSize) throws InvalidFontException, ConnectionException {
        int lineCharWidth = calculateLineCharWidth(font, fontSize);
        String line = String.format("%0" + lineCharWidth + "d", 0).replace("0", "-");
        printLeft(line);
        lineFeed();
    }

    /**
     * One column of a createColLine line. weight is raised to at least 1 and align is kept in 0 to
     * 2, so any input gives a usable column.
     */
    private class PrintCol {

        public final int weight;
        public final int align;
        public final String value;

        /**
         * Represent one column of a printed line, e.g. QUANTITY, PRICE or NAME
         *
         * @param weight The amount of width the column should have compared to other columns
         * @param align  The alignment of the value. 0 = LEFT, 1 = RIGHT, 2 = CENTER
         * @param value  The string to print
         */
        PrintCol(int weight, int align, String value) {
            this.weight = Math.max(weight, 1);
            this.align = Math.min(Math.max(align, 0), 2);
            this.value = value;
        }
    }

    /**
     * Divides the characters per line among the columns by weight, rounding each share and cutting
     * the column that would pass the end. Each value is then padded or truncated to its share.
     * Example: weights 2, 1, 1 on 47 characters give 11.75 per weight and sizes 24, 12, 12; the
     * last is cut to 11, so the line is 47 long. The result has no line end, and callers pass it
     * to printLeft.
     */
    private String createColLine(PrintCol[] cols, int font, int fontSize) throws InvalidFontException {
        int weightSum = 0;
        for (PrintCol pc : cols) {
            weightSum += pc.weight;
        }

        int totalLineChars = calculateLineCharWidth(font, fontSize);

        double slotWidth = (double) totalLineChars / (double) weightSum;
        StringBuilder sb = new StringBuilder();
        int slotSum = 0;
        for (PrintCol pc : cols) {
            // Rounded shares can add up to less than the total. Example: weights 7, 13, 13, 13, 13
            // on 47 characters give 6 + 4 * 10 = 46, so the line ends one character short.
            int size = (int) Math.round(pc.weight * slotWidth);
            slotSum += size;
            if (totalLineChars < slotSum) {
                size -= slotSum - totalLineChars;
            }

            // A value longer than its share is cut on the right, whatever its alignment.
            if (pc.value.length() >= size) { //String is larger than the slot
                sb.append(pc.value.substring(0, size));
            } else { //String is smaller than the slot
                // Spaces making up the difference, built from zero padding like the dividing line.
                String ws = String.format("%0" + (size - pc.value.length()) + "d", 0).replace("0", " ");
                if (pc.align == LEFT) { //Left aligned
                    sb.append(pc.value).append(ws);
                } else if (pc.align == RIGHT) { //Right aligned
                    sb.append(ws).append(pc.value);
                } else { //Centered
                    // When centring, the extra space of an odd count goes to the right side.
                    int idx = ws.length() / 2;
                    sb.append(ws.substring(0, idx)).append(pc.value).append(ws.substring(idx));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Bold and normal are separate utility commands sent around the text. Each bold section must
     * end with setWeightNormal, or the text after it stays bold.
     */
    private void setWeightBold() throws ConnectionException {
        conn.write("! U1 SETBOLD 2\r\n".getBytes());
    }

    private void setWeightNormal() throws ConnectionException {
        conn.write("! U1 SETBOLD 0\r\n".getBytes());
    }

    @Override
    public void printReceipt(ReceiptPrint rp) throws PrintException {
        try {
            conn.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, conn);
            String printerLanguage = SGD.GET(PRINTER_LANGUAGES, conn);
            WiLog.d(LOGTAG, "Current Printerlanguage is " + printerLanguage);
            //Check for any errors
            PrinterStatus printerStatus = printer.getCurrentStatus();

            if (printerStatus.isReadyToPrint) {
                if (rp.getLogo() != null) {
                    // The logo is stored once per connection at 250 dots wide; later receipts only
                    // print the stored file.
                    if (!storedImage) {
                        storeImage(rp.getLogo(), printer, 250);
                        storedImage = true;
                    }

                    setFont(0, 2);
                    printImageCentered(rp.getLogo(), printer, 250);
                }

                if (rp.isCopy()) {
                    printCenter("KOPIE", 0, 2);
                    lineFeed();
                }

                printHeader(rp, 0, 2);

                // An order type id of 4 adds the cancellation line under the header.
                if (rp.getProductorderTypeId().longValue() == 4L) {
                    printCenter(getStringReceiptCancellation(), 0, 2);
                    lineFeed();
                }

                printRight(getStringCurrencyCode(), 0, 2);
                lineFeed();

                List<ReceiptitemPrint> ripList = rp.getReceiptitemPrints();
                if (ripList != null) {
                    for (ReceiptitemPrint rip : ripList) {
                        // Name and price share one printed line because printRight comes before
                        // the line feed.
                        printLeft(getStringItemName(rip));
                        printRight(getStringItemPriceWithVatShortDesc(rip), 0, 2);
                        lineFeed();

                        List<String> itemDetails = getStringItemDetailsAsList(rip);
                        if (null != itemDetails && !itemDetails.isEmpty()) {
                            for (String itemDetail : itemDetails) {
                                printLeft("    " + itemDetail);
                                lineFeed();
                            }
                        }

                        String specialpriceTag = getSpecialpriceTag(rip);
                        if (specialpriceTag != null) {
                            printLeft("    " + specialpriceTag);
                            lineFeed();
                        }

                        String weighingresult = getStringWeighingresult(rip);
                        if (isSet(weighingresult)) {
                            printLeft(weighingresult);
                            lineFeed();
                        }

                        String itemDiscountvalue = getStringItemDiscountvalue(rip);
                        String itemDiscounttext = getStringItemDiscountText(rip);
                        if (itemDiscounttext != null && itemDiscountvalue != null) {
                            printLeft("    " + itemDiscounttext);
                            printRight(itemDiscountvalue, 0, 2);
                            lineFeed();
                        }

                        String itemRoundingvalue = getStringItemRoundingvalue(rip);
                        String itemRoundingtext = getStringItemRoundingText(rip);
                        if (itemRoundingvalue != null && itemRoundingtext != null) {
                            printLeft("    " + itemRoundingtext);
                            printRight(itemRoundingvalue, 0, 2);
                            lineFeed();
                        }
                    }
                }

                printDividingLine(0, 2);

                setWeightBold();
                // The two spaces after the total keep it two characters in from the right edge of
                // its right-aligned column. The payment and change rows do the same, so the
                // amounts line up.
                printLeft(createColLine(new PrintCol[]{
                        new PrintCol(2, LEFT, "SUMME"),
                        new PrintCol(1, LEFT, "EUR"),
                        new PrintCol(1, RIGHT, getStringTotal(rp) + "  ")
                }, 0, 2));
                setWeightNormal();
                lineFeed();

                printDividingLine(0, 2);
                lineFeed();


                setWeightBold();
                List<PaymentPrint> ppList = rp.getPaymentPrints();
                if (ppList != null) {
                    for (PaymentPrint pp : ppList) {
                        // Ends the previous payment row, or its provider receipt with a blank
                        // line; the last one is ended after the loop.
                        if (pp != ppList.get(0)) {
                            lineFeed();
                        }
                        // Written without a line end. printPaymentProviderReceipt starts with a
                        // line feed; otherwise the next payment or the feed after the loop ends
                        // the row.
                        printLeft(createColLine(new PrintCol[]{
                                new PrintCol(2, LEFT, getStringReceiptGivenSuffix() + pp.getPaymenttypeLabel()),
                                new PrintCol(1, LEFT, getStringCurrencyCode()),
                                new PrintCol(1, RIGHT, getStringGiven(pp) + "  ")
                        }, 0, 2));

                        //Print Customerreceipt data
                        printPaymentProviderReceipt(pp.getProviderCustomerReceipt());
                    }
                }
                setWeightNormal();
                lineFeed();

                // The change row is printed only when the receipt has a change value.
                if (rp.getChange() != null) {
                    setWeightBold();
                    printLeft(createColLine(new PrintCol[]{
                            new PrintCol(2, LEFT, getStringReceiptBack()),
                            new PrintCol(1, LEFT, getStringCurrencyCode()),
                            new PrintCol(1, RIGHT, getStringBack(rp) + "  ")
                    }, 0, 2));
                    setWeightNormal();
                    lineFeed();
                }

                lineFeed();

                // Header of the tax table. Its five weights match the rows below so that the
                // columns line up.
                printLeft(createColLine(new PrintCol[]{
                        new PrintCol(7, LEFT, getStringTax()),
                        new PrintCol(13, LEFT, "%"),
                        new PrintCol(13, LEFT, getStringNet()),
                        new PrintCol(13, LEFT, getStringTax()),
                        new PrintCol(13, LEFT, getStringGross())
                }, 0, 2));
                lineFeed();

                ReceiptTax receiptTax = rp.getReceiptTax();

                List<ReceiptTaxItem> rtiList = null;
                if (receiptTax != null) {
                    rtiList = receiptTax.getReceiptTaxItems();
                }

                if (rtiList != null) {
                    for (ReceiptTaxItem rt : rtiList) {
                        printLeft(createColLine(new PrintCol[]{
                                new PrintCol(7, LEFT, getStringVatShortDesc(rt) + " ="),
                                new PrintCol(13, LEFT, getStringTaxrate(rt) + "%"),
                                new PrintCol(13, LEFT, getStringNetSum(rt)),
                                new PrintCol(13, LEFT, getStringTaxSum(rt)),
                                new PrintCol(13, LEFT, getStringBruttoSum(rt))
                        }, 0, 2));
                        lineFeed();
                    }
                }

                // Weight 20 equals 7 + 13, so the total label spans the first two columns and the
                // net, tax and gross sums stay under their headings. Example: on 47 characters
                // both give 16 characters, 6 + 10 against round(15.93).
                printLeft(createColLine(new PrintCol[]{
                        new PrintCol(20, LEFT, getStringTotalSum()),
                        new PrintCol(13, LEFT, getStringNetSum(receiptTax)),
                        new PrintCol(13, LEFT, getStringTaxSum(receiptTax)),
                        new PrintCol(13, LEFT, getStringBruttoSum(receiptTax))
                }, 0, 2));
                lineFeed(2);

                printLeft(getStringVendorNumber(rp));
                lineFeed();

                printLeft(getStringReceiptnumber(rp));
                lineFeed();

                printLeft(getStringCashdeskNumber(rp));
                lineFeed();

                // No feed here. The EC line's feed, or the one before the security heading, ends
                // this line.
                printLeft(getStringLocationName(rp));

                String ecBeleg = getStringECBeleg(rp);
                if (isSet(ecBeleg)) {
                    lineFeed();
                    printLeft(ecBeleg);
                }

                ReceiptSecurityData secData = rp.getReceiptSecurityData();

                lineFeed();
                // The heading is printed even when secData is null; only the lines below depend on
                // it.
                printLeft(getStringSecurityHeading(secData));
                lineFeed(2);
                if (secData != null) {
                    boolean rksvSet = false;
                    String rksvNumber = getStringRksvNumber(secData);
                    if (isSet(rksvNumber)) {
                        rksvSet = true;
                        printLeft(rksvNumber);
                        lineFeed();
                    }
                    String rksvCashregisterId = getStringRksvCashregisterId(secData);
                    if (isSet(rksvCashregisterId)) {
                        rksvSet = true;
                        printLeft(rksvCashregisterId);
                        lineFeed();
                    }
                    String rksvDatetime = getStringRksvDatetime(secData);
                    if (isSet(rksvDatetime)) {
                        rksvSet = true;
                        printLeft(rksvDatetime);
                        lineFeed();
                    }
                    // A blank line separates the RKSV lines from the QR code, but only if at least
                    // one of them was printed.
                    if (rksvSet) {
                        lineFeed();
                    }
                    printQRCode(secData.getQrCode());
                    lineFeed();
                }

                String loyalty = getStringLoyalty(rp);
                if (loyalty != null) {
                    printLeft(loyalty);
                    lineFeed();
                }

                String footnote = getStringFooter(rp);
                if (footnote != null) {
                    String[] footnoteLines = footnote.split("\n");
                    for (String line : footnoteLines) {
                        printCenter(line, 0, 2);
                        lineFeed();
                    }
                }

                lineFeed();
                lineFeed();
            }
        } catch (ConnectionException | InvalidFontException | IOException | ZebraIllegalArgumentException e) {
            // Setting conn to null below makes the next connect build a new connection, and the
            // finally then skips its close.
            WiLog.i(LOGTAG, "printReceipt", e);
            listener.onDisconnected(INSTANCE);
            try {
                conn.close();
            } catch (ConnectionException e1) {
                e1.printStackTrace();
            }
            conn = null;
            throw new PrintException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    WiLog.i(LOGTAG, "printReceipt", e);
                }
            }
        }
    }

    /**
     * Uses String.split, so lineBreak is a regular expression and trailing empty lines are
     * dropped. Each line gets its own line feed.
     */
    private void printLinesLeft(String multiline, String lineBreak) throws ConnectionException {
        String[] lines = multiline.split(lineBreak);
        for (String line : lines) {
            printLeft(line);
            lineFeed();
        }
    }

    @Override
    public void printSelfpicker(List<SelfpickerPrint> sppList) throws PrintException {
        try {
            conn.open();
            setFont(0, 2);
            if (sppList != null && !sppList.isEmpty()) {
                String customerName = getStringCustomerName(sppList.get(0));
                if (isSet(customerName)) {
                    printCenter(customerName, 0, 2);
                }
                lineFeed();

                for (SelfpickerPrint spp : sppList) {
                    printLeft(getStringBundlenumber(spp));
                    lineFeed();
                    printLeft(getStringBundletare(spp));
                    lineFeed();
                    printLeft(getStringBundlestarted(spp));
                    lineFeed();
                    if (spp.getBarcode() != null) {
                        printBarcode(getStringBarcode(spp));
                    }
                }

                lineFeed(4);
            }
        } catch (ConnectionException | InvalidFontException e) {
            WiLog.i(LOGTAG, "printSelfpicker", e);
            listener.onDisconnected(INSTANCE);
            try {
                conn.close();
            } catch (ConnectionException e1) {
                e1.printStackTrace();
            }
            conn = null;
            throw new PrintException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    WiLog.d(LOGTAG, "printSelfpicker", e);
                }
            }
        }
    }

    @Override
    public void printSelfpicker(SelfpickerPrint spp) throws PrintException {
        try {
            conn.open();
            setFont(0, 2);
            String customerName = getStringCustomerName(spp);
            if (isSet(customerName)) {
                printCenter(customerName, 0, 2);
            }
            lineFeed();
            printLeft(getStringBundlenumber(spp));
            lineFeed();
            printLeft(getStringBundletare(spp));
            lineFeed();
            printLeft(getStringBundlestarted(spp));
            lineFeed();
            if (spp.getBarcode() != null) {
                printBarcode(getStringBarcode(spp));
            }
            lineFeed();
        } catch (ConnectionException | InvalidFontException e) {
            WiLog.i(LOGTAG, "printReceipt", e);
            listener.onDisconnected(INSTANCE);
            try {
                conn.close();
            } catch (ConnectionException e1) {
                e1.printStackTrace();
            }
            conn = null;
            throw new PrintException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    WiLog.d(LOGTAG, "printReceipt", e);
                }
            }
        }
    }

    @Override
    public void finishPrintSelfpickers() throws PrintException {
        try {
            conn.open();
            setFont(0, 2);
            lineFeed(4);
        } catch (ConnectionException | InvalidFontException e) {
            WiLog.i(LOGTAG, "finishPrintSelfpickers", e);
            listener.onDisconnected(INSTANCE);
            try {
                conn.close();
            } catch (ConnectionException e1) {
                e1.printStackTrace();
            }
            conn = null;
            throw new PrintException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    WiLog.d(LOGTAG, "finishPrintSelfpickers", e);
                }
            }
        }
    }

    @Override
    public void printZbon(ZbonPrint zb) throws PrintException {
        try {
            conn.open();
            setFont(0, 2);

            printLinesLeft(getStringZbonHeader(zb), "\n");
            lineFeed();
            printRight(getStringCurrencyCode(), 0, 2);
            lineFeed();

            List<PreTaxSumEntry> preTaxSumEntries = zb.getPreTaxSumEntries();

            for (PreTaxSumEntry ptse : preTaxSumEntries) {
                printLeft(getStringLabel(ptse));
                printRight(getStringPreTaxSum(ptse), 0, 2);
                lineFeed();
            }

            printLeft(getStringGrossTotal());
            printRight(getStringPreTaxTotalSum(zb), 0, 2);
            lineFeed(2);

            // The tax data is walked twice: first for the VAT amounts, then for the net sums per
            // rate.
            for (ZbonTaxes zbt : zb.getTaxdata()) {
                printLeft(getStringContainsVatvalue(zbt));
                printRight(getStringVatamount(zbt), 0, 2);
                lineFeed();
            }

            printLeft(getStringTaxShortTotal());
            printRight(getStringTaxTotalSum(zb), 0, 2);
            lineFeed(2);

            for (ZbonTaxes zbt : zb.getTaxdata()) {
                printLeft(getStringNetVatvalue(zbt));
                printRight(getStringNetSum(zbt), 0, 2);
                lineFeed();
            }

            printLeft(getStringNetTotal());
            printRight(getStringNetTaxTotalSum(zb), 0, 2);
            lineFeed(2);

            printLeft(getStringBalance());
            printRight(getStringPreTaxTotalSum(zb), 0, 2);
            lineFeed(2);

            printLeft(getStringPaymenttypesSummary());
            lineFeed(2);

            List<ZbonPaymenttypesInfo> paymenttypesInfos = zb.getPaymenttypesInfos();

            for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
                printLeft(getStringPaymenttypeName(pti));
                printRight(getStringPaymenttypeValue(pti), 0, 2);
                lineFeed();
            }

            if (zb.isXbon()) {
                if (null != zb.getExchangeMoneyValue()) {
                    printLeft(getExchangeMoneyLabel());
                    printRight(getExchangeMoneyValue(zb), 0, 2);
                    lineFeed();
                }
                if (null != zb.getCashtransitBalanceValue()) {
                    printLeft(getCashtransitBalanceValueLabel());
                    printRight(getCashtransitBalanceValue(zb), 0, 2);
                    lineFeed();
                }
            }

            printLeft(getStringCashdeskQuota());
            printRight(getCashbalanceAsString(zb), 0, 2);
            lineFeed(2);

            printLeft(getStringCount());
            printRight(getStringSales(), 0, 2);
            lineFeed();

            // The payment types are walked a second time, for their counts under the count and
            // sales heading.
            for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
                printLeft(getStringPaymenttypeName(pti));
                printRight(getStringPaymenttypeCount(pti), 0, 2);
                lineFeed();
            }

            lineFeed();

            ZbonCancellationInfo zci = zb.getCancellationInfos();
            // Weights 3, 1, 1 on 47 characters give 28, 9 and 9 characters, a line of 46.
            printLeft(createColLine(new PrintCol[]{
                    new PrintCol(3, LEFT, getStringCancellationAfter()),
                    new PrintCol(1, LEFT, getStringCancellationCount(zci)),
                    new PrintCol(1, RIGHT, getStringCancellationAmount(zci))
            }, 0, 2));
            lineFeed();
            printLeft(createColLine(new PrintCol[]{
                    new PrintCol(3, LEFT, getStringCancellationTotal()),
                    new PrintCol(1, LEFT, getStringCancellationCount(zci)),
                    new PrintCol(1, RIGHT, getStringCancellationAmount(zci))
            }, 0, 2));
            lineFeed();

            if (!zb.isXbon()) {
                lineFeed();
                printLeft(getStringMemoryDeleted());
                lineFeed();
            }

            lineFeed(2);
        } catch (ConnectionException | InvalidFontException e) {
            WiLog.i(LOGTAG, "printReceipt", e);
            listener.onDisconnected(INSTANCE);
            try {
                conn.close();
            } catch (ConnectionException e1) {
                e1.printStackTrace();
            }
            conn = null;
            throw new PrintException(e);
        } finally {
            if (null != conn) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void printPaymentProviderReceipt(PaymentProviderReceiptPrint paymentProviderReceiptPrint) throws PrintException {
        try {
            conn.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, conn);

            //Check for any errors
            PrinterStatus printerStatus = printer.getCurrentStatus();
            if (printerStatus.isReadyToPrint) {

                printPaymentProviderReceipt(paymentProviderReceiptPrint.getPaymentProviderReceipt());

                lineFeed(4);
            }
        } catch (Exception e) {
            listener.onDisconnected(INSTANCE);
            throw new PrintException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (ConnectionException e) {
                    WiLog.i(LOGTAG, "printPaymentProviderReceipt", e);
                }
            }
        }
    }

    /**
     * Starts with a line feed that ends any row printed before it, then frames the provider's
     * non-empty text lines between two dividing lines. A null receipt prints nothing.
     */
    private void printPaymentProviderReceipt(PaymentProviderReceipt ppr) throws ConnectionException, InvalidFontException {
        if (ppr != null) {
            lineFeed(1);
            printDividingLine(0, 2);
            for (PaymentProviderReceiptLine l : ppr.getLines()) {
                String t = l.getText();
                if (isSet(t)) {
                    printLeft(t);
                    lineFeed();
                }
            }
            printDividingLine(0, 2);
        }
    }
}
