package com.mireria;

/**
 * Holds only static nested constants, so it is never instantiated. Every field is a static final
 * int set from a literal, which makes it a compile-time constant. Java copies such values into
 * each class that reads them, so changing a number here only reaches callers once they are
 * recompiled too.
 */
public final class CleanerResources {
	/**
	 * Every value in this class is distinct, so each name maps to exactly one number. A copied
	 * value would make two names indistinguishable wherever the ints are compared. The constants
	 * can also serve as switch case labels, and there a duplicate value would not compile.
	 */
	public static final class CleanStrings {
		/**
		 * This one sits outside the clean_str_ run: it is 30 below its first value, 2131492997.
		 */
		public static final int bad_file = 2131492967;

		/**
		 * These two are listed apart from their neighbours, but their values still fall inside the
		 * clean_str_ run. Advice is 2131493016, between ad_cache at 2131493015 and
		 * ai_factory_games at 2131493017. App_name is 2131493018, before atlogis_map at
		 * 2131493019. Reordering these lines does not change their values.
		 */
		public static final int clean_str_advice = 2131493016;
		public static final int clean_str_app_name = 2131493018;

		/**
		 * The clean_str_ values run without gaps from 2131492997 here to 2131493202 on zhuoyigame:
		 * 2131493202 - 2131492997 + 1 = 206 values. They rise in plain character-code order of the
		 * names. Capitalised names such as this one come before all lower-case ones, so Youai
		 * (2131493013) precedes acer_inc (2131493014).
		 */
		public static final int clean_str_BigFans_Studio = 2131492997;

		public static final int clean_str_Cat_Studio = 2131492998;

		public static final int clean_str_Cootek = 2131492999;

		public static final int clean_str_Droid_Studio_Game = 2131493000;

		public static final int clean_str_Droidhen_Game = 2131493001;

		public static final int clean_str_GOMO_Go = 2131493002;

		public static final int clean_str_GameStar = 2131493003;

		public static final int clean_str_Handcent = 2131493004;

		public static final int clean_str_Kate = 2131493005;

		public static final int clean_str_PlayFlock_game = 2131493006;

		public static final int clean_str_Pokercity = 2131493007;

		public static final int clean_str_TweetCaster = 2131493008;

		public static final int clean_str_UC_game = 2131493009;

		public static final int clean_str_Video_Show = 2131493010;

		public static final int clean_str_Video_Show_thumbnails = 2131493011;

		public static final int clean_str_Vital_Games = 2131493012;

		public static final int clean_str_Youai = 2131493013;

		public static final int clean_str_acer_inc = 2131493014;

		public static final int clean_str_ad_cache = 2131493015;

		public static final int clean_str_ai_factory_games = 2131493017;

		public static final int clean_str_atlogis_map = 2131493019;

		public static final int clean_str_aura_game_cache = 2131493020;

		public static final int clean_str_avl = 2131493021;

		public static final int clean_str_bear_infested = 2131493022;

		public static final int clean_str_bf_game = 2131493023;

		public static final int clean_str_boyaa_game = 2131493024;

		public static final int clean_str_budge_Studios = 2131493025;

		public static final int clean_str_cache_junk = 2131493026;

		public static final int clean_str_cache_name = 2131493027;

		public static final int clean_str_camCard = 2131493028;

		public static final int clean_str_camel_games = 2131493029;

		public static final int clean_str_cat_Daddy_Games = 2131493030;

		public static final int clean_str_cat_studio_hk_game = 2131493031;

		public static final int clean_str_city_maps_togo = 2131493032;

		public static final int clean_str_clauncher_theme = 2131493033;

		/**
		 * Clean and cleanmaster are adjacent (2131493034, 2131493035) because "clean" sorts before
		 * "cleanmaster" as a prefix. Any name that extends another follows it directly in this
		 * run.
		 */
		public static final int clean_str_clean = 2131493034;

		public static final int clean_str_cleanmaster = 2131493035;

		public static final int clean_str_colopl = 2131493036;

		public static final int clean_str_com_pinger_textfree = 2131493037;

		public static final int clean_str_crossField = 2131493038;

		public static final int clean_str_cubicsparrow = 2131493039;

		public static final int clean_str_customscan_title = 2131493040;

		public static final int clean_str_cutt_company = 2131493041;

		public static final int clean_str_cyou = 2131493042;

		public static final int clean_str_daxin_residual = 2131493043;

		public static final int clean_str_debug_cache = 2131493044;

		public static final int clean_str_degoo_game_cache = 2131493045;

		public static final int clean_str_degoo_game_residual = 2131493046;

		public static final int clean_str_dena_co_ltd = 2131493047;

		public static final int clean_str_dou_guo = 2131493048;

		public static final int clean_str_draw_a_stickman = 2131493049;

		public static final int clean_str_eastmoney = 2131493050;

		public static final int clean_str_empty_folder = 2131493051;

		public static final int clean_str_es_file_explorer = 2131493052;

		public static final int clean_str_ezweather_widget = 2131493053;

		public static final int clean_str_factory_widgets = 2131493054;

		public static final int clean_str_fantasyland = 2131493055;

		public static final int clean_str_fc_nes_game = 2131493056;

		public static final int clean_str_felink = 2131493057;

		public static final int clean_str_fifa_residual = 2131493058;

		public static final int clean_str_fishing_joy = 2131493059;

		/**
		 * Fishing_joy_2 (2131493060) precedes fishingjoy3 (2131493062), with fishing_people
		 * between them. The underscore orders before lower-case letters, so all fishing_ names
		 * come ahead of fishingjoy3.
		 */
		public static final int clean_str_fishing_joy_2 = 2131493060;

		public static final int clean_str_fishing_people = 2131493061;

		public static final int clean_str_fishingjoy3 = 2131493062;

		public static final int clean_str_g5e_games = 2131493063;

		public static final int clean_str_g_gee_games = 2131493064;

		public static final int clean_str_game6677 = 2131493065;

		public static final int clean_str_game_cache = 2131493066;

		public static final int clean_str_gameloft_game_cache = 2131493067;

		public static final int clean_str_gaode_map = 2131493068;

		public static final int clean_str_glu_gwallet_residual = 2131493069;

		public static final int clean_str_go_Keyboard_Dev_Team = 2131493070;

		public static final int clean_str_go_sms = 2131493071;

		public static final int clean_str_greenleaf_translator = 2131493072;

		public static final int clean_str_greenlife_apps = 2131493073;

		public static final int clean_str_happyelements = 2131493074;

		public static final int clean_str_heroIron = 2131493075;

		public static final int clean_str_hero_craft = 2131493076;

		public static final int clean_str_herocraft_residual = 2131493077;

		public static final int clean_str_hi_dogs = 2131493078;

		public static final int clean_str_hi_kitties = 2131493079;

		public static final int clean_str_hilik_game_residual = 2131493080;

		public static final int clean_str_history_cache = 2131493081;

		public static final int clean_str_hot_school_game_residual = 2131493082;

		public static final int clean_str_iDOTOOLS = 2131493083;

		public static final int clean_str_icloud_zone_cache = 2131493084;

		public static final int clean_str_image_cache_name = 2131493085;

		public static final int clean_str_iu_game_residual = 2131493086;

		public static final int clean_str_joyce_game_residual = 2131493087;

		public static final int clean_str_joym_game = 2131493088;

		/**
		 * The junk_ forms here are separate values from their plain counterparts. For example,
		 * junk_dena_co_ltd is 2131493089 and dena_co_ltd is 2131493047, so the two names are never
		 * interchangeable.
		 */
		public static final int clean_str_junk_dena_co_ltd = 2131493089;

		public static final int clean_str_junk_greenlife_apps = 2131493090;

		public static final int clean_str_junk_hero_craft = 2131493091;

		public static final int clean_str_junk_play_scape = 2131493092;

		public static final int clean_str_junk_suffix = 2131493093;

		public static final int clean_str_keep = 2131493094;

		public static final int clean_str_king2_game = 2131493095;

		public static final int clean_str_kobobooks = 2131493096;

		public static final int clean_str_kof97 = 2131493097;

		public static final int clean_str_kongregate = 2131493098;

		public static final int clean_str_lakoo_game_residual = 2131493099;

		public static final int clean_str_launcher_91 = 2131493100;

		public static final int clean_str_liaapps = 2131493101;

		public static final int clean_str_linekong_game = 2131493102;

		public static final int clean_str_locojoy_game = 2131493103;

		public static final int clean_str_logFiles = 2131493104;

		public static final int clean_str_mafengwo_mobile = 2131493105;

		public static final int clean_str_magmic_game = 2131493106;

		public static final int clean_str_mantano_sas = 2131493107;

		public static final int clean_str_mapbarMap = 2131493108;

		public static final int clean_str_memory_boost = 2131493109;

		public static final int clean_str_mi_log_cache = 2131493110;

		public static final int clean_str_mismarcadores = 2131493111;

		public static final int clean_str_mobage_game = 2131493112;

		public static final int clean_str_mobisystems_residual_files = 2131493113;

		public static final int clean_str_mof_game = 2131493114;

		public static final int clean_str_mojang_ab = 2131493115;

		public static final int clean_str_mominis_residual = 2131493116;

		public static final int clean_str_moqikaka = 2131493117;

		public static final int clean_str_mynet_haber = 2131493118;

		public static final int clean_str_netease_game = 2131493119;

		public static final int clean_str_neutroncode = 2131493120;

		public static final int clean_str_northPark = 2131493121;

		public static final int clean_str_nuan_new = 2131493122;

		public static final int clean_str_obsolete_apks = 2131493123;

		public static final int clean_str_ojsar = 2131493124;

		public static final int clean_str_one_dict = 2131493125;

		public static final int clean_str_onemore_game = 2131493126;

		public static final int clean_str_onenineeight_game = 2131493127;

		public static final int clean_str_opera_browser = 2131493128;

		public static final int clean_str_orange_game = 2131493129;

		public static final int clean_str_peak_games = 2131493130;

		public static final int clean_str_photo_grid = 2131493131;

		public static final int clean_str_plant_vs_zombies = 2131493132;

		public static final int clean_str_play_crab_game_residual = 2131493133;

		public static final int clean_str_play_scape = 2131493134;

		public static final int clean_str_pocketgems = 2131493135;

		public static final int clean_str_pokercity_residual = 2131493136;

		public static final int clean_str_popcap = 2131493137;

		public static final int clean_str_qianxun = 2131493138;

		public static final int clean_str_qihoo_software = 2131493139;

		public static final int clean_str_qixiong_game_residual = 2131493140;

		public static final int clean_str_qq_game = 2131493141;

		public static final int clean_str_qq_game_residual = 2131493142;

		public static final int clean_str_record_overtime = 2131493143;

		public static final int clean_str_recruit_holdings = 2131493144;

		/**
		 * The name is spelled redisual, not residual. Since the field is referenced by name,
		 * respelling it changes every caller, while its value 2131493145 stays the same.
		 */
		public static final int clean_str_redisual_junk_files = 2131493145;

		public static final int clean_str_residual_360 = 2131493146;

		public static final int clean_str_residual_zdworks = 2131493147;

		public static final int clean_str_rocketmind_games = 2131493148;

		public static final int clean_str_royal_game_residual = 2131493149;

		public static final int clean_str_ru_kuchaknig = 2131493150;

		public static final int clean_str_runtastic = 2131493151;

		public static final int clean_str_scoompa = 2131493152;

		public static final int clean_str_sdg_game = 2131493153;

		public static final int clean_str_securax_ltd = 2131493154;

		public static final int clean_str_seeker_ggame = 2131493155;

		public static final int clean_str_sinyee_residual = 2131493156;

		public static final int clean_str_sixseven_game_cache = 2131493157;

		public static final int clean_str_smart_mobile_app = 2131493158;

		public static final int clean_str_smartstudy_Pinkfong = 2131493159;

		public static final int clean_str_smilegate_megaport = 2131493160;

		public static final int clean_str_soft_desktop = 2131493161;

		public static final int clean_str_sohunews = 2131493162;

		public static final int clean_str_soul_hunters_residual = 2131493163;

		public static final int clean_str_spil_games_residual = 2131493164;

		public static final int clean_str_spore_miracle_game_residual = 2131493165;

		public static final int clean_str_ssSDK = 2131493166;

		public static final int clean_str_starvision_cache = 2131493167;

		public static final int clean_str_stove_platform_cache = 2131493168;

		public static final int clean_str_superdream_info_company = 2131493169;

		public static final int clean_str_system_cache = 2131493170;

		public static final int clean_str_tap4fun_games = 2131493171;

		public static final int clean_str_telltale_games = 2131493172;

		public static final int clean_str_tempFiles = 2131493173;

		public static final int clean_str_tencent_game = 2131493174;

		public static final int clean_str_tencent_game_cache = 2131493175;

		public static final int clean_str_tencent_game_residual = 2131493176;

		public static final int clean_str_test_data_cache = 2131493177;

		public static final int clean_str_thumbnails_folder = 2131493178;

		public static final int clean_str_tiny_scanner_residual = 2131493179;

		public static final int clean_str_tjxm_game = 2131493180;

		public static final int clean_str_touchtao_game_residual = 2131493181;

		public static final int clean_str_township_residual = 2131493182;

		public static final int clean_str_trendmicro = 2131493183;

		public static final int clean_str_tuomi_game = 2131493184;

		public static final int clean_str_tuyoo_game_residual = 2131493185;

		public static final int clean_str_ubisoft_entertainment = 2131493186;

		public static final int clean_str_uninstall_app = 2131493187;

		public static final int clean_str_uninstalled_app = 2131493188;

		public static final int clean_str_unity_3d_folder = 2131493189;

		public static final int clean_str_useless_game_cache = 2131493190;

		public static final int clean_str_venus_photo_editor = 2131493191;

		public static final int clean_str_video_cache_name = 2131493192;

		public static final int clean_str_weckj_game_residual = 2131493193;

		public static final int clean_str_weplay_game_cache = 2131493194;

		public static final int clean_str_xun_lei = 2131493195;

		public static final int clean_str_xunfeishuru = 2131493196;

		public static final int clean_str_xung_Le = 2131493197;

		public static final int clean_str_yandex_navigator_residual = 2131493198;

		public static final int clean_str_yiya_education_residual = 2131493199;

		public static final int clean_str_yodawnla_game_cache = 2131493200;

		public static final int clean_str_zeptolab = 2131493201;

		/**
		 * This is the last value of the clean_str_ run. Adding a field after it does not move any
		 * existing number, since each value here is written out explicitly.
		 */
		public static final int clean_str_zhuoyigame = 2131493202;

		/**
		 * This is 185 above the end of the clean_str_ run (2131493387 - 2131493202). Nothing in
		 * this class uses the numbers between the two.
		 */
		public static final int status_bar_notification_info_overflow = 2131493387;
	}
}
