package com.tormetra.android.print;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int app_name = 2131689506;
        public static int posprint__balance = 2131689656;
        public static int posprint__cancellation_after = 2131689657;
        public static int posprint__cancellation_total = 2131689658;
        public static int posprint__cashdesk = 2131689659;
        public static int posprint__cashdesk_quota = 2131689660;
        public static int posprint__contains_short = 2131689661;
        public static int posprint__count = 2131689662;
        public static int posprint__ecbeleg_prefix = 2131689663;
        public static int posprint__euro = 2131689664;
        public static int posprint__first_receiptnumber = 2131689665;
        public static int posprint__gross = 2131689666;
        public static int posprint__last_receiptnumber = 2131689667;
        public static int posprint__loyalty_card_coins_cancelled = 2131689668;
        public static int posprint__loyalty_card_coins_collected = 2131689669;
        public static int posprint__loyalty_card_coins_missed = 2131689670;
        public static int posprint__memory_deleted = 2131689671;
        public static int posprint__net = 2131689672;
        public static int posprint__paymenttypes_summary = 2131689673;
        public static int posprint__practisemode = 2131689674;
        public static int posprint__receipt_back = 2131689675;
        public static int posprint__receipt_cancellation = 2131689676;
        public static int posprint__receipt_cashdesknumber = 2131689677;
        public static int posprint__receipt_given = 2131689678;
        public static int posprint__receipt_locationname = 2131689679;
        public static int posprint__receipt_number = 2131689680;
        public static int posprint__receipt_principaltaxnumber = 2131689681;
        public static int posprint__receipt_total = 2131689682;
        public static int posprint__receipt_vendornumber = 2131689683;
        public static int posprint__sales = 2131689684;
        public static int posprint__scu_heading = 2131689685;
        public static int posprint__securitydata_failed = 2131689686;
        public static int posprint__selfpicker_bundlenumber = 2131689687;
        public static int posprint__selfpicker_bundlestarted = 2131689688;
        public static int posprint__selfpicker_bundletare = 2131689689;
        public static int posprint__tax = 2131689690;
        public static int posprint__tax_short = 2131689691;
        public static int posprint__total = 2131689692;
        public static int posprint__totalsum = 2131689693;
        public static int posprint__tse_heading = 2131689694;
        public static int posprint__vat_number = 2131689695;
        public static int posprint__xbon = 2131689696;
        public static int posprint__zbonnumber = 2131689697;
        public static int posprint_rksv_cashregisterid = 2131689698;
        public static int posprint_rksv_datetime = 2131689699;
        public static int posprint_rksv_number = 2131689700;
    }
}
