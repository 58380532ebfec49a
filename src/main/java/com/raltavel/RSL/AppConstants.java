/*
 * Every field only re-exposes an id from the game's generated R class, so the RSL package reaches
 * the game's strings, layouts and views through these names alone; renaming or removing a resource
 * breaks compilation here.
 */
package com.raltavel.RSL;

import com.raltavel.armoredStrike.R;

/**
 * The app's constants that the framework and the online client use: string ids and formats
 * (MarketIds), dialog layouts (Layouts) and the ids of the views in them (MenuIds).
 */
public class AppConstants {

	/**
	 * Apart from the bug-report subject format, each value here is a string resource id that must
	 * be resolved through the Context before it is shown.
	 */
	public static class MarketIds {
		/**
		 * Subject of an automatic bug report: ^0 package, ^1 version code, ^2 OS version, ^3 user,
		 * ^4 report.
		 */
		public static final String bugReportUrl = "^0 v^1, OS v^2, user ^3: ^4";
		/**
		 * These two give the first-run question resources the shorter names questionTitle and
		 * questionText.
		 */
		public static final int questionTitle = R.string.first_run_question_title;
		public static final int questionText = R.string.first_run_question_text;
		public static final int set_user_message = R.string.set_user_message;
		public static final int name_already_taken_message = R.string.name_already_taken_message;
	}

	/**
	 * Each layout's name shares a prefix with one group in MenuIds: private_game_password_dialog
	 * with password_, broadcast_message_dialog with broadcast_, admin_control_dialog with admin_,
	 * set_user_dialog with set_user_, waiting_dialog with waiting_ and user_settings_dialog with
	 * user_settings_.
	 */
	public static class Layouts {
		public static final int private_game_password_dialog = R.layout.private_game_password_dialog;
		public static final int broadcast_message_dialog = R.layout.broadcast_message_dialog;
		public static final int admin_control_dialog = R.layout.admin_control_dialog;
		public static final int set_user_dialog = R.layout.set_user_dialog;
		public static final int waiting_dialog = R.layout.waiting_dialog;
		public static final int user_settings_dialog = R.layout.user_settings_dialog;
	}

	/**
	 * The ids are grouped by that shared prefix, one group per layout, and findViewById on a
	 * dialog built from one layout should use only its own group.
	 */
	public static class MenuIds {
		public static final int password_field = R.id.password_field;
		public static final int password_ok_button = R.id.password_ok_button;
		public static final int password_cancel_button = R.id.password_cancel_button;

		/**
		 * The broadcast group has one text field, four checkboxes and three buttons: send, cancel
		 * and stop notifying.
		 */
		public static final int broadcast_message_field = R.id.broadcast_message_field;
		public static final int broadcast_this_title_checkbox = R.id.broadcast_this_title_checkbox;
		public static final int broadcast_all_titles_checkbox = R.id.broadcast_all_titles_checkbox;
		public static final int broadcast_shutdown_notice_checkbox = R.id.broadcast_shutdown_notice_checkbox;
		public static final int broadcast_new_min_version_checkbox = R.id.broadcast_new_min_version_checkbox;
		public static final int broadcast_send_button = R.id.broadcast_send_button;
		public static final int broadcast_cancel_button = R.id.broadcast_cancel_button;
		public static final int broadcast_stop_notifying_button = R.id.broadcast_stop_notifying_button;

		/**
		 * The admin group pairs one user-name field with seven action buttons and a cancel button.
		 */
		public static final int admin_user_name_field = R.id.admin_user_name_field;
		public static final int admin_ban_button = R.id.admin_ban_button;
		public static final int admin_disconnect_button = R.id.admin_disconnect_button;
		public static final int admin_high_score_submissions_button = R.id.admin_high_score_submissions_button;
		public static final int admin_profile_button = R.id.admin_profile_button;
		public static final int admin_financials_summary_button = R.id.admin_financials_summary_button;
		public static final int admin_refresh_name_table_button = R.id.admin_refresh_name_table_button;
		public static final int admin_hash_button = R.id.admin_hash_button;
		public static final int admin_cancel_button = R.id.admin_cancel_button;

		/**
		 * The set-user group holds a header text whose content the set_user_message and
		 * name_already_taken_message strings can fill.
		 */
		public static final int set_user_header_text = R.id.set_user_header_text;
		public static final int set_user_name_field = R.id.set_user_name_field;
		public static final int set_user_ok_button = R.id.set_user_ok_button;
		public static final int set_user_cancel_button = R.id.set_user_cancel_button;

		/**
		 * The waiting group shows a message and the player list, with start and cancel buttons.
		 */
		public static final int waiting_message = R.id.waiting_message;
		public static final int waiting_players = R.id.waiting_players;
		public static final int waiting_start_button = R.id.waiting_start_button;
		public static final int waiting_cancel_button = R.id.waiting_cancel_button;

		public static final int user_settings_header_text = R.id.user_settings_header_text;
		public static final int user_settings_friend_checkbox = R.id.user_settings_friend_checkbox;
		public static final int user_settings_mute_checkbox = R.id.user_settings_mute_checkbox;
		public static final int user_settings_ok_button = R.id.user_settings_ok_button;
		public static final int user_settings_cancel_button = R.id.user_settings_cancel_button;
		public static final int user_settings_admin_button = R.id.user_settings_admin_button;
	}
}
