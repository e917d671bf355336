/*
 * Holds int constants for layouts in two groups that bind differently. The first group is
 * initialized with literals, so each field is a compile-time constant that javac copies into any
 * class reading it. The second group is blank finals set in the static block, so readers fetch
 * those from this class at run time, after it is initialized. Merged, the values of both groups
 * form one ascending sequence with no value repeated, so the group a name sits in changes how it
 * binds, not which number it holds.
 */
package dialog.resources;

public final class LayoutIds {
	/**
	 * Values in this group rise in declaration order but are not contiguous. For example,
	 * abc_tooltip is 2131427372 and the next field, custom_dialog, is 2131427395, so 22 numbers
	 * between them are skipped here.
	 */
	public static final int abc_action_bar_title_item = 2131427345;
	public static final int abc_action_bar_up_container = 2131427346;
	public static final int abc_action_menu_item_layout = 2131427347;
	public static final int abc_action_menu_layout = 2131427348;
	public static final int abc_action_mode_bar = 2131427349;
	public static final int abc_action_mode_close_item_material = 2131427350;
	public static final int abc_activity_chooser_view = 2131427351;
	public static final int abc_activity_chooser_view_list_item = 2131427352;
	public static final int abc_alert_dialog_button_bar_material = 2131427353;
	public static final int abc_alert_dialog_material = 2131427354;
	public static final int abc_alert_dialog_title_material = 2131427355;
	public static final int abc_cascading_menu_item_layout = 2131427356;
	public static final int abc_dialog_title_material = 2131427357;
	public static final int abc_expanded_menu_layout = 2131427358;
	public static final int abc_list_menu_item_checkbox = 2131427359;
	public static final int abc_list_menu_item_icon = 2131427360;
	public static final int abc_list_menu_item_layout = 2131427361;
	public static final int abc_list_menu_item_radio = 2131427362;
	public static final int abc_popup_menu_header_item_layout = 2131427363;
	public static final int abc_popup_menu_item_layout = 2131427364;
	public static final int abc_screen_content_include = 2131427365;
	public static final int abc_screen_simple = 2131427366;
	public static final int abc_screen_simple_overlay_action_mode = 2131427367;
	public static final int abc_screen_toolbar = 2131427368;
	public static final int abc_search_dropdown_item_icons_2line = 2131427369;
	public static final int abc_search_view = 2131427370;
	public static final int abc_select_dialog_material = 2131427371;
	public static final int abc_tooltip = 2131427372;
	public static final int custom_dialog = 2131427395;
	public static final int dialog_custom = 2131427414;
	public static final int dialog_full_screen = 2131427415;
	public static final int dialog_share_ios = 2131427424;
	public static final int dialog_share_kongzue = 2131427425;
	public static final int dialog_share_material = 2131427426;
	public static final int dialog_share_miui = 2131427427;
	public static final int dialog_wait = 2131427429;
	public static final int item_share_ios = 2131427470;
	public static final int item_share_kongzue = 2131427471;
	public static final int item_share_material = 2131427472;
	/**
	 * These nine fields run from 2131427522 to 2131427530 without a gap.
	 */
	public static final int notification_action = 2131427522;
	public static final int notification_action_tombstone = 2131427523;
	public static final int notification_ios = 2131427524;
	public static final int notification_kongzue = 2131427525;
	public static final int notification_material = 2131427526;
	public static final int notification_template_custom_big = 2131427527;
	public static final int notification_template_icon_group = 2131427528;
	public static final int notification_template_part_chronometer = 2131427529;
	public static final int notification_template_part_time = 2131427530;
	public static final int select_dialog_item_material = 2131427560;
	public static final int select_dialog_multichoice_material = 2131427561;
	public static final int select_dialog_singlechoice_material = 2131427562;
	public static final int support_simple_spinner_dropdown_item = 2131427563;

	/**
	 * With no initializer these finals are not constant variables. They cannot be used as switch
	 * case labels, and a reader gets the value held by this class at run time rather than a copy
	 * fixed when the reader was compiled. Javac requires each one to be assigned exactly once
	 * before the class finishes initializing, which the static block does.
	 */
	public static final int bottom_menu_ios;
	public static final int bottom_menu_kongzue;
	public static final int bottom_menu_material;
	public static final int bottom_menu_miui;
	public static final int dialog_select;
	public static final int dialog_select_ios;
	public static final int dialog_select_miui;
	public static final int item_bottom_menu_ios;
	public static final int item_bottom_menu_kongzue;
	public static final int item_bottom_menu_material;
	public static final int item_bottom_menu_miui;

	static {
		// These values fill gaps in the first group without colliding with it. For example,
		// 2131427386 to 2131427389 lie between abc_tooltip (2131427372) and custom_dialog
		// (2131427395).
		bottom_menu_ios = 2131427386;
		bottom_menu_kongzue = 2131427387;
		bottom_menu_material = 2131427388;
		bottom_menu_miui = 2131427389;
		dialog_select = 2131427420;
		dialog_select_ios = 2131427421;
		dialog_select_miui = 2131427422;
		// 2131427438 to 2131427441 fall between dialog_wait (2131427429) and item_share_ios
		// (2131427470), again clear of every value above.
		item_bottom_menu_ios = 2131427438;
		item_bottom_menu_kongzue = 2131427439;
		item_bottom_menu_material = 2131427440;
		item_bottom_menu_miui = 2131427441;
	}
}
