/*
 * Declares one final class whose only members are public static final int fields, each tying a
 * name to a fixed positive number. No method computes or changes anything, so a caller just reads
 * a field to get its number. Most fields take their number from a literal on the declaration line,
 * which makes them compile-time constants. Twenty-two are left blank there and are assigned by the
 * static block at the end, which runs once when the class is initialized. Declaration order is not
 * numeric order: the fields start at 2131820733, climb to 2131821561, then restart at 2131820544
 * with OkKey and climb back to 2131820732.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed, so no other type can add or hide fields under its
 * name. It declares no constructor, so Java supplies a public no-argument one, but an instance has
 * no state of its own. Every field is reached through the class name, for example
 * StringResources.done, which yields 2131820800 with no object involved.
 */
public final class StringResources {

    /**
     * The first declaration does not hold the smallest number. Its 2131820733 is exactly one more
     * than com_facebook_smart_device_instructions_or, the last field declared before the static
     * block (2131820732). Reading top to bottom therefore starts in the middle of the numeric run.
     * Code that assumes the first field declared is the lowest, or that declaration order matches
     * value order, gets the wrong answer.
     */
    public static final int com_facebook_smart_login_confirmation_cancel = 2131820733;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820734;
    /**
     * Each field with a literal initializer is a constant variable in the Java sense. A class that
     * reads com_facebook_smart_login_confirmation_title has 2131820735 compiled straight into its
     * own bytecode. If this literal changes and that class is not recompiled, it keeps using the
     * old number, and nothing here can detect the mismatch.
     */
    public static final int com_facebook_smart_login_confirmation_title = 2131820735;
    public static final int com_facebook_tooltip_default = 2131820736;
    /**
     * Reading a constant such as this one from another class does not trigger initialization of
     * StringResources, because the compiler replaced the read with the literal. Only reads of the
     * blank fields assigned in the static block force the class to initialize.
     */
    public static final int common_google_play_services_enable_button = 2131820737;
    public static final int common_google_play_services_enable_text = 2131820738;
    public static final int common_google_play_services_enable_title = 2131820739;
    public static final int common_google_play_services_install_button = 2131820740;
    public static final int common_google_play_services_install_text = 2131820741;
    public static final int common_google_play_services_install_title = 2131820742;
    public static final int common_google_play_services_notification_channel_name = 2131820743;
    public static final int common_google_play_services_notification_ticker = 2131820744;
    public static final int common_google_play_services_unknown_issue = 2131820745;
    /**
     * The numbers are meant to be compared, stored or passed along whole, not combined
     * arithmetically. They sit close to the int maximum of 2147483647, so even simple sums
     * overflow. For example, 2131820746 + 2131820746 = 4263641492, which is beyond int range and
     * wraps to -31325804.
     */
    public static final int common_google_play_services_unsupported_text = 2131820746;
    public static final int common_google_play_services_update_button = 2131820747;
    public static final int common_google_play_services_update_text = 2131820748;
    public static final int common_google_play_services_update_title = 2131820749;
    public static final int common_google_play_services_updating_text = 2131820750;
    public static final int common_google_play_services_wear_update_text = 2131820751;
    public static final int common_open_on_phone = 2131820752;
    public static final int common_signin_button_text = 2131820753;
    public static final int common_signin_button_text_long = 2131820754;
    /**
     * Every literal here is below 2147483647, so it is a legal int literal without a suffix. A
     * value above that would not compile as int, and widening the field type to long would change
     * the declared type that every reader of the field was compiled against.
     */
    public static final int connection_time_out = 2131820755;
    public static final int content_isssue = 2131820756;
    public static final int content_title = 2131820757;
    public static final int contents = 2131820758;
    public static final int continue_text = 2131820759;
    /**
     * Values increase by one from each field to the next within most stretches, as in
     * copied_to_clipboard 2131820760, copy 2131820761 and copy_bkash_number 2131820762. That
     * pattern is only local, so no code should find a neighbour by adding or subtracting one.
     */
    public static final int copied_to_clipboard = 2131820760;
    public static final int copy = 2131820761;
    public static final int copy_bkash_number = 2131820762;
    public static final int copy_text = 2131820763;
    public static final int copy_text_to_the_clipboard = 2131820764;
    public static final int credit_card = 2131820765;
    public static final int curleffect = 2131820766;
    public static final int current_balance = 2131820767;
    public static final int current_balance_tk = 2131820768;
    public static final int custumer_care_text = 2131820769;
    public static final int data_parsing_error_in_client_code = 2131820770;
    /**
     * day holds 2131820771 and delete holds 2131820773. No field in this class holds 2131820772,
     * so code that steps from day to delete with day + 1 lands on a number no name here refers to.
     */
    public static final int day = 2131820771;
    public static final int delete = 2131820773;
    public static final int delete_card = 2131820774;
    public static final int delete_epub = 2131820775;
    public static final int description = 2131820776;
    public static final int details = 2131820777;
    public static final int device_overflow = 2131820778;
    /**
     * Declared blank, this field gets its number, 2131820779, in the static block. That value
     * slots between device_overflow (2131820778) and dictionary_download_alert_message
     * (2131820780). Because it is not a constant variable, it cannot appear as a switch case label
     * or an annotation argument, and each read from outside goes through the class's field at run
     * time.
     */
    public static final int dictionary;
    /**
     * Unlike the blank field just above, this one and its neighbours are constants. A switch can
     * use dictionary_download_alert_message as a case label while dictionary cannot, even though
     * their numbers differ by one.
     */
    public static final int dictionary_download_alert_message = 2131820780;
    public static final int dictionary_download_alert_title = 2131820781;
    public static final int dictionary_downloading = 2131820782;
    public static final int dictionary_downloading_with_progress = 2131820783;
    public static final int discounted_books = 2131820784;
    public static final int dismiss = 2131820785;
    public static final int do_not_get_verification_code = 2131820786;
    public static final int do_not_get_verification_code_please_wait = 2131820787;
    public static final int do_not_get_verification_code_resend = 2131820788;
    public static final int do_you_want_to_archive_this_book = 2131820789;
    public static final int do_you_want_to_archive_this_sample_book = 2131820790;
    public static final int do_you_want_to_delete_this_book = 2131820791;
    public static final int do_you_want_to_delete_this_sample_book = 2131820792;
    public static final int do_you_want_to_download = 2131820793;
    public static final int do_you_want_to_download_this_book = 2131820794;
    public static final int do_you_want_to_download_this_file = 2131820795;
    public static final int do_you_want_to_exit = 2131820796;
    public static final int do_you_want_to_login_or_registration_to_get_or_store_purchased_books = 2131820797;
    public static final int do_you_want_to_pay_with_emi = 2131820798;
    public static final int document_has_changes_save_them_ = 2131820799;
    public static final int done = 2131820800;
    public static final int doublepaged = 2131820801;
    public static final int download = 2131820802;
    public static final int download_cancel = 2131820803;
    public static final int download_complete_receiver = 2131820804;
    public static final int download_failed_due_to_purchase_error = 2131820805;
    public static final int download_failed_with_cause = 2131820806;
    public static final int download_failed_with_cause2 = 2131820807;
    public static final int download_failed_without_cause = 2131820808;
    public static final int download_in_pending = 2131820809;
    public static final int download_now = 2131820810;
    public static final int download_started = 2131820811;
    public static final int download_successfull = 2131820812;
    public static final int download_ticker = 2131820813;
    public static final int download_yes = 2131820814;
    public static final int downloaded = 2131820815;
    /**
     * Left blank here and set to 2131820816 in the static block, between downloaded (2131820815)
     * and draw_annotation (2131820817). A class compiled against this field reads the current
     * stored number every time, so changing the assignment in the static block takes effect
     * without recompiling readers. The inline constants around it do not behave that way.
     */
    public static final int downloading;
    public static final int draw_annotation = 2131820817;
    /**
     * dummyBookType (2131820818) comes before dummy_book_rating (2131820819). The ordering among
     * these names follows character codes, where an uppercase letter such as 'B' (66) sorts before
     * the underscore (95).
     */
    public static final int dummyBookType = 2131820818;
    public static final int dummy_book_rating = 2131820819;
    public static final int dummy_discount = 2131820820;
    public static final int dummy_email_address_hints = 2131820821;
    public static final int dummy_phone_number_hints = 2131820822;
    public static final int edit = 2131820823;
    public static final int edit_annotations = 2131820824;
    public static final int edit_note = 2131820825;
    public static final int email = 2131820826;
    public static final int email_address_ = 2131820827;
    public static final int email_or_phone_can_not_be_empty = 2131820828;
    public static final int email_text = 2131820829;
    public static final int email_verification_choose = 2131820830;
    public static final int emi_bank_list_heading = 2131820831;
    public static final int empty_card_no_warning = 2131820832;
    public static final int empty_email_address = 2131820833;
    public static final int empty_pin_no_warning = 2131820834;
    /**
     * Like every field here, this one holds only a number, 2131820835; what a reader gets from it
     * is that integer and nothing more. Two fields whose names look related are still separate
     * numbers and must be compared by value, not by name.
     */
    public static final int empty_string = 2131820835;
    public static final int end_of_book = 2131820836;
    public static final int english = 2131820837;
    public static final int enter_card_holder_name = 2131820838;
    public static final int enter_cvv = 2131820839;
    public static final int enter_password = 2131820840;
    public static final int enter_valid_email_address = 2131820841;
    public static final int enter_valid_email_address_password = 2131820842;
    public static final int enter_valid_email_id = 2131820843;
    public static final int enter_valid_number = 2131820844;
    public static final int enter_valid_otp = 2131820845;
    public static final int entering_reflow_mode = 2131820846;
    public static final int epub_title = 2131820847;
    public static final int error_icon_content_description = 2131820848;
    public static final int error_loading_user_books_please_try_again_later = 2131820849;
    public static final int exit = 2131820850;
    public static final int exposed_dropdown_menu_content_description = 2131820851;
    /**
     * fab_transformation_scrim_behavior (2131820852) and fab_transformation_sheet_behavior
     * (2131820853) are consecutive. The field after them jumps to 2131820855, and no field in this
     * class holds 2131820854.
     */
    public static final int fab_transformation_scrim_behavior = 2131820852;
    public static final int fab_transformation_sheet_behavior = 2131820853;
    public static final int facebook_error_user_info = 2131820855;
    /**
     * feedback holds 2131820859, while the field declared just before it holds 2131820855. No
     * field here holds 2131820856, 2131820857 or 2131820858, so a range check such as value >=
     * 2131820855 && value <= 2131820859 also accepts three numbers that no name refers to.
     */
    public static final int feedback = 2131820859;
    public static final int feedback_description_hint_text = 2131820860;
    public static final int feedback_email_empty = 2131820861;
    public static final int feedback_email_hint_text = 2131820862;
    public static final int feedback_email_not_valid = 2131820863;
    public static final int feedback_issue_not_selected = 2131820864;
    public static final int feedback_message_empty = 2131820865;
    public static final int feedback_screenshot = 2131820866;
    public static final int feedback_successfully_send = 2131820867;
    public static final int feedback_user_email_hint = 2131820868;
    public static final int feedback_warning_not_purrchased = 2131820869;
    public static final int feedback_warning_not_purrchased2 = 2131820870;
    public static final int fill_out_text_field = 2131820871;
    public static final int filter_by = 2131820872;
    public static final int filter_by_all = 2131820873;
    public static final int filter_by_archived = 2131820874;
    public static final int filter_by_downloaded = 2131820875;
    /**
     * Between filter_by_downloaded (2131820875) and this field (2131820877) the number 2131820876
     * belongs to no field in this class. That is another case where adjacency in source does not
     * mean adjacency in value.
     */
    public static final int for_sync_you_should_registered_user = 2131820877;
    public static final int forgot_password = 2131820878;
    public static final int format_currently_not_supported = 2131820879;
    public static final int free = 2131820880;
    public static final int free_book = 2131820881;
    public static final int free_book_more = 2131820882;
    public static final int free_download = 2131820883;
    public static final int free_login = 2131820884;
    public static final int free_new = 2131820885;
    public static final int free_registration = 2131820886;
    public static final int full_name_ = 2131820887;
    /**
     * gcm_default_sender_id is 2131820889 and full_name_ just before it is 2131820887, leaving
     * 2131820888 with no field here. Its declaration is a plain constant like the others, so
     * callers embed 2131820889 when compiled.
     */
    public static final int gcm_default_sender_id = 2131820889;
    public static final int get_otp = 2131820890;
    public static final int globalPagination = 2131820891;
    public static final int go_to_my_library = 2131820892;
    /**
     * The value here, 2131820896, follows go_to_my_library at 2131820892, so 2131820893 through
     * 2131820895 are held by no field in this class. Four declarations apart in numbers but
     * adjacent in source.
     */
    public static final int google_login_failed = 2131820896;
    public static final int google_pay = 2131820897;
    public static final int google_pay_payment_error_message = 2131820898;
    public static final int google_pay_payment_pending = 2131820899;
    public static final int google_pay_payment_policy = 2131820900;
    public static final int google_pay_payment_success_book_pending = 2131820901;
    public static final int google_pay_sub_title = 2131820902;
    public static final int google_pay_unknown_error = 2131820903;
    /**
     * These group_item fields rise in character order of their names, not in numeric order of
     * their suffixes. group_item_10 (2131820907) and group_item_11 (2131820908) sit between
     * group_item_1 (2131820906) and group_item_2 (2131820909). Subtracting group_item_0
     * (2131820905) therefore gives 4 for group_item_2, not 2, so an item's position cannot be
     * derived from its number.
     */
    public static final int group_item_0 = 2131820905;
    public static final int group_item_1 = 2131820906;
    public static final int group_item_10 = 2131820907;
    public static final int group_item_11 = 2131820908;
    public static final int group_item_2 = 2131820909;
    public static final int group_item_3 = 2131820910;
    public static final int group_item_4 = 2131820911;
    public static final int group_item_5 = 2131820912;
    public static final int group_item_6 = 2131820913;
    public static final int group_item_7 = 2131820914;
    public static final int group_item_8 = 2131820915;
    public static final int group_item_9 = 2131820916;
    /**
     * The group_sub_item names are not a regular grid: group_sub_item_2 is followed by
     * group_sub_item_2_2, and group_sub_item_10_1 (2131820918) comes right after group_sub_item_0
     * (2131820917). Code that needs the sub-items of an item has to list the field names
     * explicitly rather than compute them from indices.
     */
    public static final int group_sub_item_0 = 2131820917;
    public static final int group_sub_item_10_1 = 2131820918;
    public static final int group_sub_item_10_2 = 2131820919;
    public static final int group_sub_item_11 = 2131820920;
    public static final int group_sub_item_1_1 = 2131820921;
    public static final int group_sub_item_1_2 = 2131820922;
    public static final int group_sub_item_2 = 2131820923;
    public static final int group_sub_item_2_2 = 2131820924;
    public static final int group_sub_item_3 = 2131820925;
    public static final int group_sub_item_3_1 = 2131820926;
    public static final int group_sub_item_4 = 2131820927;
    public static final int group_sub_item_5 = 2131820928;
    /**
     * In the suffixes, '0' (48) and '1' (49) both sort before '_' (95). That is why
     * group_sub_item_10_1 and group_sub_item_11 come before group_sub_item_1_1 (2131820921), both
     * in source and in value.
     */
    public static final int group_sub_item_6_header_1 = 2131820929;
    public static final int group_sub_item_6_header_1_bullet_1 = 2131820930;
    public static final int group_sub_item_6_header_1_bullet_2 = 2131820931;
    public static final int group_sub_item_6_header_2 = 2131820932;
    public static final int group_sub_item_7_1 = 2131820933;
    public static final int group_sub_item_7_2 = 2131820934;
    public static final int group_sub_item_7_header_1 = 2131820935;
    public static final int group_sub_item_7_header_1_bullet_1 = 2131820936;
    public static final int group_sub_item_7_header_1_bullet_2 = 2131820937;
    public static final int group_sub_item_7_header_2 = 2131820938;
    public static final int group_sub_item_7_header_3 = 2131820939;
    public static final int group_sub_item_7_header_3_bullet_1 = 2131820940;
    public static final int group_sub_item_7_header_3_bullet_2 = 2131820941;
    public static final int group_sub_item_8_header_1 = 2131820942;
    public static final int group_sub_item_8_header_1_bullet_1 = 2131820943;
    public static final int group_sub_item_8_header_1_bullet_2 = 2131820944;
    public static final int group_sub_item_8_header_1_bullet_3 = 2131820945;
    public static final int group_sub_item_9 = 2131820946;
    public static final int guest = 2131820947;
    /**
     * This field is left blank and receives 2131820948 in the static block. guest (2131820947)
     * before it and guest_user_book_store (2131820949) after it are ordinary constants, so the
     * three neighbours behave differently in switch labels and in how readers compile against
     * them.
     */
    public static final int guest_user_book_purchase_by_bKash_button;
    public static final int guest_user_book_store = 2131820949;
    public static final int guest_user_book_store_add_to_cart_button = 2131820950;
    public static final int guest_user_check_wallet_balance_message = 2131820951;
    public static final int guest_user_sample_download = 2131820952;
    public static final int guest_user_warning_for_check_wallet_recharse = 2131820953;
    public static final int guest_user_warning_for_feedback = 2131820954;
    public static final int guest_user_warning_for_sample_book = 2131820955;
    public static final int has_emi = 2131820956;
    public static final int has_enough_wallet_balance = 2131820957;
    public static final int has_not_enough_wallet_balance = 2131820958;
    public static final int hello_blank_fragment = 2131820959;
    public static final int hello_world = 2131820960;
    /**
     * helpPutSign (2131820961) falls between hello_world (2131820960) and help_line1 (2131820962).
     * "hell" sorts before "help", and uppercase 'P' (80) sorts before '_' (95), which places it
     * ahead of help_line1.
     */
    public static final int helpPutSign = 2131820961;
    public static final int help_line1 = 2131820962;
    public static final int help_line2 = 2131820963;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820964;
    /**
     * highlight (2131820965) and hightlights (2131820967) are both blank and set in the static
     * block, while highlights_empty between them (2131820966) is a literal constant. A switch over
     * these three numbers can label only highlights_empty; the other two need if/else comparisons.
     */
    public static final int highlight;
    public static final int highlights_empty = 2131820966;
    public static final int hightlights;
    public static final int hind_email = 2131820968;
    public static final int hind_name = 2131820969;
    public static final int hind_password = 2131820970;
    public static final int hind_phone = 2131820971;
    public static final int hind_retype_password = 2131820972;
    public static final int hint_card_no = 2131820973;
    public static final int hint_email = 2131820974;
    public static final int hint_email_address = 2131820975;
    public static final int hint_name = 2131820976;
    public static final int hint_password = 2131820977;
    public static final int hint_phone_number = 2131820978;
    public static final int hint_pin = 2131820979;
    public static final int hint_retype_password = 2131820980;
    public static final int i_agree_to = 2131820981;
    public static final int icon_content_description = 2131820982;
    public static final int inactive_user_message = 2131820983;
    /**
     * indexCharacters holds 2131820984, a plain int like every other field. Its name says nothing
     * about its type: the field is not a character table, and reading it yields only that number.
     */
    public static final int indexCharacters = 2131820984;
    public static final int information = 2131820985;
    public static final int information_updated_successfully = 2131820986;
    public static final int ink = 2131820987;
    public static final int internal_server_error = 2131820988;
    public static final int internet_connection = 2131820989;
    public static final int invalid_card = 2131820990;
    public static final int invalid_ebook_is_selected = 2131820991;
    public static final int invalid_email_address = 2131820992;
    public static final int invalid_expire_date = 2131820993;
    public static final int invalid_user = 2131820994;
    public static final int invitation_custom_image = 2131820995;
    public static final int invitation_custom_message = 2131820996;
    public static final int invite = 2131820997;
    public static final int invite_friends = 2131820998;
    public static final int invite_message = 2131820999;
    public static final int invite_subject = 2131821000;
    public static final int invite_url = 2131821001;
    public static final int item_view_role_description = 2131821002;
    public static final int language = 2131821003;
    public static final int lastAction = 2131821004;
    public static final int later = 2131821005;
    public static final int layout = 2131821006;
    public static final int leaving_reflow_mode = 2131821007;
    public static final int library_no_book_available = 2131821008;
    public static final int link = 2131821009;
    /**
     * loading, loading_home_books and loading_please_wait hold 2131821010, 2131821011 and
     * 2131821012. Code that keys a map by these numbers must use the fields themselves. Any new
     * field needs a number no other field here uses, or the two names become indistinguishable by
     * value.
     */
    public static final int loading = 2131821010;
    public static final int loading_home_books = 2131821011;
    public static final int loading_please_wait = 2131821012;
    public static final int loading_user_books = 2131821013;
    public static final int loading_user_books_with_progress = 2131821014;
    public static final int lockrotation = 2131821015;
    public static final int log_in_or_registrayion_issue = 2131821016;
    public static final int logged_in_successfully = 2131821017;
    public static final int login = 2131821018;
    public static final int login_as_a_guest = 2131821019;
    public static final int login_as_a_user = 2131821020;
    public static final int login_or_registration = 2131821021;
    public static final int login_success = 2131821022;
    public static final int login_with_email_password = 2131821023;
    public static final int login_with_phone_number = 2131821024;
    public static final int logout_alert = 2131821025;
    public static final int logout_facebook = 2131821026;
    public static final int material_slider_range_end = 2131821027;
    public static final int material_slider_range_start = 2131821028;
    public static final int menu_bgcolor = 2131821029;
    public static final int menu_bookmark = 2131821030;
    public static final int menu_chapters = 2131821031;
    public static final int menu_close = 2131821032;
    public static final int menu_pick_epub = 2131821033;
    public static final int menu_settings = 2131821034;
    public static final int menu_toc = 2131821035;
    public static final int messenger_send_button_text = 2131821036;
    public static final int messenger_text = 2131821037;
    public static final int mixed_book = 2131821038;
    public static final int more = 2131821039;
    public static final int more_books = 2131821040;
    /**
     * The mtrl_ run from 2131821041 to 2131821075 is unbroken, with each field exactly one more
     * than the previous. This is a local property of this run only; elsewhere the sequence skips
     * numbers.
     */
    public static final int mtrl_badge_numberless_content_description = 2131821041;
    public static final int mtrl_chip_close_icon_content_description = 2131821042;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131821043;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821044;
    public static final int mtrl_picker_a11y_next_month = 2131821045;
    public static final int mtrl_picker_a11y_prev_month = 2131821046;
    public static final int mtrl_picker_announce_current_selection = 2131821047;
    public static final int mtrl_picker_cancel = 2131821048;
    public static final int mtrl_picker_confirm = 2131821049;
    public static final int mtrl_picker_date_header_selected = 2131821050;
    public static final int mtrl_picker_date_header_title = 2131821051;
    public static final int mtrl_picker_date_header_unselected = 2131821052;
    public static final int mtrl_picker_day_of_week_column_header = 2131821053;
    public static final int mtrl_picker_invalid_format = 2131821054;
    public static final int mtrl_picker_invalid_format_example = 2131821055;
    public static final int mtrl_picker_invalid_format_use = 2131821056;
    public static final int mtrl_picker_invalid_range = 2131821057;
    public static final int mtrl_picker_navigate_to_year_description = 2131821058;
    public static final int mtrl_picker_out_of_range = 2131821059;
    public static final int mtrl_picker_range_header_only_end_selected = 2131821060;
    public static final int mtrl_picker_range_header_only_start_selected = 2131821061;
    public static final int mtrl_picker_range_header_selected = 2131821062;
    public static final int mtrl_picker_range_header_title = 2131821063;
    public static final int mtrl_picker_range_header_unselected = 2131821064;
    public static final int mtrl_picker_save = 2131821065;
    public static final int mtrl_picker_text_input_date_hint = 2131821066;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821067;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821068;
    public static final int mtrl_picker_text_input_day_abbr = 2131821069;
    public static final int mtrl_picker_text_input_month_abbr = 2131821070;
    public static final int mtrl_picker_text_input_year_abbr = 2131821071;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821072;
    public static final int mtrl_picker_toggle_to_day_selection = 2131821073;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821074;
    public static final int mtrl_picker_toggle_to_year_selection = 2131821075;
    public static final int my_book = 2131821076;
    public static final int my_cards = 2131821077;
    public static final int my_library = 2131821078;
    public static final int my_sample_book = 2131821079;
    public static final int name_of_book = 2131821080;
    public static final int navigation_drawer_close = 2131821081;
    public static final int navigation_drawer_open = 2131821082;
    public static final int network = 2131821083;
    public static final int network_not_available = 2131821084;
    public static final int network_not_connected = 2131821085;
    public static final int new_password = 2131821086;
    public static final int new_password_and_re_type_password_dose_not_match = 2131821087;
    public static final int new_recharse = 2131821088;
    public static final int next = 2131821089;
    public static final int night = 2131821090;
    /**
     * Left blank and set to 2131821091 in the static block. noSignOnPdf (2131821092) and
     * noSignOnPdfTitle (2131821093) follow it before no_author_found (2131821094), because
     * uppercase 'S' (83) sorts before '_' (95).
     */
    public static final int no;
    public static final int noSignOnPdf = 2131821092;
    public static final int noSignOnPdfTitle = 2131821093;
    public static final int no_author_found = 2131821094;
    public static final int no_authors_found = 2131821095;
    public static final int no_book = 2131821096;
    public static final int no_book_available = 2131821097;
    public static final int no_book_found = 2131821098;
    public static final int no_book_selected = 2131821099;
    public static final int no_categories_found = 2131821100;
    public static final int no_category_found = 2131821101;
    /**
     * no_connectivity (2131821102), no_highlights (2131821107) and no_note_selected (2131821115)
     * are all blank here. Each is assigned in the static block with the number that fits between
     * its declared neighbours, for example 2131821102 between
     * no_categories_found/no_category_found (2131821101) and no_data_available (2131821103).
     */
    public static final int no_connectivity;
    public static final int no_data_available = 2131821103;
    public static final int no_emi = 2131821104;
    public static final int no_epub_found = 2131821105;
    public static final int no_further_occurrences_found = 2131821106;
    public static final int no_highlights;
    public static final int no_load_more_books = 2131821108;
    public static final int no_match_found_books = 2131821109;
    public static final int no_media_hint = 2131821110;
    public static final int no_media_warning = 2131821111;
    public static final int no_more_book_available = 2131821112;
    public static final int no_more_book_available_tap_here_to_get_more_books = 2131821113;
    public static final int no_more_data_available = 2131821114;
    public static final int no_note_selected;
    public static final int no_offer_message = 2131821116;
    public static final int no_publisher_found = 2131821117;
    public static final int no_publishers_found = 2131821118;
    /**
     * no_publishers_found holds 2131821118 and this field holds 2131821120. No field in this class
     * holds 2131821119.
     */
    public static final int no_sample_book_availabe = 2131821120;
    public static final int no_summary = 2131821121;
    public static final int no_text_selected = 2131821122;
    public static final int no_user_found = 2131821123;
    public static final int noneeffect = 2131821124;
    public static final int not_implemented = 2131821125;
    public static final int not_supported = 2131821126;
    /**
     * note (2131821127) and notes (2131821128) are consecutive blank fields, and notes_empty right
     * after them is a constant (2131821129). Like every blank final, each must be assigned exactly
     * once in the static block; leaving one out or assigning it twice fails to compile.
     */
    public static final int note;
    public static final int notes;
    public static final int notes_empty = 2131821129;
    public static final int notes_title_not_empty = 2131821130;
    public static final int nothing_to_save = 2131821131;
    public static final int notification_error_ssl_cert_invalid = 2131821132;
    public static final int nv_drawer_item_book_store = 2131821133;
    public static final int nv_drawer_item_help = 2131821134;
    public static final int nv_drawer_item_home = 2131821135;
    public static final int nv_drawer_item_info = 2131821136;
    public static final int nv_drawer_item_login = 2131821137;
    public static final int nv_drawer_item_logout = 2131821138;
    public static final int nv_drawer_item_my_library = 2131821139;
    public static final int nv_drawer_item_profile = 2131821140;
    public static final int nv_drawer_item_rate = 2131821141;
    public static final int nv_drawer_item_recent = 2131821142;
    public static final int nv_drawer_item_switch_language = 2131821143;
    public static final int nv_drawer_item_sync = 2131821144;
    public static final int nv_drawer_item_user_feedback = 2131821145;
    public static final int nv_drawer_item_user_settings = 2131821146;
    public static final int nv_drawer_item_wallet_recharge = 2131821147;
    /**
     * ok is blank (2131821148 from the static block) while okay is a constant (2131821149). So
     * case StringResources.okay: compiles but case StringResources.ok: does not. OkKey, declared
     * further down, is a third field with yet another number, 2131820544, and none of the three
     * can stand in for another.
     */
    public static final int ok;
    public static final int okay = 2131821149;
    public static final int old_password = 2131821150;
    public static final int old_password_and_new_password_is_same = 2131821151;
    public static final int one_book = 2131821152;
    public static final int open = 2131821153;
    public static final int open_book_book_store = 2131821154;
    public static final int open_drawer = 2131821155;
    public static final int open_epub = 2131821156;
    public static final int open_failed = 2131821157;
    /**
     * opening_book_please_wait receives 2131821158 in the static block, between open_failed
     * (2131821157) and or (2131821159). A caller that reads it forces StringResources to
     * initialize first; the JVM makes that caller wait until the static block has finished, so it
     * sees 2131821158 rather than the default 0.
     */
    public static final int opening_book_please_wait;
    public static final int or = 2131821159;
    public static final int other_books_may_like = 2131821160;
    public static final int other_cards = 2131821161;
    public static final int other_purchase_mehtod = 2131821162;
    public static final int others = 2131821163;
    public static final int others_sub_title = 2131821164;
    public static final int others_title = 2131821165;
    public static final int otp_unionpay = 2131821166;
    public static final int otp_unionpay_title = 2131821167;
    public static final int outline_title = 2131821168;
    public static final int pagetransitioneffect = 2131821169;
    public static final int parent_directory = 2131821170;
    public static final int password_and_re_type_dose_not_match = 2131821171;
    public static final int password_changed_successfully = 2131821172;
    public static final int password_reset_message_for_forgot_password = 2131821173;
    public static final int password_toggle_content_description = 2131821174;
    public static final int path_password_eye = 2131821175;
    public static final int path_password_eye_mask_strike_through = 2131821176;
    public static final int path_password_eye_mask_visible = 2131821177;
    public static final int path_password_strike_through = 2131821178;
    public static final int pay_using_another_card = 2131821179;
    public static final int pay_using_another_mfs = 2131821180;
    public static final int payment_already_purchase = 2131821181;
    public static final int payment_already_purchase_single_book = 2131821182;
    public static final int payment_cancel_from_sheiboi_custom_page = 2131821183;
    public static final int payment_cancel_waring_message_by_pressing_device_back_button = 2131821184;
    public static final int payment_canceled_by_user = 2131821185;
    public static final int payment_failed = 2131821186;
    public static final int payment_option = 2131821187;
    public static final int payment_options_selection_warning = 2131821188;
    public static final int payment_pending_canceled = 2131821189;
    public static final int payment_pending_transaction2 = 2131821190;
    public static final int payment_pending_transection = 2131821191;
    public static final int pdf_open_failed = 2131821192;
    public static final int pdf_open_failed_versioning_error = 2131821193;
    public static final int permission_config_description = 2131821194;
    public static final int permission_config_label = 2131821195;
    public static final int permission_library_description = 2131821196;
    public static final int permission_library_label = 2131821197;
    public static final int permission_phone_state = 2131821198;
    public static final int permission_sync_description = 2131821199;
    public static final int permission_sync_label = 2131821200;
    public static final int phone = 2131821201;
    public static final int phone_number_ = 2131821202;
    public static final int phone_verification_choose = 2131821203;
    public static final int picker_title_App_Ver_Dir = 2131821204;
    public static final int pin_length_must_be = 2131821205;
    public static final int pin_no_limit_warning = 2131821206;
    public static final int please_choose_any_of_them_and_verify_yourself = 2131821207;
    public static final int please_enter_amount = 2131821208;
    public static final int please_enter_at_least_six_characters_in_password_field = 2131821209;
    public static final int please_enter_card_cvv = 2131821210;
    public static final int please_enter_card_number = 2131821211;
    public static final int please_enter_expiry_date = 2131821212;
    public static final int please_enter_phone_number = 2131821213;
    public static final int please_enter_phone_number_with_plus_sign_and_country_code = 2131821214;
    public static final int please_enter_your_name = 2131821215;
    public static final int please_enter_your_name_name_should_be_at_least_three_characters = 2131821216;
    public static final int please_enter_your_name_name_should_be_at_least_three_characters_ = 2131821217;
    public static final int please_enter_your_phone_number = 2131821218;
    public static final int please_insert_something_about_yourself = 2131821219;
    public static final int please_insert_valid_email_address = 2131821220;
    public static final int please_insert_valid_phone_number = 2131821221;
    public static final int please_insert_valid_phone_number_with_sign = 2131821222;
    public static final int please_insert_valid_verification_code = 2131821223;
    public static final int please_login_or_registration_first_to_purchase_book = 2131821224;
    public static final int please_reload_home_page_again = 2131821225;
    public static final int please_select_any_payment_option = 2131821226;
    public static final int please_select_one_word = 2131821227;
    public static final int please_select_valid_word = 2131821228;
    public static final int please_select_your_preferred_type = 2131821229;
    public static final int please_tap_here_to_change_password = 2131821230;
    public static final int please_wait = 2131821231;
    public static final int policy_agreement = 2131821232;
    public static final int popular = 2131821233;
    public static final int popular_b = 2131821234;
    public static final int popular_e = 2131821235;
    public static final int preferred_categories_ = 2131821236;
    public static final int preferred_list = 2131821237;
    public static final int press_once_again_to_exit = 2131821238;
    public static final int previous = 2131821239;
    public static final int price = 2131821240;
    public static final int print = 2131821241;
    public static final int print_failed = 2131821242;
    public static final int privacy_policy = 2131821243;
    public static final int procced = 2131821244;
    public static final int proceed_without_offer = 2131821245;
    public static final int profile_update_work_in_process = 2131821246;
    /**
     * profile_update_work_in_process holds 2131821246 and promo_already_used holds 2131821248. No
     * field here holds 2131821247.
     */
    public static final int promo_already_used = 2131821248;
    public static final int promo_code = 2131821249;
    public static final int provide_initialized_info = 2131821250;
    public static final int publisher = 2131821251;
    public static final int publisher_loading_please_wait = 2131821252;
    public static final int publishers = 2131821253;
    public static final int purchase = 2131821254;
    public static final int purchase_dialog_title = 2131821255;
    public static final int purchase_failed = 2131821256;
    public static final int purchased = 2131821257;
    public static final int purchasing_book_using_promo_code = 2131821258;
    public static final int rate = 2131821259;
    public static final int rate_dialog_dont_ask_again = 2131821260;
    public static final int rate_dialog_message = 2131821261;
    public static final int rate_dialog_rate_shei_boi = 2131821262;
    public static final int rate_dialog_remind_me_later = 2131821263;
    public static final int rate_dialog_title = 2131821264;
    public static final int rate_empty_warning_message = 2131821265;
    public static final int rate_this_book = 2131821266;
    public static final int rate_us = 2131821267;
    public static final int rating = 2131821268;
    public static final int ratings = 2131821269;
    public static final int re_download = 2131821270;
    public static final int read = 2131821271;
    public static final int reader = 2131821272;
    public static final int recent = 2131821273;
    public static final int recent_list_empty = 2131821274;
    public static final int recent_screen_text_1 = 2131821275;
    public static final int recent_screen_text_2 = 2131821276;
    public static final int recover = 2131821277;
    public static final int refresh = 2131821278;
    public static final int register_new_account = 2131821279;
    public static final int registered_so_verify = 2131821280;
    public static final int registration = 2131821281;
    public static final int registration_success = 2131821282;
    public static final int release_to_refresh = 2131821283;
    public static final int remember_me_warning = 2131821284;
    public static final int reset_password = 2131821285;
    public static final int retry = 2131821286;
    public static final int retype_new_password = 2131821287;
    public static final int review_by = 2131821288;
    public static final int reviews = 2131821289;
    public static final int robi = 2131821290;
    public static final int robiOrAirtel = 2131821291;
    public static final int robi_airtel_maximum_balance_alert = 2131821292;
    public static final int robi_airtel_number_mismatch_message = 2131821293;
    public static final int robi_aritel_purchase_notification_title = 2131821294;
    public static final int robi_number_found = 2131821295;
    public static final int robi_number_found_message = 2131821296;
    public static final int robi_number_not_found = 2131821297;
    public static final int robi_number_not_found_message = 2131821298;
    public static final int robi_payment_second_alert = 2131821299;
    public static final int robi_payment_second_alert_message = 2131821300;
    public static final int robi_payment_success = 2131821301;
    public static final int robi_sub_title = 2131821302;
    public static final int sample_book = 2131821303;
    public static final int sample_book_already_purchased = 2131821304;
    public static final int sample_book_download_error = 2131821305;
    public static final int sample_book_not_available = 2131821306;
    public static final int sample_book_not_open = 2131821307;
    public static final int sample_book_purchase = 2131821308;
    public static final int sample_book_purchase_complete = 2131821309;
    public static final int sample_delete = 2131821310;
    public static final int sample_download = 2131821311;
    public static final int sample_open = 2131821312;
    public static final int save = 2131821313;
    public static final int save_bkash_wallet = 2131821314;
    public static final int saving_books_please_wait = 2131821315;
    public static final int screen_book_store = 2131821316;
    public static final int screen_chapter_list = 2131821317;
    public static final int screen_help = 2131821318;
    public static final int screen_info = 2131821319;
    public static final int screen_login = 2131821320;
    public static final int screen_my_library = 2131821321;
    public static final int screen_notes_highlights = 2131821322;
    public static final int screen_nv_drawer = 2131821323;
    public static final int screen_reader = 2131821324;
    public static final int screen_recent = 2131821325;
    public static final int screen_registration = 2131821326;
    public static final int screen_tour = 2131821327;
    public static final int sd_card_not_mounted = 2131821328;
    public static final int sdk_login = 2131821329;
    public static final int sdk_logout = 2131821330;
    public static final int search = 2131821331;
    public static final int search_backwards = 2131821332;
    public static final int search_books = 2131821333;
    public static final int search_document = 2131821334;
    public static final int search_forwards = 2131821335;
    /**
     * search_forwards is 2131821335 and search_menu_title is 2131821337. No field in this class
     * holds 2131821336, so counting fields between two names does not give the difference of their
     * numbers.
     */
    public static final int search_menu_title = 2131821337;
    public static final int search_not_found = 2131821338;
    public static final int search_result_empty = 2131821339;
    public static final int searchfinished = 2131821340;
    public static final int searchfound = 2131821341;
    public static final int searchhint = 2131821342;
    public static final int searching = 2131821343;
    public static final int searching_ = 2131821344;
    public static final int searchmore = 2131821345;
    public static final int see_details = 2131821346;
    public static final int see_more = 2131821347;
    public static final int select = 2131821348;
    /**
     * select (2131821348) is followed by select_language (2131821350). 2131821349 is held by no
     * field in this class.
     */
    public static final int select_language = 2131821350;
    public static final int select_text = 2131821351;
    public static final int select_your_issue = 2131821352;
    public static final int selected_text = 2131821353;
    public static final int send = 2131821354;
    public static final int send_feedback_failed = 2131821355;
    public static final int sending = 2131821356;
    public static final int sending_progress = 2131821357;
    public static final int sephia = 2131821358;
    public static final int server_error = 2131821359;
    public static final int server_error_response = 2131821360;
    public static final int session_time_out = 2131821361;
    public static final int setting = 2131821362;
    public static final int setting_dialog_title = 2131821363;
    public static final int settings_bkGrey = 2131821364;
    public static final int settings_bkSepia = 2131821365;
    public static final int settings_bkWhite = 2131821366;
    public static final int settings_btnfontchange = 2131821367;
    public static final int settings_dialog_goto_button = 2131821368;
    public static final int settings_dialog_start_speech = 2131821369;
    public static final int settings_dialog_stop_speech = 2131821370;
    public static final int settings_menu_title = 2131821371;
    public static final int share = 2131821372;
    /**
     * share_text is blank and gets 2131821373 in the static block, while share before it
     * (2131821372) and sheiboi_web_link after it (2131821374) are constants.
     */
    public static final int share_text;
    public static final int sheiboi_web_link = 2131821374;
    public static final int sheiboi_with_year = 2131821375;
    public static final int show_as_grid = 2131821376;
    public static final int show_as_list = 2131821377;
    public static final int sign_in_facebook = 2131821378;
    public static final int sign_in_google = 2131821379;
    public static final int skbBrightness = 2131821380;
    public static final int skbNavigation = 2131821381;
    public static final int skip = 2131821382;
    public static final int skyepub = 2131821383;
    public static final int sl_number = 2131821384;
    public static final int slideeffect = 2131821385;
    public static final int something_is_badly_broken = 2131821386;
    public static final int something_went_wrong = 2131821387;
    public static final int something_wrong = 2131821388;
    public static final int sorry_word_not_found = 2131821389;
    /**
     * sortByAuthor through sortOption (2131821390 to 2131821394) come before sort_by (2131821395).
     * 'B' (66) and 'O' (79) sort before '_' (95), so mixed-case names and underscore names with
     * the same stem interleave in this way.
     */
    public static final int sortByAuthor = 2131821390;
    public static final int sortByDownload = 2131821391;
    public static final int sortByLastRead = 2131821392;
    public static final int sortByTitle = 2131821393;
    public static final int sortOption = 2131821394;
    public static final int sort_by = 2131821395;
    public static final int sort_by_author_name = 2131821396;
    public static final int sort_by_book_name = 2131821397;
    public static final int sort_by_category_name = 2131821398;
    public static final int sort_by_recent_purchased = 2131821399;
    public static final int ssl_alert = 2131821400;
    public static final int ssl_cards = 2131821401;
    public static final int ssl_change_number = 2131821402;
    public static final int ssl_commerz_price_limitation = 2131821403;
    public static final int ssl_cvc = 2131821404;
    public static final int ssl_delete = 2131821405;
    public static final int ssl_delete_it = 2131821406;
    public static final int ssl_delete_message = 2131821407;
    public static final int ssl_delete_wallet_message = 2131821408;
    public static final int ssl_enter_card_number = 2131821409;
    public static final int ssl_enter_expire_date = 2131821410;
    public static final int ssl_enter_mobile_number = 2131821411;
    public static final int ssl_faq = 2131821412;
    public static final int ssl_go_back = 2131821413;
    public static final int ssl_guest = 2131821414;
    public static final int ssl_mobile_banking = 2131821415;
    public static final int ssl_more_info = 2131821416;
    public static final int ssl_net_banking = 2131821417;
    public static final int ssl_no = 2131821418;
    public static final int ssl_not_success_with_this_device = 2131821419;
    public static final int ssl_offers = 2131821420;
    public static final int ssl_pay = 2131821421;
    public static final int ssl_remember_me = 2131821422;
    public static final int ssl_resend_otp = 2131821423;
    public static final int ssl_skip = 2131821424;
    public static final int ssl_skip_this_step = 2131821425;
    public static final int ssl_support = 2131821426;
    public static final int ssl_transaction_failed = 2131821427;
    public static final int ssl_verification_code = 2131821428;
    public static final int ssl_verify = 2131821429;
    public static final int ssl_yes = 2131821430;
    public static final int start = 2131821431;
    public static final int status_bar_notification_info_overflow = 2131821432;
    /**
     * The digits inside this name are part of the identifier only. The field's value is
     * 2131821433, and no limit or count is stored or checked anywhere in this class.
     */
    public static final int stop_download_sample_due_to_20_books_limit_exit = 2131821433;
    public static final int store = 2131821434;
    public static final int strike_out = 2131821435;
    public static final int submit = 2131821436;
    public static final int submit_text = 2131821437;
    public static final int subtitle = 2131821438;
    public static final int successfully_completed = 2131821439;
    public static final int suggestions_loading = 2131821440;
    public static final int summary = 2131821441;
    public static final int summary_loading = 2131821442;
    public static final int support_text = 2131821443;
    public static final int suspicious_payment = 2131821444;
    public static final int switch_acount = 2131821445;
    public static final int sync = 2131821446;
    public static final int sync_started = 2131821447;
    public static final int synced_not_successful = 2131821448;
    public static final int synced_successfully_completed = 2131821449;
    public static final int tab_brightness = 2131821450;
    public static final int tab_chapters = 2131821451;
    public static final int tab_device_brightness = 2131821452;
    public static final int tab_display = 2131821453;
    public static final int tab_font = 2131821454;
    public static final int tab_font_more = 2131821455;
    public static final int tab_font_size = 2131821456;
    public static final int tab_page = 2131821457;
    public static final int tab_page_go_to = 2131821458;
    public static final int tab_setting = 2131821459;
    public static final int table_of_contents_missing = 2131821460;
    public static final int tap_here_for_see_reviews = 2131821461;
    public static final int tap_here_to_go_bookstore_to_download = 2131821462;
    public static final int tap_to_retry = 2131821463;
    public static final int technical_difficulty = 2131821464;
    public static final int term_condition = 2131821465;
    public static final int terms = 2131821466;
    public static final int terms_of_uses = 2131821467;
    public static final int text_not_found = 2131821468;
    public static final int text_to_speech_not_installed = 2131821469;
    public static final int theme = 2131821470;
    public static final int themeAuto = 2131821471;
    public static final int themeDark = 2131821472;
    public static final int themeLight = 2131821473;
    public static final int title = 2131821474;
    public static final int title_activity_home = 2131821475;
    public static final int title_activity_login_fb = 2131821476;
    public static final int title_activity_sample = 2131821477;
    public static final int title_activity_setting = 2131821478;
    public static final int title_setttings = 2131821479;
    public static final int toggle_links = 2131821480;
    public static final int toggle_reflow_mode = 2131821481;
    public static final int top_rated = 2131821482;
    public static final int total_price = 2131821483;
    public static final int total_price_with_converted_bdt = 2131821484;
    public static final int tour_1_sub_title = 2131821485;
    public static final int tour_1_title = 2131821486;
    public static final int tour_2_sub_title = 2131821487;
    public static final int tour_3_sub_title = 2131821488;
    public static final int tour_4_sub_title = 2131821489;
    public static final int tour_5_sub_title = 2131821490;
    public static final int tour_6_sub_title = 2131821491;
    public static final int trx_id = 2131821492;
    public static final int try_again = 2131821493;
    public static final int tvBrightness = 2131821494;
    public static final int tvNavigation = 2131821495;
    public static final int unable_download_due_to_connectivity_problem = 2131821496;
    public static final int unable_login = 2131821497;
    public static final int unable_to_archive_due_to_technical_difficulties = 2131821498;
    public static final int unable_to_delete_due_to_technical_difficulties = 2131821499;
    public static final int unable_to_register = 2131821500;
    public static final int unable_to_register_due_to_technical_difficulty = 2131821501;
    public static final int underline = 2131821502;
    public static final int unionpay = 2131821503;
    /**
     * unknown_error is blank and set to 2131821504 in the static block, between unionpay
     * (2131821503) and update (2131821505).
     */
    public static final int unknown_error;
    public static final int update = 2131821505;
    public static final int update_phone = 2131821506;
    public static final int update_phone_message = 2131821507;
    public static final int usd_sign = 2131821508;
    public static final int user_book_loading = 2131821509;
    public static final int user_books_loaded = 2131821510;
    public static final int user_canceled = 2131821511;
    public static final int user_canceled_login = 2131821512;
    public static final int user_default_preferred_list = 2131821513;
    public static final int user_name_already_exist = 2131821514;
    public static final int user_name_password_incorrect = 2131821515;
    public static final int user_reviews = 2131821516;
    public static final int user_reviews_empty = 2131821517;
    public static final int user_verification_message = 2131821518;
    public static final int valid_trxid_warnig = 2131821519;
    public static final int verification_code = 2131821520;
    public static final int verification_message = 2131821521;
    public static final int verify_mobile_unionpay_card = 2131821522;
    public static final int verify_user = 2131821523;
    public static final int version = 2131821524;
    public static final int view_more = 2131821525;
    public static final int wait_a_while = 2131821526;
    public static final int wait_while_connecting_to_server = 2131821527;
    /**
     * Set to 2131821528 in the static block, between wait_while_connecting_to_server (2131821527)
     * and wait_while_sync_is_in_progress (2131821529). Both neighbours are literal constants.
     */
    public static final int wait_while_download_is_in_progress;
    public static final int wait_while_sync_is_in_progress = 2131821529;
    public static final int wait_while_syncing_is_in_progress = 2131821530;
    public static final int wallet = 2131821531;
    public static final int wallet_balance = 2131821532;
    public static final int wallet_balance_checking = 2131821533;
    public static final int wallet_confirmation_alert = 2131821534;
    public static final int wallet_confirmation_alert_message = 2131821535;
    public static final int wallet_purchase_mehtod = 2131821536;
    public static final int wallet_recharge_by_bkash = 2131821537;
    public static final int wallet_recharge_by_bkash_information = 2131821538;
    public static final int wallet_recharge_by_bkash_please_tap_here = 2131821539;
    public static final int wallet_recharge_by_wallet_card = 2131821540;
    public static final int wallet_recharge_by_wallet_card_please_tap_here = 2131821541;
    public static final int wallet_recharge_succeed = 2131821542;
    public static final int wallet_sub_title = 2131821543;
    public static final int want_to_save_bkash_wallet = 2131821544;
    public static final int warning_book_store = 2131821545;
    public static final int we_found_your_number_want_to_login_with_this = 2131821546;
    /**
     * web_description is blank (2131821547 from the static block), between
     * we_found_your_number_want_to_login_with_this (2131821546) and web_site_url (2131821548).
     */
    public static final int web_description;
    public static final int web_site_url = 2131821548;
    public static final int web_title = 2131821549;
    public static final int welcome_back_coma = 2131821550;
    public static final int welcome_coma = 2131821551;
    public static final int white = 2131821552;
    public static final int work_in_progress = 2131821553;
    /**
     * yes is blank and gets 2131821554; yes_save_it just below is a constant, 2131821555.
     */
    public static final int yes;
    public static final int yes_save_it = 2131821555;
    public static final int you_are_already_in_book_store = 2131821556;
    public static final int you_are_verified_user = 2131821557;
    public static final int you_have_no_book_download = 2131821558;
    public static final int you_have_no_book_in_archive = 2131821559;
    public static final int you_have_not_enough_wallet_balance = 2131821560;
    /**
     * you_need_to_purchase, at 2131821561, holds the largest number in the class. The next
     * declaration drops back to the smallest, so the highest and lowest values are declared one
     * after the other.
     */
    public static final int you_need_to_purchase = 2131821561;
    /**
     * OkKey holds 2131820544, the smallest number in the class, and starts a second ascending run
     * that ends at 2131820732 and continues at the first field declared. It comes ahead of the
     * abc_ names because uppercase 'O' (79) sorts before lowercase 'a' (97). The full range across
     * all fields is 2131820544 to 2131821561, a span of 1017.
     */
    public static final int OkKey = 2131820544;
    /**
     * The abc_ run climbs by one per field, from 2131820545 here to 2131820571 at
     * abc_toolbar_collapse_description, with no gaps.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    public static final int about_sheiboi = 2131820572;
    public static final int accept = 2131820573;
    public static final int action_bar_search_hint = 2131820574;
    public static final int action_example = 2131820575;
    public static final int action_settings = 2131820576;
    public static final int add_cart = 2131820577;
    public static final int add_cart_empty_warning = 2131820578;
    public static final int add_note = 2131820579;
    public static final int add_note_hint = 2131820580;
    public static final int add_to_cart = 2131820581;
    public static final int add_to_my_library = 2131820582;
    public static final int add_to_wishlist = 2131820583;
    public static final int additional_fees_colon = 2131820584;
    public static final int airtel = 2131820585;
    public static final int airtel_sub_title = 2131820586;
    public static final int alert = 2131820587;
    public static final int all = 2131820588;
    public static final int all_authors = 2131820589;
    public static final int all_book = 2131820590;
    public static final int all_books = 2131820591;
    public static final int all_categories = 2131820592;
    public static final int all_data_removed_in_login = 2131820593;
    public static final int all_data_removed_in_logout = 2131820594;
    public static final int all_free_books = 2131820595;
    public static final int all_publishers = 2131820596;
    public static final int allow3g4g = 2131820597;
    public static final int already_has_account = 2131820598;
    /**
     * already_paid is blank and receives 2131820599 in the static block, between
     * allow3g4g/already_has_account (2131820597, 2131820598) and already_registered_so_verify
     * (2131820600).
     */
    public static final int already_paid;
    public static final int already_registered_so_verify = 2131820600;
    public static final int amount_colon = 2131820601;
    public static final int amount_to_recharge = 2131820602;
    public static final int an_account_already_exists = 2131820603;
    public static final int and = 2131820604;
    /**
     * and holds 2131820604 and this field holds 2131820606. No field in this class holds
     * 2131820605.
     */
    public static final int app_latest_update_check_dialog_message = 2131820606;
    public static final int app_latest_update_download_continue = 2131820607;
    public static final int app_latest_update_purchase_continue = 2131820608;
    public static final int app_lattest_update_check_dialog_message = 2131820609;
    public static final int app_lattest_update_check_dialog_title = 2131820610;
    public static final int app_mandatory_update_message = 2131820611;
    public static final int app_name = 2131820612;
    public static final int appbar_scrolling_view_behavior = 2131820613;
    public static final int archive = 2131820614;
    public static final int are_you_sure = 2131820615;
    public static final int author = 2131820616;
    public static final int author_loading_please_wait = 2131820617;
    public static final int author_name_dui_bon = 2131820618;
    public static final int author_other_books = 2131820619;
    public static final int authors = 2131820620;
    public static final int avail_emi = 2131820621;
    public static final int bKash_purchase_failed = 2131820622;
    public static final int back = 2131820623;
    public static final int back_to_bookstore = 2131820624;
    public static final int bangla = 2131820625;
    public static final int bdt_sign = 2131820626;
    public static final int bio = 2131820627;
    public static final int bio_ = 2131820628;
    public static final int bkash = 2131820629;
    public static final int bkash_counter_number = 2131820630;
    public static final int bkash_details_message = 2131820631;
    public static final int bkash_marchant_account_number = 2131820632;
    public static final int bkash_number_copied = 2131820633;
    public static final int bkash_pay = 2131820634;
    public static final int bkash_purchase_failed_without_cause = 2131820635;
    public static final int bkash_reference_number = 2131820636;
    public static final int bkash_return_sms_message = 2131820637;
    public static final int bkash_sub_title = 2131820638;
    public static final int bkash_terms = 2131820639;
    public static final int black = 2131820640;
    public static final int book_author = 2131820641;
    public static final int book_category = 2131820642;
    public static final int book_cover = 2131820643;
    public static final int book_details = 2131820644;
    public static final int book_discounted_price = 2131820645;
    public static final int book_list_message = 2131820646;
    public static final int book_list_status = 2131820647;
    public static final int book_marks_empty = 2131820648;
    public static final int book_name_dui_bon = 2131820649;
    public static final int book_not_found_please_try_again = 2131820650;
    public static final int book_not_open = 2131820651;
    public static final int book_open_protection_message = 2131820652;
    public static final int book_parsing = 2131820653;
    public static final int book_price = 2131820654;
    public static final int book_purchased_successfully = 2131820655;
    public static final int book_store = 2131820656;
    public static final int book_summary = 2131820657;
    public static final int book_title = 2131820658;
    public static final int bookmark = 2131820659;
    public static final int bookmark_dialog_goto_button = 2131820660;
    public static final int bookmark_dialog_set_button = 2131820661;
    public static final int bookmark_dialog_start_speech = 2131820662;
    public static final int bookmark_dialog_stop_speech = 2131820663;
    public static final int bookmark_dialog_title = 2131820664;
    public static final int bookmarks = 2131820665;
    public static final int books = 2131820666;
    public static final int books_loading_please_wait = 2131820667;
    public static final int books_you_may_like = 2131820668;
    public static final int bottom_sheet_behavior = 2131820669;
    public static final int bug_report = 2131820670;
    public static final int buy = 2131820671;
    /**
     * buy_from_reader_title is blank and set to 2131820672, between buy (2131820671) and buy_now
     * (2131820673).
     */
    public static final int buy_from_reader_title;
    public static final int buy_now = 2131820673;
    public static final int buy_with_price = 2131820674;
    public static final int by_rating = 2131820675;
    public static final int by_recent = 2131820676;
    /**
     * cancel is blank (2131820677) while canceled and canceled_by_user below it are constants
     * (2131820678, 2131820679). A switch that handles all three has to test cancel outside its
     * case labels.
     */
    public static final int cancel;
    public static final int canceled = 2131820678;
    public static final int canceled_by_user = 2131820679;
    public static final int cannot_open_buffer = 2131820680;
    public static final int cannot_open_document = 2131820681;
    public static final int cannot_open_document_Reason = 2131820682;
    public static final int cannot_open_file_Path = 2131820683;
    public static final int card_empty = 2131820684;
    public static final int card_holder_name = 2131820685;
    public static final int card_no_limit_warning = 2131820686;
    public static final int cart = 2131820687;
    public static final int cart_is_empty = 2131820688;
    public static final int cart_list = 2131820689;
    public static final int cart_total_books = 2131820690;
    public static final int cart_wish_save_in_db_waring = 2131820691;
    public static final int catagory = 2131820692;
    public static final int categories = 2131820693;
    public static final int category_loading_please_wait = 2131820694;
    public static final int category_other_books = 2131820695;
    public static final int change_card = 2131820696;
    public static final int change_password = 2131820697;
    public static final int change_your_password = 2131820698;
    /**
     * chapter_unavailable_for_sample receives 2131820699 in the static block; change_your_password
     * above holds 2131820698 and chara below holds 2131820700.
     */
    public static final int chapter_unavailable_for_sample;
    public static final int chara = 2131820700;
    public static final int character_counter_content_description = 2131820701;
    public static final int character_counter_overflowed_content_description = 2131820702;
    public static final int character_counter_pattern = 2131820703;
    public static final int check_your_email_for_reseting_password = 2131820704;
    public static final int checking_user_currency = 2131820705;
    public static final int checkout = 2131820706;
    public static final int chip_text = 2131820707;
    public static final int choose_value = 2131820708;
    public static final int clear_data_and_go_to_login_screen = 2131820709;
    public static final int clear_text_end_icon_content_description = 2131820710;
    public static final int client_error_message_not_permitted_to_check_wallet_balance_as_guest = 2131820711;
    public static final int close_drawer = 2131820712;
    /**
     * close_drawer holds 2131820712 and this field holds 2131820714. No field here holds
     * 2131820713.
     */
    public static final int com_facebook_device_auth_instructions = 2131820714;
    public static final int com_facebook_image_download_unknown_error = 2131820715;
    public static final int com_facebook_internet_permission_error_message = 2131820716;
    public static final int com_facebook_internet_permission_error_title = 2131820717;
    public static final int com_facebook_like_button_liked = 2131820718;
    public static final int com_facebook_like_button_not_liked = 2131820719;
    public static final int com_facebook_loading = 2131820720;
    public static final int com_facebook_loginview_cancel_action = 2131820721;
    public static final int com_facebook_loginview_log_in_button = 2131820722;
    public static final int com_facebook_loginview_log_in_button_continue = 2131820723;
    public static final int com_facebook_loginview_log_in_button_long = 2131820724;
    public static final int com_facebook_loginview_log_out_action = 2131820725;
    public static final int com_facebook_loginview_log_out_button = 2131820726;
    public static final int com_facebook_loginview_logged_in_as = 2131820727;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820728;
    public static final int com_facebook_send_button_text = 2131820729;
    public static final int com_facebook_share_button_text = 2131820730;
    public static final int com_facebook_smart_device_instructions = 2131820731;
    /**
     * The last declaration, 2131820732. The first field declared in the class continues from
     * 2131820733, which closes the loop of the two runs.
     */
    public static final int com_facebook_smart_device_instructions_or = 2131820732;

    static {
        // The static block runs once, during class initialization, the first time a blank field is
        // read or the class is otherwise initialized. It only stores int literals and calls
        // nothing, so it cannot throw or pull in another class. No statement reads another field,
        // so the order of these assignments does not matter. Java requires each blank static final
        // to be assigned exactly once here: removing a line, or assigning a field a second time,
        // is a compile error.
        already_paid = 2131820599;
        buy_from_reader_title = 2131820672;
        cancel = 2131820677;
        chapter_unavailable_for_sample = 2131820699;
        // dictionary is set to 2131820779, which makes it one more than device_overflow and one
        // less than dictionary_download_alert_message. That keeps the value run around it
        // continuous.
        dictionary = 2131820779;
        downloading = 2131820816;
        guest_user_book_purchase_by_bKash_button = 2131820948;
        highlight = 2131820965;
        hightlights = 2131820967;
        // no is set to 2131821091, one below noSignOnPdf (2131821092). A value already held by
        // another field would make the two names indistinguishable by value, and the compiler does
        // not check for that.
        no = 2131821091;
        no_connectivity = 2131821102;
        no_highlights = 2131821107;
        no_note_selected = 2131821115;
        note = 2131821127;
        notes = 2131821128;
        // ok gets 2131821148, one below okay (2131821149). These two remain separate numbers even
        // though their names are close.
        ok = 2131821148;
        opening_book_please_wait = 2131821158;
        share_text = 2131821373;
        unknown_error = 2131821504;
        wait_while_download_is_in_progress = 2131821528;
        web_description = 2131821547;
        // yes gets 2131821554, the largest value assigned in this block, still below
        // you_need_to_purchase (2131821561), the largest in the class.
        yes = 2131821554;
    }
}
