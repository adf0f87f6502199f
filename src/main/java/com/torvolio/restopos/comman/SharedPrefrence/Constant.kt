/*
 * Gathers string keys and two numbered UI text tables into one singleton that the POS code shares
 * for the whole process. Nearly every constant's value spells its own name, so a value written
 * under a key is found again by referring to the same constant instead of retyping the literal;
 * the few whose strings differ are noted where they occur. The two maps number their texts with
 * contiguous integers, 1 to 269 in staticTextMap and 1 to 65 in staticSecondMap, and callers fetch
 * a label by its number: get on a number outside that range returns null, while getValue throws
 * NoSuchElementException. Both maps are mutable and the object lives as long as the process, so
 * anything put into them, like any assignment to the one var field, is seen by every later reader.
 */
package com.torvolio.restopos.comman.SharedPrefrence

/**
 * Kotlin initialises an object lazily and thread-safely on first access, so both maps are fully
 * built before any member can be read, and there is no instance to construct or pass around.
 */
object Constant {

    //    #########ShrdPef Constant######################
    const val SELECTEDBUSINESS = "SELECTEDBUSINESS"
    /**
     * LoginData and Emp_LoginData are different strings, so values under them never overwrite each
     * other; as with every key here, changing a string later leaves anything already stored under
     * the old spelling unreachable through the constant.
     */
    const val LoginData = "LoginData"
    /**
     * KEY_ISLOGIN is one of the few constants whose value differs from its name: the key actually
     * used is "isLogin", so a value written under the literal "KEY_ISLOGIN" would not be found
     * through this constant.
     */
    const val KEY_ISLOGIN = "isLogin"
    /**
     * Unlike KEY_ISLOGIN, this constant keeps its full name as the key, so the two login flags
     * cannot clash.
     */
    const val KEY_ISLOGINClient = "KEY_ISLOGINClient"
    const val CurrencySELECT = "CurrencySELECT"
    const val CurrencyCode = "CurrencyCode"
    const val Emp_LoginData = "Emp_LoginData"
    const val ISLanguageLoded = "ISLanguageLoded"
    const val NETAddress = "NETAddress"
    const val SelectedTab = "SelectedTab"
    const val DocumentRUTrequest = "DocumentRUTrequest"
    /**
     * Tokens and bearerTokens are separate keys, and lookups compare the exact string with case
     * included, so a value stored under one is never returned for the other.
     */
    const val Tokens = "Tokens"
    const val SHOW_MEV_LOCK = "SHOW_MEV_LOCK"
    const val bearerTokens = "bearerTokens"
    const val TABLE_ORDERS = "TABLE_ORDERS"
    const val AutoAcceptChecked = "AutoAcceptChecked"
    const val customer_PhoneNumber = "customer_PhoneNumber"
    const val customer_Email = "customer_Email"
    const val customer_FName = "customer_FName"
    const val INVOICE = "INVOICE"
    const val RECEIPT_OPTION = "RECEIPT_OPTION"
    const val SELECTEDTABLE = "SELECTEDTABLE"
    const val MEVQRcode_PaymentText = "MEVQRcode_PaymentText"
    const val MEV_QRCODE = "MEV_QRCODE"
    /**
     * id and order are short, lowercase, plain-word keys; since matching is by exact string, any
     * other code that picks the same spelling for its own key would share the same slot.
     */
    const val id = "id"
    const val order = "order"
    /**
     * tokenFireBase is a var rather than a const, so it is a mutable field on the singleton: any
     * code can reassign it at runtime and every later reader then sees the new value, while until
     * that happens it holds its own name. Being non-const, it is also read through its accessor
     * each time instead of being inlined into callers.
     */
    var tokenFireBase = "tokenFireBase"
    //    ####################Bussiness Indecator########
    const val OnOffIndicatorsForCash = "OnOffIndicators"
    /**
     * The cash indicator above stores under "OnOffIndicators", without the "ForCash" suffix,
     * whereas this key and most of the others in the group spell their full names; code that
     * derives a key from a constant's name would miss the cash flag.
     */
    const val OnOffIndicatorsForCardPayments = "OnOffIndicatorsForCardPayments"
    const val OnOffIndicatorsForQrcodeOnReceipt = "OnOffIndicatorsForQrcodeOnReceipt"
    const val OnOffIndicatorsForBusinessLogoOnReceipt = "OnOffIndicatorsForBusinessLogoOnReceipt"
    const val OnOffIndicatorsForCalories = "OnOffIndicatorsForCalories"
    const val OnOffIndicatorsForDecimal = "OnOffIndicatorsForDecimal"
    /**
     * Precision and rounding direction each come as a Decimal and a Cash key, four strings in all,
     * so each setting is written and read on its own and changing one leaves the others untouched.
     */
    const val PrecisionForDecimal = "PrecisionForDecimal"
    const val PrecisionForCash = "PrecisionForCash"
    const val RoundingDirectionForDecimal = "RoundingDirectionForDecimal"
    const val RoundingDirectionForCash = "RoundingDirectionForCash"
    /**
     * OnOffIndicatorsForTips stores under "OnOffIndicatorsTips", dropping the "For", another case
     * where the key string and the constant name differ.
     */
    const val OnOffIndicatorsForTips = "OnOffIndicatorsTips"
    /**
     * Total-order tips and subtotal tips are kept under separate keys, so both flags can hold
     * different values at the same time.
     */
    const val OnOffIndicatorsForTotalTips = "OnOffIndicatorsForTotalTips"
    const val OnOffIndicatorsForSubTotalTips = "OnOffIndicatorsForSubTotalTips"
    /**
     * Earn, redeem and off points have three independent keys; setting one does not imply anything
     * about the other two.
     */
    const val OnOffIndicatorsForEarnPoints = "OnOffIndicatorsForEarnPoints"
    const val OnOffIndicatorsForRedeemPoints = "OnOffIndicatorsForRedeemPoints"
    const val OnOffIndicatorsForOffPoints = "OnOffIndicatorsForOffPoints"

    //    #################################################
    //    ##################PrinterConstant################
    const val PRINTER_IP_ADDRESS = "PRINTER_IP_ADDRESS"
    /**
     * TICKET_TYPE is not a key named after itself like its neighbours: its value "80MM" is a
     * setting value, and any comparison against it matches only that exact spelling and case.
     */
    const val TICKET_TYPE = "80MM"
    //    #################################################
    //    ##################PaymentIntent CONSTANT#########
    const val PAYMENT_INTENT = "PAYMENT_INTENT"
    /**
     * ORDER_TYPE and TABLE_LIST follow the same rule as the keys above: the string equals the
     * constant name, so both sides of a hand-off must refer to the same constant.
     */
    const val ORDER_TYPE = "ORDER_TYPE"
    const val TABLE_LIST = "TABLE_LIST"
    //    #################################################
    //    ##################Order Bundel CONSTANT##########
    const val ORDER_DATA = "ORDER_DATA"
    /**
     * ORDER_DATA, ORDER_DATAEdit and EDIT_ORDER_DATA are three distinct strings, so data put under
     * one of them cannot be read back under either of the others.
     */
    const val ORDER_DATAEdit = "ORDER_DATAEdit"
    const val NEW_ORDER_PAYLOAD = "NEW_ORDER_PAYLOAD"
    const val PREVIOUS_ORDER_NO = "PREVIOUS_ORDER_NO"
    const val EDIT_ORDER_DATA = "EDIT_ORDER_DATA"
    const val DISCOUNT_TYPE = "DISCOUNT_TYPE"
    const val AMOUNT_DUE = "AMOUNT_DUE"
    const val DISCOUNT_POPUP_SHOW = "DISCOUNT_POPUP_SHOW"
    //    #################################################
    //    #################Tip apesent from shardpref######
    const val CASHSUGGETION = "CASHSUGGETION"
    /**
     * TIPS_DEFAULT_PERCENTAGE and taxTips sit beside CASHSUGGETION; note that taxTips uses
     * lowercase camel case, so its key is "taxTips" exactly, not an uppercase form.
     */
    const val TIPS_DEFAULT_PERCENTAGE = "TIPS_DEFAULT_PERCENTAGE"
    const val taxTips = "taxTips"
    //    ###################OfflineOrdersFOrRefund#######################
    const val OfflineOrders = "OfflineOrders"
    /**
     * OfflineOrders and OfflineOrdersForRefund are separate keys, so the two stored collections
     * are kept apart and clearing one leaves the other in place.
     */
    const val OfflineOrdersForRefund = "OfflineOrdersForRefund"
    //    #################################################################
    //    #################Receipt######################
    const val ComboData = "ComboData"
    const val ComboDataOrder = "ComboDataOrder"
    /**
     * The three combo keys differ only by their suffixes, and since matching is exact,
     * ComboDataOrder and ComboDataOrderEdit never resolve to the same stored value.
     */
    const val ComboDataOrderEdit = "ComboDataOrderEdit"
    //    #################################################################


    //    ###################OfflineOrdersFOrRefundTimeStamp#######################
    const val PsiNoTrans = "PsiNoTrans"
    /**
     * PsiNoTrans and PsiDatTrans are distinct keys, each stored and read on its own.
     */
    const val PsiDatTrans = "PsiDatTrans"
    //    #################################################################
    //    ###################Updated SaleOrder#############################
    const val UN_PRINTED_BITMAP ="UN_PRINTED_BITMAP"
    //    #######################


    // Define a mutable map to store key-value pairs
    val staticTextMap = mutableMapOf<Int, String>(
        1 to "1",
        2 to "2",
        3 to "3",
        4 to "4",
        5 to "5",
        6 to "6",
        7 to "7",
        8 to "8",
        9 to "9",
        10 to "0",
        11 to "Done",
        12 to "Amount : ",
        13 to "Confirm and count current Cash \$\$\namount in the cash registrar !",
        14 to "Okay",
        15 to "Item is Out Of Stock  !",
        16 to "Passcode / Face ID",
        17 to "Phone Order / New Reservation",
        18 to "Search Customer...",
        19 to "New",
        20 to "Send To Pay",
        21 to "Name",
        22 to "Amount",
        23 to "Phone",
        24 to "E- Mail",
        25 to "Request Payment",
        26 to "Send Order to kitchen",
        27 to "Complete",
        28 to "New Order",
        29 to "Send to kitchen",
        30 to "Reserve",
        31 to "Do you want to Hold and Send to Kitchen ?",
        32 to "Yes",
        33 to "No",
        34 to "Bill Total :",
        35 to "Payment :",
        36 to "Change :",
        37 to "Pay Now",
        38 to "Hold Order",
        39 to "On Hold",
        40 to "Order Completed!",
        41 to "Split Amount",
        42 to "Cancel",
        43 to "TOTAL",
        44 to "DISCOUNT",
        45 to "TAX",
        46 to "SUBTOTAL",
        47 to "Procession...",
        48 to "Request Payment",
        49 to "Card",
        50 to "Cash",
        51 to "Split Payment",
        52 to "Switch",
        53 to "Take Out",
        54 to "Dine In",
        55 to "Phone Order",
        56 to "Check Out",
        57 to "Inventory ",
        58 to "Phone Order",
        59 to "Delivery",
        60 to "Discount",
        61 to "Table",
        62 to "Orders",
        63 to "Home",
        64 to "Search category or items",
        65 to "items out of stocks",
        66 to "Current Order",
        67 to "Dine In",
        68 to "Take Out",
        69 to "Table",
        70 to "Discount Information !",
        71 to "Size",
        72 to "Ingredients ",
        73 to " Code :",
        74 to "Type :",
        75 to "Amount :",
        76 to "Cash Me",
        77 to "Orders :",
        78 to "Selected Order",
        79 to "Edit",
        80 to "Process",
        81 to "Cancel",
        82 to "Available ",
        83 to "Reserved :",
        84 to "Checked-in :",
        85 to "All Tables",
        86 to "Tables list",
        87 to "All",
        88 to "Unpaid",
        89 to "Paid",
        90 to "Canceled",
        91 to "Checked-In at :",
        92 to "New Order",
        93 to "Reserved :",
        94 to "Processing",
        95 to "Delivery Orders",
        96 to "Driver Name :",
        97 to "Auto Accept",
        98 to "Personal Information",
        99 to "Privacy Policy",
        100 to "Log out",
        101 to "Terms and Condition",
        102 to "First Name",
        103 to "Enter Your First Name",
        104 to "Email",
        105 to "Your Email",
        106 to "Last Name",
        107 to "Enter Your Last Name",
        108 to "Phone Number",
        109 to "All Time Employee Score",
        110 to "Complete Task",
        111 to "Excellent",
        112 to "Incomplete Task",
        113 to "Completed out of",
        114 to "Your Employment Score reflects your hard work and dedication. ",
        115 to "Keep up the great momentum and stay awesome!",
        116 to "Change Password / Passcode",
        117 to "Current Password :",
        118 to "New Password :",
        119 to "Current Passcode :",
        120 to "New Passcode :",
        121 to "Coded with ",
        122 to "Product Information :",
        123 to "Name : ",
        124 to "What is your Selling Price ?",
        125 to "Amount :",
        126 to "Market lowestPrice :",
        127 to "Market highest Price :",
        128 to "Ingredients :",
        129 to "Description :",
        130 to "Printer Settings",
        131 to "Type of payment ?",
        132 to "Exiting the app, do you want to continue ?",
        133 to "No, complete only",
        134 to "Login & Password",
        135 to  "Are you sure you want to procced",
        136 to  "Certificate Expiration Date",
        137 to  "Certificate SRS Identity",
        138 to  "Certificate Options",
        139 to  "User report",
        140 to  "User(Employee) Options",
        141 to  "User(Employee) ID",
        142 to  "Official praters",
        143 to  "Regenerate ",
        144 to  "Mev Certificate",
        145 to  "Delete certificate",
        146 to  "Print document",
        147 to  "Download Document",
        148 to  "Delete User",
        149 to  "Mev SRM Settings",
        150 to  "Certificate SEV Identity",
        151 to  "Exit",
        152 to  "Tip",
        153 to  "Amount due",
        154 to  "Discount",
        155 to  "Rounding",
        156 to  "Note",
        157 to  "Order Note",
        158 to  "Add note to the order",
        159 to  "Tax exemption",
        160 to  "Add",
        161 to  "Tax exemption",
        162 to  "TRANSACTION",
        163 to  "ORDER",
        164 to  "You were served by",
        165 to  "Order Canceled",
        166 to  "Cash",
        167 to  "Points",
        168 to  "Card",
        169 to  "Hold",
        170 to  "Canceled",
        171 to  "Table",
        172 to  "Take out",
        173 to  "Dine In",
        174 to  "Type of order",
        175 to  "Processing",
        176 to  "Order statusList",
        177 to  "Hold / Draft",
        178 to  "In-process",
        179 to  "Completed",
        180 to  "Scan Order",
        181 to  "Print",
        182 to  "Login",
        183 to  "Add item",
        184 to  "Custom sale",
        185 to  "Category",
        186 to  "Product / Service title",
        187 to  "Invoice",
        188 to  "Receipt",
        189 to  "Business",
        190 to  "Consumer",
        191 to  "Address",
        192 to  "Your address\\r",
        193 to  "owner@mail.example",
        194 to  "Receipt Printer",
        195 to  "Table Printer",
        196 to  "58MM Ticket",
        197 to  "80MM Ticket",
        198 to  "Printer Queue",
        199 to  "Printer Logs",
        200 to  "Percentage",
        201 to "Fixed",
        202 to "No Category Found",
        203 to "No items found",
        204 to "Driver Name",
        205 to "Start Busy Mode",
        206 to "Stop Busy Mode",
        207 to "Select Date",
        208 to "Select Time",
        209 to "Decline",
        210 to "Accept",
        211 to "items",
        212 to "Cash Change",
        213 to "Payment Succus",
        214 to "Payment Faild !",
        215 to "The order will be updated and send to kitchen once we receive your payment.",
        216 to "Try again",
        217 to "Scan to earn",
        218 to "Earn",
        219 to "Redeem",
        220 to "If you have a coupon code or you already registered to our loyalty program through our app, please scan the QrCode from the app to Earn or redeem points. you can scan the QrCode above to install the app and join the loyalty program.",
        221 to "Send",
        222 to "customer",
        223 to "Skip",
        224 to "Paper",
        225 to "Redeem",
        226 to "Round cash",
        227 to "To Up",
        228 to "To Down",
        229 to "Suggested cash",
        230 to "Round decimal",
        231 to "Tips of total order",
        232 to "Tips of Subtotal order",
        233 to "Tax Tips",
        234 to "Connect client screen",
        235 to "Client screen Tips",
        236 to "Tips options",
        237 to "Default receipt option",
        238 to "Default order option",
        239 to "Thank you !",
        240 to "Great !",
        241 to "Best Service Ever !",
        242 to "Add Tips ?",
        243 to "Wow !",
        244 to "Set email automatically as future default option",
        245 to "Set both automatically as future default option",
        246 to "Set paper automatically as future default option",
        247 to "POS Settings",
        248 to "Download Receipt",
        249 to "Syncing POS Screen",
        250 to "Scan on a POS device",
        251 to "Custom",
        252 to "Email Receipt",
        253 to "Hand over :",
        254 to "Bill Amount\\r\\n",
        255 to "No Order Found",
        256 to "No Order Found",
        257 to "No Order Found",
        258 to "No Order Found",
        259 to "Canceled",
        260 to "Cancellation order",
        261 to "No delivery orders found ! \uD83D\uDE9A",
        262 to "Credit to :",
        263 to "Date of remittance :",
        264 to "Refund",
        265 to "POS Login" ,
        266 to "POS Code",
        267 to "LOGIN",
        268 to "Client Side Log",
        269 to "Client Side Code"
    )

    /**
     * Like staticTextMap above, mutableMapOf yields a LinkedHashMap, so entries iterate in
     * insertion order; the val fixes only the reference, while put and set can still replace any
     * text. In staticTextMap key 10 holds "0", not "10": staticTextMap[10] gives "0" and
     * staticTextMap[0] gives null. Texts repeat under different numbers, for example 255 to 258
     * all holding "No Order Found", so editing one entry leaves its duplicates unchanged. Entries
     * 192 and 254 contain "\\r", which is a backslash followed by r rather than a carriage return,
     * while entry 13 has a real newline and "\$\$" yields two literal dollar signs.
     */
    val staticSecondMap = mutableMapOf<Int, String>(
        1 to "Touch to Order",
        2 to "Pay in cash? Please order at counter",
        3 to "French",
        4 to "Other language",
        5 to "We only accept card payment here.",
        6 to "Dine In",
        7 to "Take Out",
        8 to "You'll love it !",
        9 to "Small",
        10 to "Medium",
        11 to "Large",
        12 to "Register",
        13 to "Name",
        14 to "My Order - Eat In",
        15 to "Remove",
        16 to "Order List",
        17 to "Edit",
        18 to "Back",
        19 to "Pick your table",
        20 to "Please, select payment type",
        21 to "Card",
        22 to "Coupon",
        23 to "Cash",
        24 to "Scan",
        25 to "Thank you For the Order!",
        26 to "Your Order No.",
        27 to "Monday, Dec 28 2020 at 4:13PM",
        28 to "Earned",
        29 to "At Counter",
        30 to "Scan me to earn points !",
        31 to "Pay Here",
        32 to "If you have coupon code or you are registered to our app, please scan your QR code now to reward or redeems points.",
        33 to "Reserved",
        34 to "Available",
        35 to "2000 C alorie a day is used for general nutrition advice, but calorie needs vary. Additional nutrition Information available upon request.",
        36 to "Edit Email",
        37 to "Reset Password",
        38 to "Check Out",
        39 to "Notifications",
        40 to "Restart Order",
        41 to "Privacy Policy",
        42 to "Complete",
        43 to "Cancel",
        44 to "Add",
        45 to "Apply",
        46 to "Forget Password",
        47 to "Which business ?",
        48 to "Login Screen",
        49 to "Kiosk Login Code",
        50 to "LOGIN",
        51 to "Self Serve Kiosk",
        52 to "Verify",
        53 to "Password",
        54 to "Important Documents",
        55 to "Cancel",
        56 to "Do you want to delete Account ?",
        57 to "Card Number",
        58 to "Yes",
        59 to "Ok",
        60 to "New Update Available :",
        61 to "Update",
        62 to "Add to Apple Wallet",
        63 to "Add to Google Wallet",
        64 to "Do you want to logout ?",
        65 to "Delete"
    )
}
