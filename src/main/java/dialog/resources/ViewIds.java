/*
 * Holds int constants for views in two groups. The literal-initialized group is made of
 * compile-time constants that javac inlines into reading classes, so a change there only reaches a
 * reader once that reader is recompiled. The group assigned in the static block is read from this
 * class at run time and needs class initialization first. Merged, the two groups' values form one
 * strictly ascending sequence with no repeats, and many second-group values sit in single-number
 * gaps left by the first.
 */
package dialog.resources;

public final class ViewIds {
	/**
	 * Values in this group rise strictly in declaration order, from 2131230756 here to 2131231716
	 * at wrap_content.
	 */
	public static final int accessibility_action_clickable_span = 2131230756;
	/**
	 * These names are sorted as text, not by their numeric suffix, and the values follow that
	 * order. _0 is 2131230757, _1 is 2131230758, _10 is 2131230759 and _2 is 2131230769, so the
	 * value for action n cannot be found by adding n to _0.
	 */
	public static final int accessibility_custom_action_0 = 2131230757;
	public static final int accessibility_custom_action_1 = 2131230758;
	public static final int accessibility_custom_action_10 = 2131230759;
	public static final int accessibility_custom_action_11 = 2131230760;
	public static final int accessibility_custom_action_12 = 2131230761;
	public static final int accessibility_custom_action_13 = 2131230762;
	public static final int accessibility_custom_action_14 = 2131230763;
	public static final int accessibility_custom_action_15 = 2131230764;
	public static final int accessibility_custom_action_16 = 2131230765;
	public static final int accessibility_custom_action_17 = 2131230766;
	public static final int accessibility_custom_action_18 = 2131230767;
	public static final int accessibility_custom_action_19 = 2131230768;
	public static final int accessibility_custom_action_2 = 2131230769;
	public static final int accessibility_custom_action_20 = 2131230770;
	public static final int accessibility_custom_action_21 = 2131230771;
	public static final int accessibility_custom_action_22 = 2131230772;
	public static final int accessibility_custom_action_23 = 2131230773;
	public static final int accessibility_custom_action_24 = 2131230774;
	public static final int accessibility_custom_action_25 = 2131230775;
	public static final int accessibility_custom_action_26 = 2131230776;
	public static final int accessibility_custom_action_27 = 2131230777;
	public static final int accessibility_custom_action_28 = 2131230778;
	public static final int accessibility_custom_action_29 = 2131230779;
	public static final int accessibility_custom_action_3 = 2131230780;
	public static final int accessibility_custom_action_30 = 2131230781;
	public static final int accessibility_custom_action_31 = 2131230782;
	public static final int accessibility_custom_action_4 = 2131230783;
	public static final int accessibility_custom_action_5 = 2131230784;
	public static final int accessibility_custom_action_6 = 2131230785;
	public static final int accessibility_custom_action_7 = 2131230786;
	public static final int accessibility_custom_action_8 = 2131230787;
	public static final int accessibility_custom_action_9 = 2131230788;
	/**
	 * After accessibility_custom_action_9 (2131230788), this value is six higher, and no field in
	 * this class holds 2131230789 to 2131230793.
	 */
	public static final int action_bar = 2131230794;
	public static final int action_bar_activity_content = 2131230795;
	public static final int action_bar_container = 2131230796;
	public static final int action_bar_root = 2131230797;
	public static final int action_bar_spinner = 2131230798;
	public static final int action_bar_subtitle = 2131230799;
	public static final int action_bar_title = 2131230800;
	public static final int action_container = 2131230801;
	public static final int action_context_bar = 2131230802;
	public static final int action_divider = 2131230803;
	public static final int action_image = 2131230804;
	public static final int action_menu_divider = 2131230805;
	public static final int action_menu_presenter = 2131230806;
	public static final int action_mode_bar = 2131230807;
	public static final int action_mode_bar_stub = 2131230808;
	public static final int action_mode_close_button = 2131230809;
	public static final int action_text = 2131230810;
	public static final int actions = 2131230811;
	public static final int activity_chooser_view_content = 2131230812;
	public static final int add = 2131230813;
	public static final int alertTitle = 2131230814;
	public static final int async = 2131230828;
	public static final int blocking = 2131230849;
	public static final int box_blur = 2131230858;
	/**
	 * box_blur (2131230858) and this field leave 2131230859 open, and box_body in the static block
	 * takes it. The two groups interleave in this way throughout the class.
	 */
	public static final int box_body_parent = 2131230860;
	public static final int box_item = 2131230865;
	public static final int box_notic = 2131230867;
	public static final int box_progress = 2131230868;
	public static final int box_scroller = 2131230870;
	public static final int box_share = 2131230871;
	public static final int box_tip = 2131230872;
	public static final int box_title = 2131230873;
	public static final int box_zoom_activity = 2131230874;
	/**
	 * btn_negative and btn_positive leave 2131230881 between them, which btn_notic holds in the
	 * static block. The static block's 2131230883 to 2131230885 follow btn_positive.
	 */
	public static final int btn_negative = 2131230880;
	public static final int btn_positive = 2131230882;
	public static final int buffer = 2131230888;
	public static final int buttonPanel = 2131230889;
	public static final int checkbox = 2131230912;
	public static final int checked = 2131230914;
	public static final int chronometer = 2131230915;
	public static final int content = 2131230937;
	public static final int contentPanel = 2131230938;
	public static final int custom = 2131230947;
	public static final int customPanel = 2131230948;
	public static final int decor_content_parent = 2131230958;
	public static final int default_activity_button = 2131230959;
	public static final int determinate = 2131230968;
	public static final int dialog_button = 2131230970;
	public static final int edit_query = 2131230998;
	public static final int expand_activities_button = 2131231009;
	public static final int expanded_menu = 2131231010;
	public static final int forever = 2131231038;
	public static final int group_divider = 2131231056;
	public static final int home = 2131231075;
	public static final int icon = 2131231080;
	public static final int icon_group = 2131231081;
	public static final int image = 2131231089;
	public static final int img_icon = 2131231119;
	public static final int img_material_slide_bar = 2131231129;
	public static final int img_zoom_activity = 2131231143;
	public static final int indeterminate = 2131231147;
	public static final int info = 2131231149;
	public static final int italic = 2131231152;
	public static final int line1 = 2131231173;
	public static final int line3 = 2131231174;
	public static final int listMode = 2131231178;
	public static final int list_item = 2131231179;
	/**
	 * This value is 69 higher than list_item (2131231179). list_menu in the static block takes
	 * 2131231180, the number just after list_item.
	 */
	public static final int message = 2131231248;
	public static final int multiply = 2131231284;
	public static final int none = 2131231305;
	public static final int normal = 2131231306;
	public static final int notification_background = 2131231309;
	public static final int notification_main_column = 2131231310;
	public static final int notification_main_column_container = 2131231311;
	public static final int off = 2131231314;
	public static final int on = 2131231315;
	public static final int parentPanel = 2131231325;
	public static final int progress = 2131231348;
	public static final int progress_circular = 2131231349;
	public static final int progress_horizontal = 2131231350;
	public static final int query = 2131231367;
	public static final int radio = 2131231368;
	public static final int right_icon = 2131231389;
	public static final int right_side = 2131231390;
	public static final int screen = 2131231403;
	public static final int scrollIndicatorDown = 2131231405;
	public static final int scrollIndicatorUp = 2131231406;
	public static final int scrollView = 2131231407;
	/**
	 * The search fields run consecutively from 2131231409 to 2131231419, except 2131231418, which
	 * no field in this class holds.
	 */
	public static final int search_badge = 2131231409;
	public static final int search_bar = 2131231410;
	public static final int search_button = 2131231411;
	public static final int search_close_btn = 2131231412;
	public static final int search_edit_frame = 2131231413;
	public static final int search_go_btn = 2131231414;
	public static final int search_mag_icon = 2131231415;
	public static final int search_plate = 2131231416;
	public static final int search_src_text = 2131231417;
	public static final int search_voice_btn = 2131231419;
	public static final int select_dialog_listview = 2131231423;
	public static final int shortcut = 2131231431;
	public static final int spacer = 2131231447;
	public static final int split_action_bar = 2131231450;
	public static final int src_atop = 2131231458;
	public static final int src_in = 2131231459;
	public static final int src_over = 2131231460;
	public static final int submenuarrow = 2131231472;
	public static final int submit_area = 2131231473;
	public static final int tabMode = 2131231480;
	/**
	 * The tag fields are contiguous from 2131231481 to 2131231484, then resume at 2131231488 and
	 * at 2131231490 to 2131231492.
	 */
	public static final int tag_accessibility_actions = 2131231481;
	public static final int tag_accessibility_clickable_spans = 2131231482;
	public static final int tag_accessibility_heading = 2131231483;
	public static final int tag_accessibility_pane_title = 2131231484;
	public static final int tag_screen_reader_focusable = 2131231488;
	public static final int tag_transition_group = 2131231490;
	public static final int tag_unhandled_key_event_manager = 2131231491;
	public static final int tag_unhandled_key_listeners = 2131231492;
	public static final int text2 = 2131231497;
	public static final int textSpacerNoButtons = 2131231499;
	public static final int textSpacerNoTitle = 2131231500;
	public static final int time = 2131231521;
	public static final int title = 2131231523;
	public static final int titleDividerNoCustom = 2131231524;
	public static final int title_template = 2131231528;
	public static final int topPanel = 2131231537;
	/**
	 * At 122 above topPanel (2131231537), this is the largest jump between neighbours in this
	 * group. txt_dialog_tip and txt_dialog_title fill 2131231657 and 2131231658 just below it.
	 */
	public static final int txt_info = 2131231659;
	public static final int txt_label = 2131231661;
	public static final int txt_message = 2131231662;
	public static final int unchecked = 2131231665;
	public static final int uniform = 2131231666;
	public static final int up = 2131231668;
	/**
	 * 2131231716 is the highest value in the class, since every value in the static block is
	 * lower.
	 */
	public static final int wrap_content = 2131231716;

	/**
	 * These blank finals are not constant variables. They cannot be used as switch case labels,
	 * and each read goes through this class, so it triggers class initialization if that has not
	 * yet happened. Javac requires each one to be assigned exactly once in the static block.
	 */
	public static final int bkg;
	public static final int box_body;
	public static final int box_button;
	public static final int box_cancel;
	public static final int box_custom;
	public static final int box_input;
	public static final int box_list;
	public static final int box_root;
	public static final int btn_cancel;
	public static final int btn_notic;
	public static final int btn_selectNegative;
	public static final int btn_selectOther;
	public static final int btn_selectPositive;
	public static final int img_split;
	public static final int img_tab;
	public static final int list_menu;
	public static final int split_horizontal;
	public static final int split_vertical1;
	public static final int split_vertical2;
	public static final int text;
	public static final int title_split_line;
	public static final int txt_dialog_tip;
	public static final int txt_dialog_title;
	public static final int txt_input;
	public static final int txt_title;

	static {
		// The assignments run in textual order, once, when the class is initialized. None of these
		// values repeats one above; for example, bkg at 2131230848 sits just below blocking
		// (2131230849).
		bkg = 2131230848;
		box_body = 2131230859;
		box_button = 2131230861;
		box_cancel = 2131230862;
		box_custom = 2131230863;
		box_input = 2131230864;
		box_list = 2131230866;
		box_root = 2131230869;
		// 2131230878 lies below btn_negative (2131230880). box_cancel, box_custom and box_input
		// above take 2131230862 to 2131230864, between box_body_parent and box_item.
		btn_cancel = 2131230878;
		btn_notic = 2131230881;
		btn_selectNegative = 2131230883;
		btn_selectOther = 2131230884;
		btn_selectPositive = 2131230885;
		// 2131231139 and 2131231140 fall between img_material_slide_bar (2131231129) and
		// img_zoom_activity (2131231143).
		img_split = 2131231139;
		img_tab = 2131231140;
		list_menu = 2131231180;
		// 2131231451 to 2131231453 directly follow split_action_bar (2131231450).
		split_horizontal = 2131231451;
		split_vertical1 = 2131231452;
		split_vertical2 = 2131231453;
		// 2131231496 is one below text2 (2131231497).
		text = 2131231496;
		title_split_line = 2131231527;
		txt_dialog_tip = 2131231657;
		txt_dialog_title = 2131231658;
		txt_input = 2131231660;
		// 2131231663 is the highest value in this block, between txt_message (2131231662) and
		// unchecked (2131231665).
		txt_title = 2131231663;
	}
}
