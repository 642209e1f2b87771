/*
 * Holds the app's shared keys and codes as public static final fields: String keys for intent
 * extras, bundles, notifications, screens, buttons and dialogs, and int codes for dialogs, view
 * callbacks, pages and request ids. The class has no methods and no instance state, so callers
 * read the fields directly. Nearly every field is a compile-time constant, which the Java compiler
 * copies into each class that reads it, so a changed value reaches only classes rebuilt after the
 * change. DEFAULT_PROMOTION_ID, CLIENT_ID and CLIENT_SECRET are the exceptions: they are read from
 * FlagBank at run time.
 */
package com.dorbetec.rajaampat.utility.flag;

import com.dorbetec.rajaampat.utility._Constant;

/**
 * Declares no constructor, so Java supplies a public no-argument one; callers still never need an
 * instance because every member is static.
 */
public class FlagBank {
    // UNIVERSAL CODE
    public static final String TAG = "DOMS";
    public static final String ACTIVITY_PACKAGE_NAME = "com.dorbetec.rajaampat.view.activity";
    public static final String FAILED = "failed";
    public static final String SUCCESS = "success";
    /**
     * ON and STATUS_ON both hold "on", and OFF and STATUS_OFF both hold "off", so a value written
     * under one name of a pair matches a check made with the other.
     */
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String TEXT = "text";
    public static final String TYPE = "type";
    /**
     * Equal to MESSAGE_ID, as both hold "id"; a bundle or JSON key written under either name is
     * read back by the other.
     */
    public static final String ID = "id";
    public static final String UNBIND_ACTION = "unbind_action";
    public static final String UNBIND_ERROR_CODE = "unbind_error_code";
    public static final String UNBIND_ERROR_MESSAGE = "unbind_error_message";
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String INSTALLED = "installed";
    public static final String NOT_INSTALLED = "not installed";
    public static final String STATUS_ON = "on";
    public static final String STATUS_OFF = "off";
    public static final String BANK_TYPE = "banktype";
    /**
     * Together with LOADING_CARDVIEW (4010), DIALOG_CARDVIEW (4011) and SCAN_START_CARDVIEW
     * (4013), this fills the run 4010 to 4013, although the four are declared in three separate
     * blocks; a new card view code needs a number outside that run.
     */
    public static final int MESSAGE_CARDVIEW = 4012;
    public static final String PAGE = "page";
    public static final String PREV_FLEX_MODE = "prev_flex_mode";
    public static final String MAIN_FLEX_MODE = "flex_mode_main";
    public static final String CURRENT_FLEX_MODE = "current_flex_mode";
    public static final String SOFT = "soft";
    public static final String ACTION = "action";
    public static final String CLICK = "click";
    public static final String SWITCH = "switch";
    public static final String ERROR_TYPE = "error_type";
    public static final String ERROR = "error";
    public static final String FORCE = "force";
    public static final String APP_VERSION = "version";
    /**
     * APP_UPDATE_CARDS through APP_PROMOTION_ID use hyphens where most keys here use underscores.
     * APP_MESSAGE_DETAIL ("message") and APP_VERSION ("version") are single words. None of these
     * can be swapped for a similar underscore key such as PROMOTION_ID.
     */
    public static final String APP_UPDATE_CARDS = "update-cards";
    public static final String APP_CSCBACKGROUND_CARD = "get-background-card";
    public static final String APP_REGISTER_MESSAGE_TOKEN = "register-message-token";
    public static final String APP_MESSAGES = "app-messages";
    public static final String APP_MESSAGE_ID = "app-messages-by-id";
    public static final String APP_MESSAGES_DELETED = "app-deleted-messages";
    public static final String APP_MESSAGE_DETAIL = "message";
    public static final String APP_PROMOTION_DEFAULT = "get-promotion-default";
    public static final String APP_PROMOTIONS = "app-promotions";
    public static final String APP_PROMOTION_ID = "app-promotion-by-id";
    /**
     * The four error type values contain a space ("network error" and so on), so a match must use
     * the exact text, including the space and lower case.
     */
    public static final String ERROR_TYPE_NETWORK = "network error";
    public static final String ERROR_TYPE_SESSION = "session error";
    public static final String ERROR_TYPE_INVALID = "invalid error";
    public static final String ERROR_TYPE_UNKNOWN = "unknown error";

    // BUTTONS
    public static final String BTN_TAP_TO_PAY = "btn_tap2pay";
    public static final String BTN_OB_QUICK_ACCESS = "btn_ob_quick_access";
    public static final String BTN_OB_SKIP = "btn_ob_skip";
    public static final String BTN_ACTIVATE_QUICK_ACCESS = "btn_activate_quick_access";
    public static final String BTN_WALLET_POCKET = "btn_wallet_pocket";
    public static final String BTN_ADD_NEWCARD = "btn_addnewcard";
    public static final String BTN_WALLET_UNBIND = "btn_wallet_unbind";
    public static final String BTN_SELECTED_FUND = "btn_selected_fund";
    public static final String BTN_WALLET_CHANGEFUND = "btn_wallet_changefund";
    public static final String BTN_SET_DEFAULT_TAP_TO_PAY = "btn_set_default_tap2pay";
    public static final String WALLET_ON_SCREEN = "card_onscreen";
    public static final String TAB_NAVIGATION = "btn_nav";

// BROADCAST MESSAGE
    public static final String BROADCAST_DANA_CARD = "broadcast_dana_card";
    public static final String BROADCAST_DANA_KEY = "broadcast_dana_key";
    public static final String BROADCAST_DANA_VALUE = "broadcast_dana_value";
    public static final String BROADCAST_CSCBANK_CARD = "broadcast_cscbank_card";
    public static final String BROADCAST_CSCBANK_KEY = "broadcast_cscbank_key";
    public static final String BROADCAST_CSCBANK_VALUE = "broadcast_cscbank_value";

// PROMOTION
    public static final int PROMOTION_NATIVE = 1;
    public static final int PROMOTION_WEBVIEW = 2;
    public static final int PROMOTION_BROWSER = 3;
    public static final String PROMOTION_URL = "url";
    public static final String PROMOTION_TYPE = "promotionType";
    /**
     * Holds "encrypted_id", the same value as MESSAGE_ENCRYPTED_ID, just as PROMOTION_TITLE,
     * MESSAGE_TITLE and SAMSUNG_CARD_TITLE all hold "title" and both image url keys hold
     * "image_url".
     */
    public static final String PROMOTION_ENCRYPTED_ID = "encrypted_id";
    public static final String PROMOTION_TITLE = "title";
    public static final String PROMOTION_IMAGE_URL = "image_url";
    public static final String PROMOTION_DETAIL = "screen_promotion_detail";
    /**
     * These four extra keys are upper case, and each value spells out its own field name, unlike
     * the lower-case keys around them.
     */
    public static final String PROMOTION_DETAIL_EXTRA = "PROMOTION_DETAIL_EXTRA";
    public static final String PROMOTION_DETAIL_TITLE_EXTRA = "PROMOTION_DETAIL_TITLE_EXTRA";
    public static final String PROMOTION_DETAIL_TYPE_EXTRA = "PROMOTION_DETAIL_TYPE_EXTRA";
    public static final String PROMOTION_DETAIL_URL_EXTRA = "PROMOTION_DETAIL_URL_EXTRA";
    public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_TITLE = "title";
    public static final String MESSAGE_DESCRIPTION = "description";
    public static final String MESSAGE_UPDATED_DATE = "updated_date";
    public static final String MESSAGE_PUBLISHED_DATE = "published_date";
    /**
     * The is_delete, is_android_notif and is_popup keys repeat as PROMOTION_DELETE,
     * PROMOTION_ANDROID_NOTIF and PROMOTION_POPUP_NOTIF, so messages and promotions carry these
     * flags under the same field names.
     */
    public static final String MESSAGE_DELETE = "is_delete";
    public static final String MESSAGE_ANDROID_NOTIF = "is_android_notif";
    public static final String MESSAGE_POPUP_NOTIF = "is_popup";
    public static final String MESSAGE_PULL_REFRESH = "pull_refresh";
    public static final String MESSAGE_IMAGE_URL = "image_url";
    /**
     * The only key here with a c_ prefix; it must match the stored name "c_expired_at" exactly.
     */
    public static final String MESSAGE_PROMOTION_EXPIRED_AT = "c_expired_at";

    // CSCBANK LIST
    private static final int CSCBANK_LIST = 8000000;
    /**
     * Worked value: 8000000 + 2 = 8000002. The offsets used are +1 (declared last) through +4,
     * giving 8000001 to 8000004, so a further entry needs +5 or more to stay distinct.
     */
    public static final int CSCBANK_BRI_BRIZZI = CSCBANK_LIST + 2;
    public static final int CSCBANK_BNI_TAPCASH = CSCBANK_LIST + 3;
    public static final int CSCBANK_BCA_FLAZZ = CSCBANK_LIST + 4;
    public static final int CSCBANK_MANDIRI_EMONEY = CSCBANK_LIST + 1;

    // INTENT CODE
    public static final int DANA_CODE = 2;
    public static final int CSCBANK_CODE = 3;
    public static final int MRT_CODE = 4;
    public static final int OVO_CODE = 5;
    public static final int GOPAY_CODE = 6;
    public static final String DANA_INTENT_OPEN = "dana_intent_open";
    /**
     * The value "e_money_intent_open" does not repeat the field name, so a search by value needs
     * the literal, not BANK_CARD.
     */
    public static final String BANK_CARD_INTENT_OPEN = "e_money_intent_open";

    // HOMEPAGE COMPONENT
    public static final int WALLET_FRAGMENT_VIEW_CALLBACK = 4000;
    public static final int DIALOG_CARDVIEW = 4011;
    public static final String HOME_SCREEN = "screen_home";
    public static final String HOME_SCREEN_SAMSUNG_ACCOUNT = "screen_samsung_account_sign_in";
    public static final String HOME_FRAGMENT = "home";

    // SCREEN ABOUT
    public static final String CONTACT_US_SCREEN = "screen_contact_us";
    public static final String SETTING_SCREEN = "screen_setting";
    public static final String SECURITY_AND_PRIVACY_POLICY_SCREEN = "screen_security_and_privacy_Policy";
    public static final String PARTNER_SETTING_SCREEN = "screen_partner_setting";
    public static final String QUICK_ACCESS_SCREEN = "screen_quick_access";
    /**
     * An empty string plus a literal is still a constant expression, so MESSAGE_LIST is the
     * compile-time constant "screen_message_list", as MESSAGE_DETAIL is "screen_message_detail".
     */
    public static final String MESSAGE_LIST = ""
            + "screen_message_list";
    public static final String MESSAGE_DETAIL = ""
            + "screen_message_detail";
    public static final String OPEN_SOURCE_LICENSE_SCREEN = "screen_open_source_license";
    public static final String ABOUT_SCREEN = "screen_about";
    /**
     * Lies in the same range as SETUP_PAGE (2000001) through REFRESH_CARD (2000017), just below
     * REFRESH_CARD, though it is declared apart from them.
     */
    public static final int UPDATE_MENU = 2000016;

    public static final String HOME_CLICK_GETTING_STARTED = "btn_getting_started";
    public static final String HOME_CLICK_MESSAGES = "btn_messages";
    public static final String HOME_CLICK_SIGN_IN = "btn_sign_in";
    public static final String HOME_CLICK_CARD_SETUP = "card_setup";
    public static final String HOME_CLICK_CARD_UPDATE = "card_update";
    public static final String HOME_CLICK_CARD_VIEW_MORE = "card_view_more";
    public static final String HOME_CLICK_CARD_MESSAGES = "card_messages";

    public static final String EVENT_OPEN_APP = "open_app";
    public static final String EVENT_SWIPE_UP_CARD = "swipe_up_card";

    /**
     * FOLDED_MODE and UNFOLDED_MODE are plain values, "folded" and "unfolded"; FLEX_MODE and
     * FOLDED_STATE are key names, separate from PREV_FLEX_MODE, MAIN_FLEX_MODE and
     * CURRENT_FLEX_MODE near the top.
     */
    public static final String FLEX_MODE = "flex_mode";
    public static final String FOLDED_STATE = "folded_state";
    public static final String FOLDED_MODE = "folded";
    public static final String UNFOLDED_MODE = "unfolded";

    // WALLET SCREEN
    public static final String WALLET_SCREEN = "screen_wallet";
    public static final String WALLET_SETUP_COMPLETE = "setup_complete";
    public static final String WALLET_SETUP_ISSUER = "btn_setup_issuer";
    public static final String WALLET_SWITCH_QR_BAR = "btn_switch_bar_qr";
    public static final String WALLET_TOPUP = "btn_wallet_topup";
    public static final String WALLET_CALLBACK_SCAN_QR = "callback_scan_qr";
    public static final String WALLET_CALLBACK_SHOW_QR = "callback_show_qr";
    // - OPEN QR PAGE
    public static final String WALLET_OPEN_ISSUER = "btn_wallet_openissuer";
    public static final String WALLET_OPEN_HISTORY = "btn_wallet_history";
    /**
     * Four consecutive ints from 9000 to 9003 keep the QR fullscreen, QR, bar and receive views
     * distinct; QR_FULLSCREEN_KEY is the string key paired with them.
     */
    public static final int QR_FULLSCREEN = 9000;
    public static final int QR_VIEW = 9001;
    public static final int BAR_VIEW = 9002;
    public static final int FROM_RECEIVE_VIEW = 9003;
    public static final String QR_FULLSCREEN_KEY = "qr_fullscreen_key";
    // - DECODE QR
    public static final String WALLET_IMPORT_QR_DECODE = "import_qr_decode";
    public static final String WALLET_SCAN_QR_DECODE = "scan_qr_decode";
    /**
     * The gallery variant is SCAN_QR + 1, written as a literal, so changing SCAN_QR does not move
     * it.
     */
    public static final int SCAN_QR = 10000;
    public static final int SCAN_QR_FROM_GALLERY = 10001;
    // - NOTIFICATION
    public static final String NOTIFICATION_SEND_LOG = "send_log";
    public static final String NOTIFICATION_POPUP = "notification_popup";
    public static final String NOTIFICATION_POPUP_OPEN = "notification_popup_open";
    public static final String NOTIFICATION_POPUP_DISMISS = "notification_popup_dismiss";
    public static final String NOTIFICATION_PAYMENT = "notif_payment";
    public static final String NOTIFICATION_PROMOTION = "notif_promotion";
    public static final String NOTIFICATION_MESSAGE = "notif_message";
    public static final String NOTIFICATION_SILENT_PUSH = "notif_silentpush";
    // - PROMOTION SCREEN
    public static final String PROMOTION_CLICK_BANNER = "banner_promotion";

    /**
     * Holds the same "screen_sendlog" value as DRAWER_BUTTON_SEND_LOG_PAGE.
     */
    public static final String SENDLOG_ACTIVITY = "screen_sendlog";
    public static final String SOURCE = "source";
    public static final String SCREEN = "screen";

    public static final String BARCODE = "barcode";
    public static final String DETAIL = "detail";

    public static final String CONTENT_QR_CODE = "CONTENT_QR_CODE";

    public static final String FUND_TYPE = "fund_type";
    public static final String FUND_ID = "fund_id";

    public static final String STATUS = "status";
// FIREBASE

    public static final String NOTIF_TEXT = "text";
    public static final String NOTIF_ID = "notif_id";
    public static final String SCREENSHOT = "screenshot";
    public static final String SOUND = "sound";
    /**
     * "enabled" and "disabled" differ from STATUS_ON and STATUS_OFF ("on" and "off"), so the two
     * pairs cannot stand in for each other.
     */
    public static final String STATUS_ENABLED = "enabled";
    public static final String STATUS_DISABLED = "disabled";

// AMS
    public static final String ISSUER_ID = "issuer_id";
    public static final int ISSUER_CARD_BASE = 1000000;
    /**
     * The first five types are upper case while the rest are lower case or hyphenated, and
     * String.equals is case-sensitive, so "PAY" here does not match PAY ("pay") further down.
     * NOTIFICATION_TYPE_PROMOTION holds "promotion", the same value as
     * DYNAMIC_LINK_TYPE_PROMOTION.
     */
    public static final String NOTIFICATION_TYPE_PAY = "PAY";
    public static final String NOTIFICATION_TYPE_RECEIVE = "RECEIVE";
    public static final String NOTIFICATION_TYPE_REFUND = "REFUND";
    public static final String NOTIFICATION_TYPE_SCAN = "SCAN";
    public static final String NOTIFICATION_TYPE_VOUCHER = "VOUCHER";
    public static final String NOTIFICATION_TYPE_SENDLOG = "send_log";
    public static final String NOTIFICATION_TYPE_PROMOTION = "promotion";
    public static final String NOTIFICATION_TYPE_SCHEDULED_MESSAGE = "scheduled_message";
    public static final String NOTIFICATION_TYPE_SCHEDULED_PROMOTION = "scheduled_promotion";
    /**
     * These four card notification types share one hyphenated prefix and differ only in their last
     * word.
     */
    public static final String NOTIFICATION_TYPE_SAMSUNG_CARD_APPROVED = "bri-notif-approved";
    public static final String NOTIFICATION_TYPE_SAMSUNG_CARD_DIGISIGN = "bri-notif-digisign";
    public static final String NOTIFICATION_TYPE_SAMSUNG_CARD_REJECTED = "bri-notif-rejected";
    public static final String NOTIFICATION_TYPE_SAMSUNG_CARD_TRANSACTION = "bri-notif-transaction";
    public static final String NOTIFICATION_IMAGE_URL_EXTRA = "notification_image_url_extra";

    /**
     * Holds "messages_id", equal to MESSAGE_PARAM_ID under USER MESSAGES.
     */
    public static final String MESSAGES_ID = "messages_id";

    // DPI
    public static final String DPI_MDPI = "mdpi";
    public static final String DPI_HDPI = "hdpi";
    public static final String DPI_XHDPI = "xhdpi";
    public static final String DPI_XXHDPI = "xxhdpi";
    public static final String DPI_XXXHDPI = "xxxhdpi";

    // DRAWER BUTTON LIST
    public static final String DRAWER_DIALOG_RESET_SAMSUNG_PAY = "dlg_reset_samsung_pay";
    public static final String DRAWER_BUTTON_RESET_SAMSUNG_PAY = "btn_reset_samsung_pay";
    public static final String DRAWER_BUTTON_QUICK_ACCESS = "btn_quick_access";
    public static final String DRAWER_SWITCH_LOCKSCREEN = "switch_lockscreen";
    public static final String DRAWER_SWITCH_HOMESCREEN = "switch_homescreen";
    /**
     * The add and remove values spell the word "screenshoot", so anything matched by value must
     * use that spelling rather than the field name.
     */
    public static final String DRAWER_BUTTON_ADD_SCREENSHOT = "btn_add_screenshoot";
    public static final String DRAWER_BUTTON_REMOVE_SCREENSHOT = "btn_remove_screenshoot";
    public static final String DRAWER_BUTTON_SETTINGS = "btn_settings";
    public static final String DRAWER_CALL_CUSTOMER_SERVICE = "btn_call_customer_service";
    public static final String DRAWER_BUTTON_CONTACT_US = "btn_contact_us";
    public static final String DRAWER_BUTTON_ABOUT = "btn_about";
    public static final String DRAWER_OPEN_TNC = "btn_about_tnc";
    public static final String DRAWER_OPEN_PP = "btn_about_pp";
    public static final String DRAWER_OPEN_SL = "btn_about_sl";
    public static final String DRAWER_BUTTON_DELETE_ACCOUNT = "btn_delete_account";
    public static final String DRAWER_BUTTON_SEND_LOG = "btn_sendlog";
    public static final String DRAWER_OPEN_SOURCE_LICENSE = "btn_open_source_license";
    /**
     * TNC_SCREEN_CLICK_TNC and TNC_SCREEN_CLICK_PP hold screen_ values even though their names say
     * click; only TNC_SCREEN_CLICK_OK holds a btn_ value.
     */
    public static final String TNC_SCREEN_OPEN = "screen_tnc_pp";
    public static final String TNC_SCREEN_CLICK_TNC = "screen_tnc";
    public static final String TNC_SCREEN_CLICK_OK = "btn_tnc_pp_ok";
    public static final String TNC_SCREEN_CLICK_PP = "screen_privacy_policy";
    public static final String DRAWER_BUTTON_DELETE_ACCOUNT_PAGE = "screen_delete_account";
    public static final String DRAWER_BUTTON_SEND_LOG_PAGE = "screen_sendlog";

    /**
     * LOG_ERROR_CODE holds "error", the same value as ERROR. LOG_ALL_CODE ("all") has no matching
     * int among the headers at LOG_APPLICATION_HEADER and after.
     */
    public static final String LOG_ERROR_CODE = "error";
    public static final String LOG_APPLICATION_CODE = "application";
    public static final String LOG_HTTP_CODE = "http";
    public static final String LOG_SAMSUNGACCOUNT_CODE = "samsungaccount";
    public static final String LOG_ALL_CODE = "all";

    // TERMS AND CONDITIONS
    public static final int TERMS_CONDITION = 8000;
    public static final int TERMS_CONDITION_REQUEST_CODE = 8001;

    // PROVISIONING DIALOG
    public static final String PROVISIONING_DIALOG_DEVICE_ROOT = "dlg_device_root";
    public static final String PROVISIONING_DIALOG_NETWORK_ERROR = "dlg_network_error";
    public static final String PROVISIONING_DIALOG_NOT_SUPPORTED_MANUFACTURE = "dlg_not_supported_manufacture";
    public static final String PROVISIONING_DIALOG_NOT_SUPPORTED_OS = "dlg_device_not_supported";

    // DYNAMIC LINK
    public static final String DYNAMIC_LINK = "Dynamic Link_open";
    public static final String DYNAMIC_LINK_TYPE_PROMOTION = "promotion";

    // DANA RESULT
    public static final String DANA_SESSION_EXPIRED = "dana_session_expired";
    public static final String DANA_SESSION_VALID = "dana_session_valid";

    // PAYMENT RESULT
    public static final String PAY_RESULT_AMOUNT = "pay_result_amount";
    public static final String PAY_RESULT_TYPE = "pay_result_type";

    // LOCATION
    public static final String LOCATIONS = "locations";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String NO_PARAM_LOCATION = "location_off";

    // SUB MENU ITEMS
    public static final String TAP_TO_PAY = "tap2pay";
    public static final String QR_PAY = "qrpay";
    public static final String QR_RECEIVE = "qrreceive";
    public static final String SIGN_OUT_SPAY = "sign_out";
    // NFC
    public static final String NFC_INTENT_FILTER = "nfc_intent_filter";
    public static final String NFC_INTENT_FILTER_DATA = "nfc_intent_filter_data";
    public static final String WALLET_FRAGMENT = "wallet";

    public static final String FUND_NAME = "fund_name";
    public static final String WALLET_CARD_QRPAY = "card_qrpay";
    public static final String FUND_VISAMASTER = "fund_visamaster";
    public static final String EMONEY_READ = "emoney_read";

    // UI SETTINGS
    public static final String COMMAND_INTENT = "COMMAND_INTENT";
    public static final String SCAN_QR_SCREEN = "screen_scan_qr";

    // NOTIFICATION TYPE
    public static final String NOTIFICATION_TYPE_MESSAGE = "message";

    // USER MESSAGES
    public static final String MESSAGE_PARAM_ID = "messages_id";
    /**
     * Holds "encrypted_id", the same as PROMOTION_ENCRYPTED_ID, so message and promotion records
     * share this field name.
     */
    public static final String MESSAGE_ENCRYPTED_ID = "encrypted_id";

    // USER PROMOTION
    public static final String PROMOTION_ID = "promotion_id";
    public static final String PROMOTION_START_DATE = "start_date";
    /**
     * PROMOTION_END_DATE holds "end_date_timestamp" while PROMOTION_START_DATE holds "start_date",
     * so the two date keys do not follow one pattern.
     */
    public static final String PROMOTION_END_DATE = "end_date_timestamp";
    public static final String PROMOTION_USING_PERIOD = "is_period";
    public static final String PROMOTION_ANDROID_NOTIF = "is_android_notif";
    public static final String PROMOTION_POPUP_NOTIF = "is_popup";
    public static final String PROMOTION_DELETE = "is_delete";
    public static final String PROMOTION_DESCRIPTION = "description";

    /**
     * Declared as a boxed Long, not long, so it is not a compile-time constant and is read from
     * FlagBank at run time. Comparing two Long objects with == tests identity, so a value check
     * needs equals or unboxing. It holds -1.
     */
    public static final Long DEFAULT_PROMOTION_ID = -1L;

    // NOTIFICATION INTENT
    public static final String NOTIF_DL_UPDATE = "notif_dl_update";
    public static final String NOTIF_SET_DEFAULT_PAYMENT = "notif_set_default_payment";

    // LOGIN ERROR
    public static final String LOGIN_SBAAS_ERROR = "login_sbaas_error";
    public static final String LOGIN_SBAAS_ERROR_TITLE = "login_sbaas_error_title";
    public static final String SA_ERROR = "samsung_account_error";
    public static final String SA_ERROR_TITLE = "samsung_account_error_title";

    // SBAAS
    public static final String LOGIN = "login";
    public static final String REGISTER = "register";

    public static final String REFERRAL_CODE = "referral_code";
    public static final int SIGN_OUT = 2006;

    // ACTIVATE QUICK ACCESS
    public static final String DLG_ACTIVATE_QUICK_ACCESS = "dlg_activate_quick_access";

    // FLAG BANK ENUM
    public static final String PAY = "pay";
    public static final String RECEIVE = "receive";

    public static final String SCREEN_SOURCE_OF_FUND = "screen_source_of_fund";
    public static final String SCREEN_TAP_TO_PAY = "screen_tap2pay";
    public static final String LINK_LEARN_TAP_TO_PAY = "link_learn_tap2pay";
    public static final String STATUS_TAP_TO_PAY = "status_tap2pay";

    // NFC STATUS
    public static final String STATUS_NFC = "status_nfc";
    public static final String STATUS_TAP = "status_tap";

    /**
     * These two are readable status texts with spaces and capitals, unlike the snake_case keys
     * STATUS_NFC and STATUS_TAP.
     */
    public static final String STATUS_NFC_READ_SUCCESS = "NFC Read Success";
    public static final String STATUS_NFC_READ_FAILED = "NFC Read Failed";
    // REFERRAL FLAGBANK
    public static final String SCREEN_REFERRAL = "screen_referral";

    /**
     * DLG_SET_DEFAULT_TAP_TO_PAY holds "dlg_set_default_payment", not a tap2pay form, so its value
     * cannot be derived from its name.
     */
    public static final String DLG_SET_DEFAULT_TAP_TO_PAY = "dlg_set_default_payment";
    public static final String DLG_UNBIND = "dlg_unbind";
    public static final String DLG_INAPP_UPDATE = "dlg_inapp_update";
    public static final String DLG_REFERRAL_SECURITY = "dlg_referral_security";
    public static final String DLG_REFERRAL_STATUS = "dlg_referral_status";

    // CHECKING AND VALIDATING NETWORK
    public static final int NETWORK_UNAVAILABLE = 2010;

    // PAGER NAVIGATION
    public static final int SETUP_PAGE = 2000001;
    public static final int MAIN_PAGE = 2000002;
    public static final int CARD_PAGE_UPDATE = 2011;
    public static final int REFRESH_CARD = 2000017;

    // VIEW CALLBACK
    public static final int CSCBANK_VIEWCALLBACK = 7000000;
    public static final int CSCBANK_SPEAK_ON = 7000001;
    public static final int CSCBANK_SPEAK_OFF = 7000002;
    public static final String SPEAK_OUT_ON = "speak_out_on";
    public static final String SPEAK_OUT_OFF = "speak_out_off";
    public static final String WALLET_QR_ZOOM = "screen_qr_zoom";
    public static final int CSCBANK_CARD_HIDING = CSCBANK_VIEWCALLBACK + 3;
    public static final int CSCBANK_CARD_SHOWING = CSCBANK_VIEWCALLBACK + 4;
    public static final int CSCBANK_CARD_TTS_SETTING = CSCBANK_VIEWCALLBACK + 9;
    public static final int CSCBANK_SUBMENU_TEXT_DEFAULT = CSCBANK_VIEWCALLBACK + 6;
    public static final int CSCBANK_SUBMENU_TEXT_WAITING = CSCBANK_VIEWCALLBACK + 7;
    public static final int CSCBANK_SUBMENU_TEXT_MAIN = CSCBANK_VIEWCALLBACK + 8;

    public static final int CSCBANK_CARD_NFC_SETTING = CSCBANK_VIEWCALLBACK + 5;
    /**
     * Holds 2000000, one below SETUP_PAGE (2000001), so this base and the 2000001 to 2000017 page
     * codes stay distinct.
     */
    public static final int DANA_VIEWCALLBACK = 2000000;
    public static final int MAIN_ACTIVITY_VIEW_CALLBACK = 2000;
    // PRESENTER
    public static final int MAIN_ACTIVITY = 1000;
    public static final int MAIN_PRESENTER = 3000;
    public static final int PROMOTION_PAGER_ADAPTER = 7000;
    public static final int WALLET_PRESENTER_IMPL = 5000;
    // ACTIVITY
    public static final int SAMSUNG_ACCOUNT_ROUTER = 6000;
    public static final int WALLETFRAGMENT_ONRESUME = 2000006;
    // DIALOG
    public static final int DIALOG_ON_BACK_BUTTON_WARNING = 4001;
    public static final int DIALOG_SUCCESS_REMOVE_ACCOUNT_DANA = 4004;
    public static final int DIALOG_FAILED_REMOVE_ACCOUNT_DANA = 4005;
    public static final int DIALOG_ON_HOME_BUTTON_WARNING = 4006;
    public static final int DIALOG_ON_WALLET_BUTTON_WARNING = 4007;
    public static final int DIALOG_ON_INVALID_QR_CODE = 4008;
    public static final int LOADING_CARDVIEW = 4010;
    public static final int SCAN_START_CARDVIEW = 4013;
    /**
     * The only negative int here; -1 sits apart from every other int code in this class.
     */
    public static final int COMINGSOON_CODE = -1;
    // NOTIFICATION EXTRA
    public static final String NOTIFICATION_ID_EXTRA = "notificationID";
    public static final String NOTIFICATION_TITLE_EXTRA = "notification_title_extra";

    /**
     * The log header ints run 0 to 4 without gaps, in a different order from the LOG_*_CODE
     * strings above: application is 0, error is 2.
     */
    public static final int LOG_APPLICATION_HEADER = 0;
    public static final int LOG_HTTP_HEADER = 1;
    public static final int LOG_ERROR_HEADER = 2;
    public static final int LOG_SAMSUNGACCOUNT_HEADER = 3;
    public static final int LOG_GOPAY_HEADER = 4;
    // SAMSUNG ACCOUNT FLAG
    public static final String SAMSUNG_ACCOUNT_SETTING = "com.msc.action.samsungaccount.accountsetting";

    /**
     * The sign-in and token request ids are 6001 to 6003, following SAMSUNG_ACCOUNT_ROUTER at
     * 6000.
     */
    public static final int REQUEST_CODE_SAMSUNG_SIGNIN = 6001;
    public static final int REQUEST_ID_GET_ACCESSTOKEN = 6002;
    public static final int REQUEST_ID_VALIDATION = 6003;
    /**
     * The popup codes run 0 to 5 without gaps, with the hint at 0 and the unknown error last at 5.
     */
    public static final int POPUP_HCE_HINT = 0;
    public static final int POPUP_ERROR_SEND_TO_RECEIVER = 1;
    public static final int POPUP_ERROR_NETWORK = 2;
    public static final int POPUP_ERROR_SESSION = 3;
    public static final int POPUP_ERROR_INVALIDQR = 4;
    public static final int POPUP_ERROR_UNKNOWN = 5;
    public static final int INDICATOR_POSITION = 7001;

    // DEV ONLY
    public static final String DEV_ERROR = "error_event";
    // DEEP LINK
    public static final int DEEPLINK_DEFAULT = 3001;
    public static final int DEEPLINK_DANA = DEEPLINK_DEFAULT + 1;
    public static final int DEEPLINK_GOPAY = DEEPLINK_DEFAULT + 2;
    // DEVICE CHECK
    public static final int ROOTED_DEVICE = 2001;
    public static final int NOT_SAMSUNG_DEVICE = 2002;
    public static final int SAMSUNG_ACCOUNT_SERVICE_OUTDATED = 2003;
    public static final int NOT_SUPPORTED_OS = 2004;
    public static final int CONTINUE_VERIFY_SAMSUNG_ACCOUNT = 2005;
    public static final int DIALOG_FORCE_UPDATE = 2008;
    public static final int SNACKBAR_ERROR_UPDATE = 2009;

    // APP FLAG
    public static final String CLIENT_ID = _Constant.getSamsungPayClientId();
    public static final String CLIENT_SECRET = _Constant.getSamsungPayClientSecret();
    // USER DETAIL
    public static final String LANGUAGE_INDONESIA = "indonesia";
    public static final String LANGUAGE_ENGLISH = "english";

    /**
     * A store details-page address whose id parameter is the app's package id.
     */
    public static final String GOOGLE_STORE = "https://play.google.com/store/apps/details?id=com.samsung.android.rajaampat";

    /**
     * An Android package name naming a text-to-speech engine; VOICE_NOT_INSTALLED is the separate
     * key used when a voice is missing.
     */
    public static final String GOOGLE_TTS_ENGINE = "com.google.android.tts";
    public static final String VOICE_NOT_INSTALLED = "voice_not_installed";

    // SAMSUNG CARD
    public static final int SAMSUNG_CARD_CODE = 1;
    public static final String SAMSUNG_CARD_CONTENT_ID = "contentId";
    public static final String SAMSUNG_CARD_TITLE = "title";
}
