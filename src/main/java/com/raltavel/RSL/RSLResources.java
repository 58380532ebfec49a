/*
 * Gives the RSL framework the game's resource ids through one class whose nested classes string,
 * drawable, layout and id mirror those of R, so a call site reads RSLResources.string.app_name
 * just as it would read R.string.app_name. Each field copies the id of the same-named R field and
 * adds nothing, so the ints are the values Android generated for the game's resources. Every
 * resource listed here must exist in the game's resources under that exact name, or this file
 * stops compiling. To give the framework a new resource, add it to the app and add a field of the
 * same name in the matching nested class here.
 */
package com.raltavel.RSL;

import com.raltavel.armoredStrike.R;

/**
 * The resource ids that the framework and the online client use, re-exported from the app's R.
 */
public final class RSLResources {
	/**
	 * Text ids. An entry ending in _TITLE comes with an entry of the same stem ending in _STRING,
	 * e.g. EMPTY_NAME_TITLE with EMPTY_NAME_STRING, so both halves of a message are named alike.
	 * The four request_review_ entries share one prefix in the same way.
	 */
	public static final class string {
		public static final int app_name = R.string.app_name;
		public static final int splash_window_loading = R.string.splash_window_loading;
		public static final int invalidChecksum = R.string.invalidChecksum;
		public static final int DEFAULT_ANNOUNCEMENT_TITLE = R.string.DEFAULT_ANNOUNCEMENT_TITLE;
		public static final int request_review_title = R.string.request_review_title;
		public static final int request_review_string = R.string.request_review_string;
		public static final int request_review_rate_it = R.string.request_review_rate_it;
		public static final int request_review_no_thanks = R.string.request_review_no_thanks;
		public static final int EMPTY_NAME_TITLE = R.string.EMPTY_NAME_TITLE;
		public static final int EMPTY_NAME_STRING = R.string.EMPTY_NAME_STRING;
		public static final int UNIQUE_NAMES_TITLE = R.string.UNIQUE_NAMES_TITLE;
		public static final int UNIQUE_NAMES_STRING = R.string.UNIQUE_NAMES_STRING;
		public static final int NOT_ENOUGH_PLAYERS_TITLE = R.string.NOT_ENOUGH_PLAYERS_TITLE;
		public static final int NOT_ENOUGH_PLAYERS_STRING = R.string.NOT_ENOUGH_PLAYERS_STRING;
		public static final int TOO_MANY_HUMAN_PLAYERS_TITLE = R.string.TOO_MANY_HUMAN_PLAYERS_TITLE;
		public static final int TOO_MANY_HUMAN_PLAYERS_STRING = R.string.TOO_MANY_HUMAN_PLAYERS_STRING;
		public static final int NEED_ONE_HUMAN_TITLE = R.string.NEED_ONE_HUMAN_TITLE;
		public static final int NEED_ONE_HUMAN_STRING = R.string.NEED_ONE_HUMAN_STRING;
		public static final int NEED_ONE_HUMAN_NETWORK_TITLE = R.string.NEED_ONE_HUMAN_NETWORK_TITLE;
		public static final int NEED_ONE_HUMAN_NETWORK_STRING = R.string.NEED_ONE_HUMAN_NETWORK_STRING;
		public static final int tutorial_string = R.string.tutorial_string;
		public static final int lobby_window_header_string = R.string.lobby_window_header_string;
		public static final int lobby_window_no_friends_saved_string = R.string.lobby_window_no_friends_saved_string;
		public static final int lobby_window_no_friends_in_game_string = R.string.lobby_window_no_friends_in_game_string;
		public static final int lobby_window_total_players_footer_string = R.string.lobby_window_total_players_footer_string;
		public static final int lobby_window_total_games_footer_string = R.string.lobby_window_total_games_footer_string;
		public static final int entering_game_lobby_message = R.string.entering_game_lobby_message;
		public static final int entering_match_message = R.string.entering_match_message;
		public static final int chat_window_header_string = R.string.chat_window_header_string;
		public static final int chat_message_string = R.string.chat_message_string;
		public static final int annoucement_message_string = R.string.annoucement_message_string;
		public static final int chat_player_name_string = R.string.chat_player_name_string;
		public static final int imcoming_toast_message = R.string.imcoming_toast_message;
		public static final int GAMES_IN_PROGRESS = R.string.GAMES_IN_PROGRESS;
		public static final int GAMES_LOOKING_FOR_PLAYERS = R.string.GAMES_LOOKING_FOR_PLAYERS;
		public static final int TOTAL_GAMES_PLAYED = R.string.TOTAL_GAMES_PLAYED;
	}

	/**
	 * The four splash_ ids are the bitmaps whose frame clips RSLScreenConst holds:
	 * splash_statue_shadow has eight 50x80 frames side by side, and splash_text has the plain and
	 * shiny text stacked. A change to one of these bitmaps' layouts must be matched by its clip
	 * there.
	 */
	public static final class drawable {
		public static final int splash_orb = R.drawable.splash_orb;
		public static final int splash_statue = R.drawable.splash_statue;
		public static final int splash_statue_shadow = R.drawable.splash_statue_shadow;
		public static final int splash_text = R.drawable.splash_text;
		public static final int chat_icon_strip = R.drawable.chat_icon_strip;
		public static final int think_icon_strip = R.drawable.think_icon_strip;
		public static final int yell_icon_strip = R.drawable.yell_icon_strip;
		public static final int whisper_icon_strip = R.drawable.whisper_icon_strip;
		public static final int previous_window_icon = R.drawable.previous_window_icon;
		public static final int friend_icon = R.drawable.friend_icon;
		public static final int mute_icon = R.drawable.mute_icon;
		public static final int connecting_icon = R.drawable.connecting_icon;
		public static final int spectating_icon = R.drawable.spectating_icon;
		public static final int playing_icon = R.drawable.playing_icon;
	}

	/**
	 * Each layout goes with the id entries that start with its own name, e.g. rsl_toast with
	 * rsl_toast_layout, rsl_toast_image and rsl_toast_text.
	 */
	public static final class layout {
		public static final int rsl_toast = R.layout.rsl_toast;
		public static final int rsl_credits = R.layout.rsl_credits;
		public static final int rsl_fb_post_dialog = R.layout.rsl_fb_post_dialog;
		public static final int rsl_report_bug = R.layout.rsl_report_bug;
	}

	/**
	 * Views inside the layouts above. A view renamed in a layout's XML must be renamed here too,
	 * because each field reads R.id under the same name and the build fails if that name is gone.
	 */
	public static final class id {
		public static final int rsl_toast_layout = R.id.rsl_toast_layout;
		public static final int rsl_toast_image = R.id.rsl_toast_image;
		public static final int rsl_toast_text = R.id.rsl_toast_text;
		public static final int rsl_credits_version = R.id.rsl_credits_version;
		public static final int rsl_credits_close = R.id.rsl_credits_close;
		public static final int rsl_fb_post_text = R.id.rsl_fb_post_text;
		public static final int rsl_fb_post_share = R.id.rsl_fb_post_share;
		public static final int rsl_fb_post_cancel = R.id.rsl_fb_post_cancel;
		public static final int rsl_report_bug_text = R.id.rsl_report_bug_text;
		public static final int rsl_report_bug_send = R.id.rsl_report_bug_send;
		public static final int rsl_report_bug_cancel = R.id.rsl_report_bug_cancel;
	}
}
