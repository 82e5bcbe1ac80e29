/*
 * Robolectric tests of ZebraHelper under the de-rDE locale, which gives comma decimals such as
 * "04,50". The system property zebra.stub.dir names a folder in which the tests read one file per
 * printer address: the address with colons replaced by underscores, plus ".txt". printed() reads
 * and then deletes that file, so each check sees only what was sent since the last read. The test
 * class is its own PrinterHelper.Listener and logs connect and disconnect events in order. The
 * tests cover connecting by stored address, by discovered bonded device and after a failure, and
 * check fragments of the command text sent for receipts, self-picker labels, Z and X reports and
 * payment provider receipts.
 */
package com.tormetra.android.print.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.tormetra.android.pos.connect.BluetoothPeer;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Prints through ZebraHelper on the stand-in printer and reads what the printer received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ZebraHelperTest implements PrinterHelper.Listener {
    /**
     * The address stored in preferences by connect() and used to name the output file.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    /**
     * A new root folder for each test, so output files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ZebraHelper zebra;
    /**
     * Listener callbacks in order of arrival; tests compare the whole list to check both order and
     * count.
     */
    private final List<String> events = new ArrayList<>();

    @Override
    public void onConnected(PrinterHelper p) {
        events.add("connected");
    }

    @Override
    public void onDisconnected(PrinterHelper p) {
        events.add("disconnected");
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Output goes to this test's folder; some tests later point the property at a plain file
        // to make connecting fail.
        System.setProperty("zebra.stub.dir", tmp.getRoot().getPath());
        // Resetting the singleton drops any connection and media width held from an earlier test.
        BluetoothPeer.resetSingleton(ZebraHelper.class);
        zebra = ZebraHelper.getInstance();
    }

    @After
    public void tearDown() {
        // Both properties are cleared so a later test starts without a folder or a media width set
        // here.
        System.clearProperty("zebra.stub.dir");
        System.clearProperty("zebra.stub.media.width");
    }

    private void connect(String address) {
        // commit() writes the address before connect runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_zebra_2xx_bt_device_device_address", address).commit();
        zebra.connect(app, 0, this);
    }

    /** What the printer received since the last call. */
    private String printed(String address) throws Exception {
        // Colons become underscores and ".txt" is added; a missing file reads as "", meaning
        // nothing was sent, and the delete makes the next call start empty.
        File f = new File(tmp.getRoot(), address.replace(':', '_') + ".txt");
        String s = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        f.delete();
        return s;
    }

    /**
     * On failure the message shows the missing fragment followed by the full output.
     */
    private static void assertHas(String text, String... parts) {
        for (String p : parts) {
            assertTrue("<" + p + "> missing in:\n" + text, text.contains(p));
        }
    }

    /** A value right-aligned at 384 dots (8 dots a character), and its line end. */
    private static String right(String s) {
        // The X position is 384 minus 8 dots for each character plus one for the leading space:
        // "04,50 A" has 7 characters, so 384 - 8 * 8 = 320, giving "! U1 X 320\r\n 04,50 A\r\n".
        return String.format(Locale.ROOT, "! U1 X %d\r\n %s\r\n", 384 - 8 * (s.length() + 1), s);
    }

    @Test
    public void connectReadsTheStoredPrintersMediaWidthAndFollowsAChangedAddress() throws Exception {
        // The width property is set before connecting; the "PW 576" command in the output shows
        // that the width read at connect time is used.
        System.setProperty("zebra.stub.media.width", "576");
        connect(PRINTER);
        assertEquals(List.of("connected"), events);
        zebra.finishPrintSelfpickers();
        assertHas(printed(PRINTER), "! U1 PW 576\r\n");

        // A second connect with another address reports connected again and sends later output
        // only to the new address's file.
        connect("00:11:22:33:44:77");
        zebra.finishPrintSelfpickers();
        assertEquals(List.of("connected", "connected"), events);
        assertEquals("", printed(PRINTER));
        assertHas(printed("00:11:22:33:44:77"), "! U1 PW 576\r\n");
    }

    @Test
    public void connectWithoutStoredPrinterUsesTheBondedPrinterFromDiscovery() throws Exception {
        // With no stored address, the bonded device from the adapter is used; the connect
        // permission is granted first, and without a width property the width is 384.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice("00:11:22:33:44:66")));
        zebra.connect(app, 0, this);
        assertEquals(List.of("connected"), events);
        zebra.finishPrintSelfpickers();
        assertHas(printed("00:11:22:33:44:66"), "! U1 PW 384\r\n");
    }

    @Test
    public void aFailedConnectionReportsDisconnectedUntilTheNextConnectSucceeds() throws Exception {
        // newFile creates a plain file, so the folder path cannot be used: connect reports no
        // event, and each later print throws PrintException and reports disconnected, once per
        // attempt.
        System.setProperty("zebra.stub.dir", tmp.newFile("no-folder").getPath());
        connect(PRINTER);
        assertEquals(List.of(), events);
        assertThrows(PrintException.class,
                () -> zebra.printPaymentProviderReceipt(new PaymentProviderReceiptPrint()));
        assertThrows(PrintException.class, () -> zebra.printReceipt(receipt()));
        assertEquals(List.of("disconnected", "disconnected"), events);

        // Once the folder is usable again, the next connect succeeds and adds a single connected
        // event.
        System.setProperty("zebra.stub.dir", tmp.getRoot().getPath());
        connect(PRINTER);
        zebra.finishPrintSelfpickers();
        assertEquals(List.of("disconnected", "disconnected", "connected"), events);
        assertHas(printed(PRINTER), "! U1 PW 384\r\n");
    }

    @Test
    public void aConnectAfterAFailedOneReadsTheWidthAgain() throws Exception {
        // One failed connect followed by a good one still produces the width command, so the width
        // is read again on the second connect.
        System.setProperty("zebra.stub.dir", tmp.newFile("no-folder").getPath());
        connect(PRINTER);
        System.setProperty("zebra.stub.dir", tmp.getRoot().getPath());
        connect(PRINTER);
        zebra.finishPrintSelfpickers();
        assertHas(printed(PRINTER), "! U1 PW 384\r\n");
    }

    /**
     * Base receipt that the tests extend; order type 1 prints no STORNO mark, while type 4 later
     * does.
     */
    private static ReceiptPrint receipt() {
        ReceiptPrint rp = new ReceiptPrint();
        rp.setCustomername("Hofladen Huber");
        rp.setTaxnumber("12/345/67890");
        rp.setProductorderTypeId(1L);
        rp.setReceiptnumber(1001L);
        rp.setReceiptTax(new ReceiptTax());
        return rp;
    }

    private static PaymentProviderReceipt providerReceipt(String... texts) {
        List<PaymentProviderReceiptLine> lines = new ArrayList<>();
        for (String t : texts) {
            PaymentProviderReceiptLine l = new PaymentProviderReceiptLine();
            l.setText(t);
            lines.add(l);
        }
        PaymentProviderReceipt r = new PaymentProviderReceipt();
        r.setLines(lines);
        return r;
    }

    @Test
    public void printReceiptSendsTheReceiptsValues() throws Exception {
        connect(PRINTER);
        ReceiptPrint rp = receipt();
        // A 500x200 logo is stored at half size, 250x100, and placed at (384 - 250) / 2 = 67 dots,
        // which centres it.
        rp.setLogo(Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888));
        rp.setCopy(true);
        ReceiptitemPrint apples = new ReceiptitemPrint();
        apples.setItemName("Äpfel");
        apples.setItemPrice(4.5);
        apples.setVatShortDescription("A");
        // For a scale item the total weight adds quantity and tare: 1.5 + 0.2 is printed as "1,700
        // kg", with the tare on its own line as "0,200 kg".
        apples.setScaleItem(true);
        apples.setItemQuantity(1.5);
        apples.setPackingunitName("kg");
        apples.setItemTare(0.2);
        rp.setReceiptitemPrints(List.of(apples));
        rp.setOrderTotal(12.5);
        PaymentPrint cash = new PaymentPrint();
        cash.setPaymenttypeLabel("Bar");
        cash.setPaymenttypeValue(20);
        cash.setProviderReceipturl("https://beleg.example/55");
        cash.setProviderCustomerReceipt(providerReceipt("Beleg-Nr. 55"));
        PaymentPrint card = new PaymentPrint();
        card.setPaymenttypeLabel("Karte");
        card.setPaymenttypeValue(5);
        // Card is listed before cash, and the expected text has the "Gegeben Karte" line directly
        // followed by "Gegeben Bar", so payments print in list order.
        rp.setPaymentPrints(List.of(card, cash));
        // Change 7.5 is printed as "07,50"; like the other amounts it shows at least two integer
        // digits.
        rp.setChange(7.5);
        ReceiptTaxItem vatA = new ReceiptTaxItem();
        vatA.setVatShortDescription("A");
        vatA.setTaxrate(19);
        vatA.setNetSum(10.5);
        vatA.setTaxSum(2);
        vatA.setBruttoSum(12.5);
        ReceiptTax tax = rp.getReceiptTax();
        tax.setReceiptTaxItems(List.of(vatA));
        tax.setNetSum(10.5);
        tax.setTaxSum(2);
        tax.setBruttoSum(12.5);
        rp.setVendorNumber("7");
        rp.setCashdeskNumber(2);
        rp.setLocationName("Wien");
        // The footer holds a literal backslash-n, not a line break, and is printed as two lines.
        rp.setFooter("Danke\\nBis bald");
        zebra.printReceipt(rp);

        // Only fragments are checked; the column rows use widths 24, 12 and 11, and the tax rows
        // use widths 6 and 10.
        assertHas(printed(PRINTER), "STORE-IMAGE logo.pcx 250 100", "PCX 67 0 !<logo.pcx",
                "! U1 X 167\r\n KOPIE\r\n", " Hofladen Huber\r\n", " St.-Nr. 12/345/67890\r\n",
                " Äpfel" + right("04,50 A"), "    Gesamtgewicht: 1,700 kg\r\n",
                "    Tara: 0,200 kg\r\n",
                String.format("%-24s%-12s%11s", "SUMME", "EUR", "12,50  "),
                String.format("%-24s%-12s%11s\r\n! U1 X 0\r\n %-24s", "Gegeben Karte", "EUR", "05,00  ", "Gegeben Bar"),
                String.format("%-24s%-12s%11s", "Gegeben Bar", "EUR  ", "20,00  "), " Beleg-Nr. 55\r\n",
                String.format("%-24s%-12s%11s", "Zurück", "EUR  ", "07,50  "),
                String.format("%-6s%-10s%-10s%-10s%-10s", "A =", "19,0%", "10,50", "02,00", "12,50"),
                String.format("%-16s%-10s%-10s%-10s", "Gesamtsumme", "10,50", "02,00", "12,50"),
                " Verkäufer: 7\r\n", " Bonnummer: 1001\r\n", " Kassennummer: 2\r\n", " Standort: Wien\r\n",
                " EC-Beleg: https://beleg.example/55\r\n", " Danke\r\n", " Bis bald\r\n");
    }

    @Test
    public void receiptMarksCancellationPractiseModeLoyaltyCoinsAndSecurityData() throws Exception {
        connect(PRINTER);
        ReceiptPrint rp = receipt();
        // With no security data set, the output says the security device failed, and contains
        // neither STORNO nor a QR command.
        rp.setLoyaltyCoins(3);
        zebra.printReceipt(rp);
        String s = printed(PRINTER);
        assertHas(s, " 3 Treuepunkte gesammelt\r\n", " Sicherheitseinrichtung ausgefallen\r\n\r\n");
        assertFalse(s.contains("STORNO") || s.contains("B QR"));

        // Missed coins, practise mode and TSE data with a QR code change three parts of the
        // output: "nicht gesammelt", "Übungsmodus" in place of the receipt number, and a QR
        // command holding the QR string.
        rp.setLoyaltyCoinsMissed(true);
        rp.setPractisemodeReceipt(true);
        ReceiptSecurityData sec = new ReceiptSecurityData();
        sec.setTSE(true);
        sec.setQrCode("QR-DATA");
        rp.setReceiptSecurityData(sec);
        zebra.printReceipt(rp);
        s = printed(PRINTER);
        assertHas(s, " 3 Treuepunkte nicht gesammelt\r\n", " Bonnummer: Übungsmodus\r\n",
                " TSE: \r\n\r\n! 0 200 200 324 1", "B QR 30 0 M 2 U 4\r\nMA,QR-DATA\r\n");
        assertFalse(s.contains("Belegnummer"));

        // Order type 4 adds the STORNO mark; the coins -5 are printed as "5 Treuepunkte
        // storniert", and SCU data adds receipt number, register ID and date lines.
        rp.setProductorderTypeId(4L);
        rp.setLoyaltyCoins(-5);
        rp.setLoyaltyCoinsMissed(false);
        sec.setSCU(true);
        sec.setRksvNumber("R-17");
        sec.setRksvCashregisterId("K1");
        sec.setRksvDatetime("02.05.2024 10:00");
        zebra.printReceipt(rp);
        assertHas(printed(PRINTER), "! U1 X 163\r\n STORNO\r\n", " 5 Treuepunkte storniert\r\n",
                " SCU: \r\n\r\n! U1 X 0\r\n Belegnummer: R-17\r\n! U1 X 0\r\n Kassen-ID: K1\r\n",
                " Datum/Uhrzeit: 02.05.2024 10:00\r\n\r\n! 0 200 200 324 1");

        // Negative coins together with missed coins print no loyalty line at all.
        rp.setLoyaltyCoinsMissed(true);
        zebra.printReceipt(rp);
        assertFalse(printed(PRINTER).contains("Treuepunkte"));
    }

    private static SelfpickerPrint label(long number, String barcode) {
        SelfpickerPrint spp = new SelfpickerPrint();
        spp.setCustomerName("Meier");
        spp.setBundleNumber(number);
        // The start time is a fixed millisecond value; the test formats it with the same pattern
        // in the default time zone, so the check does not depend on the zone.
        spp.setBundleStarted(1714644000000L);
        spp.setBundleTare(0.35);
        spp.setBarcode(barcode);
        return spp;
    }

    @Test
    public void printSelfpickerSendsOneLabelOrAListAndFinishFeedsThePaper() throws Exception {
        connect(PRINTER);
        SelfpickerPrint first = label(7, "4001234");
        zebra.printSelfpicker(first);
        String started = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(1714644000000L);
        assertHas(printed(PRINTER), "! U1 X 167\r\n Meier\r\n", " Gebinde-Nr.: 7\r\n", " Tara: 0,350 kg\r\n",
                " Begonnen: " + started + "\r\n! 0 200 200 50 1\r\nBARCODE 128 1 2 50 0 0 4001234\r\nPRINT\r\n");

        SelfpickerPrint second = label(8, null);
        second.setCustomerName("Berger");
        // Printing both labels as a list puts only one customer name and one BARCODE command in
        // the output, and the output ends with the start time followed by blank line ends.
        zebra.printSelfpicker(List.of(first, second));
        String s = printed(PRINTER);
        assertHas(s, " Meier\r\n", " Gebinde-Nr.: 8\r\n");
        assertFalse(s.contains("Berger"));
        assertEquals(s.indexOf("BARCODE"), s.lastIndexOf("BARCODE"));
        assertTrue(s.endsWith(" Begonnen: " + started + "\r\n\r\n\r\n\r\n\r\n"));

        // finishPrintSelfpickers sends the width command followed by four line ends.
        zebra.finishPrintSelfpickers();
        assertTrue(printed(PRINTER).endsWith("! U1 PW 384\r\n\r\n\r\n\r\n\r\n"));
    }

    @Test
    public void printZbonSendsTheZReportOrTheXReport() throws Exception {
        connect(PRINTER);
        ZbonPrint zb = new ZbonPrint();
        zb.setCustomername("Hofladen Huber");
        // As with the footer, the literal backslash-n splits the address into two printed lines.
        zb.setCustomeraddress("Hauptstr. 1\\nWien");
        zb.setTimestamp(1714644000000L);
        zb.setTaxnumber("ATU123");
        zb.setCashdesknumber(2);
        zb.setPractisemode(true);
        zb.setZbonnumber(42L);
        zb.setFirstReceiptnumber(1001L);
        zb.setPreTaxTotalSum(119);
        zb.setTaxTotalSum(19);
        zb.setCashbalance(150);
        // Exchange money and cash transit are set here but appear only in the X report: the Z
        // report is checked to contain neither.
        zb.setExchangeMoneyValue(100.0);
        zb.setCashtransitBalanceValue(-50.0);
        PreTaxSumEntry food = new PreTaxSumEntry();
        food.setLabel("Speisen");
        food.setPretaxsum(119);
        zb.setPreTaxSumEntries(List.of(food));
        ZbonTaxes vat = new ZbonTaxes();
        vat.setVatvalue(19);
        vat.setVatamount(19);
        vat.setNetsum(100);
        zb.setTaxdata(List.of(vat));
        ZbonPaymenttypesInfo cash = new ZbonPaymenttypesInfo();
        cash.setPaymenttypeName("Bar");
        cash.setPaymenttypeValue(119);
        cash.setPaymenttypeCount(3);
        zb.setPaymenttypesInfos(List.of(cash));
        ZbonCancellationInfo cancellations = new ZbonCancellationInfo();
        cancellations.setCancellationCount(1);
        cancellations.setCancellationAmount(2.5);
        zb.setCancellationInfos(cancellations);
        zebra.printZbon(zb);
        String s = printed(PRINTER);
        String time = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY).format(1714644000000L);
        // With no last receipt number set, the report prints "-" for it.
        assertHas(s, " Hofladen Huber\r\n! U1 X 0\r\n Hauptstr. 1\r\n! U1 X 0\r\n Wien\r\n",
                " " + time + "\r\n", " USt-IdNr. ATU123\r\n", " Kasse: 2   Z-Bon-Nr. 42\r\n",
                " Erste Bonnummer 1001\r\n", " Letzte Bonnummer: -\r\n", right("EUR  "), " Speisen" + right("119,00"),
                " enth. MwSt. 19,0" + right("19,00"), " MwSt. gesamt" + right("19,00"),
                " Netto 19,0" + right("100,00"), " Netto gesamt" + right("100,00"),
                " Zahlungsarten\r\n\r\n", " Bar" + right("119,00"), " Kassensoll! U1 X", "150,00",
                " Anzahl" + right("Umsatz"), " Bar" + right("3"),
                String.format("%-28s%-9s%9s", "Stornos nach Bonabschluss", "1", "02,50"),
                String.format("%-28s%-9s%9s", "Stornos gesamt", "1", "02,50"), " Speicher gelöscht\r\n");
        assertFalse(s.contains("Wechselgeld") || s.contains("Entnahmen"));

        // Switching to an X report in practise mode replaces the Z number with "X-Bon Übungsmodus"
        // and leaves out the memory-cleared line.
        zb.setXbon(true);
        zebra.printZbon(zb);
        s = printed(PRINTER);
        assertHas(s, " Kasse: 2   X-Bon Übungsmodus\r\n", " Wechselgeld" + right("100,00"),
                " Entnahmen" + right("-50,00"));
        assertFalse(s.contains("Speicher gelöscht") || s.contains("Z-Bon-Nr."));
    }

    @Test
    public void printPaymentProviderReceiptEndsEachLineWithALineFeed() throws Exception {
        connect(PRINTER);
        PaymentProviderReceiptPrint pprp = new PaymentProviderReceiptPrint();
        // The empty middle line produces no output line; the exact text expected below has only
        // the two non-empty lines between the dashed lines.
        pprp.setPaymentProviderReceipt(providerReceipt("Terminal 1234", "", "Betrag EUR 12,50"));
        zebra.printPaymentProviderReceipt(pprp);
        // The dashed lines are 47 characters long.
        String dashes = "-".repeat(47);
        assertEquals("\r\n! U1 X 0\r\n " + dashes + "\r\n! U1 X 0\r\n Terminal 1234\r\n"
                + "! U1 X 0\r\n Betrag EUR 12,50\r\n! U1 X 0\r\n " + dashes + "\r\n\r\n\r\n\r\n\r\n", printed(PRINTER));
    }
}
