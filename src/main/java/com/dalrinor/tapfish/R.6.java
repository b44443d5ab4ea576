package com.dalrinor.tapfish;

/**
 * Resource identifier constants.
 */
public final class R {

	/**
	 * Resource identifiers of drawables
	 */
	public static final class drawable {

		public static final int quest_button01 = 0x7f0203c4;
		public static final int quest_button02 = 0x7f0203c5;
		public static final int quest_cell_bg = 0x7f0203c6;
		public static final int quest_layout = 0x7f0203c7;
		public static final int quest_slider_glow = 0x7f0203c8;
		public static final int quest_tasklist_bg = 0x7f0203c9;
		public static final int quest_top = 0x7f0203ca;
		
		
		public static final int questiconbreedfish = 0x7f0203cb;
		public static final int questiconbreednew = 0x7f0203cc;
		public static final int questiconbreedspeedup = 0x7f0203cd;
		public static final int questiconbuyvirtualitem = 0x7f0203ce;
		public static final int questiconcleantank = 0x7f0203cf;
		public static final int questiconcompletetrophy = 0x7f0203d0;
		public static final int questicondailylogin = 0x7f0203d1;
		public static final int questiconfeedfish = 0x7f0203d2;
		public static final int questiconfind = 0x7f0203d3;
		public static final int questiconfishspeedup = 0x7f0203d4;
		public static final int questicongoal_completion = 0x7f0203d5;
		public static final int questicongrow_up = 0x7f0203d6;
		public static final int questiconlevelup = 0x7f0203d7;
		public static final int questiconlovefish = 0x7f0203d8;
		public static final int questiconsellvirtualitem = 0x7f0203d9;
		public static final int questicontankbuy = 0x7f0203da;
		public static final int questiconvisitneighbor = 0x7f0203db;
		
		
		public static final int question_bubble_icon = 0x7f0203dc;
		public static final int quests_tableview_bg = 0x7f0203dd;
		public static final int questsliderbubble = 0x7f0203de;
		public static final int red_ring_glow01 = 0x7f0203df;
		public static final int red_ring_glow02 = 0x7f0203e0;
		public static final int red_ring_glow03 = 0x7f0203e1;
		public static final int redbutton = 0x7f0203e2;
		public static final int release_tank_breed = 0x7f0203e3;
		public static final int remove_button_normal = 0x7f0203e4;
		public static final int remove_button_selected = 0x7f0203e5;
		public static final int rename_normal = 0x7f0203e6;
		public static final int renametankimage = 0x7f0203e7;
		public static final int returninghome_tap_fish = 0x7f0203e8;
		public static final int revive = 0x7f0203e9;
		public static final int revive_normal = 0x7f0203ea;
		public static final int revive_pressed = 0x7f0203eb;
		public static final int reward_attribute_bg = 0x7f0203ec;
		public static final int reward_box = 0x7f0203ed;
		public static final int reward_bucks = 0x7f0203ee;
		public static final int reward_bucks_anim = 0x7f0203ef;
		public static final int reward_coin = 0x7f0203f0;
		public static final int reward_coins = 0x7f0203f1;
		public static final int reward_event_points = 0x7f0203f2;
		public static final int reward_event_points_1 = 0x7f0203f3;
		public static final int reward_sonar = 0x7f0203f4;
		public static final int reward_xp = 0x7f0203f5;
		public static final int rewardcoinsstore = 0x7f0203f6;
		public static final int rewardtable_bg = 0x7f0203f7;
		public static final int rewardtableview_bg = 0x7f0203f8;
		public static final int right_box = 0x7f0203f9;
		public static final int rounded_textview = 0x7f0203fa;
		public static final int row_glow1 = 0x7f0203fb;
		public static final int row_glow2 = 0x7f0203fc;
		public static final int row_glow3 = 0x7f0203fd;

		public static final int sale = 0x7f0203fe;
		public static final int salebucks = 0x7f0203ff;
		public static final int salecoins = 0x7f020400;
		public static final int scrollbartrack = 0x7f020401;
		public static final int selected = 0x7f020402;

		public static final int sell = 0x7f020403;
		public static final int sell_glow = 0x7f020404;
		public static final int sell_normal = 0x7f020405;
		public static final int sell_pressed = 0x7f020406;

		public static final int setting_icon = 0x7f020407;
		public static final int setting_icon_largesize = 0x7f020408;
		public static final int setting_icon_selected_largesize = 0x7f020409;
		
		public static final int sffbutton01 = 0x7f02040a;
		public static final int sffbutton02 = 0x7f02040b;
		public static final int sfficon1 = 0x7f02040c;
		public static final int sfficon2 = 0x7f02040d;
		public static final int sffsale = 0x7f02040e;
		public static final int sffspin1 = 0x7f02040f;
		public static final int sffspin2 = 0x7f020410;
		public static final int sffwin1 = 0x7f020411;
		public static final int sffwin2 = 0x7f020412;
		public static final int ship2_1 = 0x7f020413;

		public static final int shower_all_disabled = 0x7f020414;
		public static final int shower_all_enabled = 0x7f020415;
		public static final int shower_disabled = 0x7f020416;
		public static final int shower_enabled = 0x7f020417;
		public static final int sidepanel = 0x7f020418;

		public static final int small_bubble = 0x7f020419;
		public static final int small_speech_bubble = 0x7f02041a;
		public static final int small_speech_bubble_01 = 0x7f02041b;
		public static final int small_speech_bubble_02 = 0x7f02041c;
		public static final int small_speech_bubble_03 = 0x7f02041d;
		public static final int small_speech_bubble_05 = 0x7f02041e;
		public static final int smiley = 0x7f02041f;
		public static final int smoke01 = 0x7f020420;
		public static final int smoke02 = 0x7f020421;
		public static final int smoke03 = 0x7f020422;
		public static final int smoke04 = 0x7f020423;
		public static final int smoke05 = 0x7f020424;
		public static final int smoke06 = 0x7f020425;
		public static final int smoke07 = 0x7f020426;
		public static final int smoke_particle = 0x7f020427;
		public static final int smoke_particle3 = 0x7f020428;
		public static final int smokebubble01 = 0x7f020429;
		public static final int smokebubble02 = 0x7f02042a;
		public static final int smokebubble03 = 0x7f02042b;
		public static final int smokebubble04 = 0x7f02042c;
		public static final int socialbackgroundimg = 0x7f02042d;

		public static final int soldout = 0x7f02042e;
		public static final int sonareffect1 = 0x7f02042f;
		public static final int sonareffect10 = 0x7f020430;
		public static final int sonareffect11 = 0x7f020431;
		public static final int sonareffect12 = 0x7f020432;
		public static final int sonareffect13 = 0x7f020433;
		public static final int sonareffect2 = 0x7f020434;
		public static final int sonareffect3 = 0x7f020435;
		public static final int sonareffect4 = 0x7f020436;
		public static final int sonareffect5 = 0x7f020437;
		public static final int sonareffect6 = 0x7f020438;
		public static final int sonareffect7 = 0x7f020439;
		public static final int sonareffect8 = 0x7f02043a;
		public static final int sonareffect9 = 0x7f02043b;
		public static final int sound0 = 0x7f02043c;
		public static final int sound1 = 0x7f02043d;
		public static final int speech_bubble = 0x7f02043e;
		public static final int speech_bubble_flip = 0x7f02043f;
		public static final int spin0 = 0x7f020440;
		public static final int spin1 = 0x7f020441;

		public static final int spin_to_win_graphic_ring = 0x7f020442;
		public static final int spin_to_win_lower_bar = 0x7f020443;
		public static final int spin_to_win_main_bg = 0x7f020444;
		public static final int spin_to_win_pop_up_bg = 0x7f020445;
		public static final int spin_to_win_pop_up_box = 0x7f020446;
		public static final int spin_to_win_pop_up_top = 0x7f020447;
		public static final int spin_to_win_side_bar = 0x7f020448;
		public static final int spin_to_win_side_bar_selected = 0x7f020449;
		public static final int spin_to_win_side_bg = 0x7f02044a;
		public static final int spin_to_win_side_box = 0x7f02044b;
		public static final int spin_to_win_side_top = 0x7f02044c;
		public static final int spin_win_star = 0x7f02044d;
		public static final int splash = 0x7f02044e;
		public static final int star = 0x7f02044f;
		public static final int start = 0x7f020450;
		public static final int status_bar = 0x7f020451;
		public static final int status_bar25 = 0x7f020452;
		public static final int status_bar50 = 0x7f020453;
		public static final int status_bar75 = 0x7f020454;
		public static final int status_bar_bg_highlighted = 0x7f020455;

		public static final int store = 0x7f020456;
		public static final int store_normal = 0x7f020457;
		public static final int store_pressed = 0x7f020458;
		public static final int store_slider = 0x7f020459;
		public static final int submarine = 0x7f02045a;
		public static final int submarinespeechbubble = 0x7f02045b;
		public static final int submarinespeechbubble_1 = 0x7f02045c;
		public static final int submarinespeechbubble_2 = 0x7f02045d;
		public static final int supersubmarine1 = 0x7f02045e;
		public static final int supersubmarine10 = 0x7f02045f;
		public static final int supersubmarine11 = 0x7f020460;
		public static final int supersubmarine2 = 0x7f020461;
		public static final int supersubmarine3 = 0x7f020462;
		public static final int supersubmarine4 = 0x7f020463;
		public static final int supersubmarine5 = 0x7f020464;
		public static final int supersubmarine6 = 0x7f020465;
		public static final int supersubmarine7 = 0x7f020466;
		public static final int supersubmarine8 = 0x7f020467;
		public static final int supersubmarine9 = 0x7f020468;
		public static final int supersubmarineselected = 0x7f020469;
		public static final int superuser = 0x7f02046a;
		public static final int tableheader_bg = 0x7f02046b;

		public static final int tank_button_dark_blue = 0x7f02046c;
		public static final int tank_button_dark_red = 0x7f02046d;
		public static final int tank_normal = 0x7f02046e;
		public static final int tank_pressed = 0x7f02046f;
		public static final int tankcountimage = 0x7f020470;
		public static final int tanknamebackground = 0x7f020471;
		public static final int tanknamebar = 0x7f020472;
		public static final int tanknamebarpressed = 0x7f020473;
		public static final int tap_fish_logo_titlted = 0x7f020474;
		public static final int tap_fish_promo = 0x7f020475;

		public static final int tappingfinger01 = 0x7f020476;
		public static final int tappingfinger02 = 0x7f020477;
		public static final int tappingfinger03 = 0x7f020478;
		public static final int tappingfinger04 = 0x7f020479;
		public static final int tappingfinger05 = 0x7f02047a;
		public static final int tbackground = 0x7f02047b;
		public static final int tbox = 0x7f02047c;
		public static final int tbox_bucks = 0x7f02047d;
		public static final int tbox_coins = 0x7f02047e;
		public static final int tbox_empty = 0x7f02047f;

		public static final int tbox_star_xp = 0x7f020480;
		public static final int temp_placeholder = 0x7f020481;
		public static final int tf_btn_disable = 0x7f020482;
		public static final int tf_btn_normal = 0x7f020483;
		public static final int tf_collection_item_crate = 0x7f020484;
		public static final int tf_newspinner_bar = 0x7f020485;
		public static final int tf_newspinner_down = 0x7f020486;
		public static final int tf_newspinner_slider = 0x7f020487;
		public static final int tf_newspinner_up = 0x7f020488;
		public static final int tf_spin_to_win_heading = 0x7f020489;
		public static final int tf_spinner_button = 0x7f02048a;
		public static final int tf_spinner_button_selected = 0x7f02048b;
		public static final int tf_spinner_thumb_box = 0x7f02048c;
		public static final int tf_tank_icon = 0x7f02048d;
		public static final int tf_tank_icon_largesize = 0x7f02048e;
		public static final int tf_tank_icon_selected = 0x7f02048f;
		public static final int tf_tank_icon_selected_largesize = 0x7f020490;
		public static final int tfslider_bubble_down_arrow = 0x7f020491;
		public static final int tfslider_bubble_up_arrow = 0x7f020492;
		public static final int tfslider_clean = 0x7f020493;
		public static final int tfslider_clean_largesize = 0x7f020494;
		public static final int tfslider_clean_selected = 0x7f020495;
		public static final int tfslider_clean_selected_largesize = 0x7f020496;
		public static final int tfslider_egg = 0x7f020497;
		public static final int tfslider_egg_largesize = 0x7f020498;
		public static final int tfslider_egg_selected = 0x7f020499;
		public static final int tfslider_egg_selected_largesize = 0x7f02049a;
		public static final int tfslider_food = 0x7f02049b;
		public static final int tfslider_food_largesize = 0x7f02049c;
		public static final int tfslider_food_selected = 0x7f02049d;
		public static final int tfslider_food_selected_largesize = 0x7f02049e;
		public static final int tfslider_love = 0x7f02049f;
		public static final int tfslider_love_largesize = 0x7f0204a0;
		public static final int tfslider_love_selected = 0x7f0204a1;
		public static final int tfslider_love_selected_largesize = 0x7f0204a2;
		public static final int tfslider_pointer = 0x7f0204a3;
		public static final int tfslider_pointer_largesize = 0x7f0204a4;
		public static final int tfslider_pointer_selected = 0x7f0204a5;
		public static final int tfslider_pointer_selected_largesize = 0x7f0204a6;
		public static final int timer01 = 0x7f0204a7;
		public static final int timer2 = 0x7f0204a8;
		public static final int titlebar_dark02 = 0x7f0204a9;

		public static final int tool_down = 0x7f0204aa;
		public static final int tool_glow01 = 0x7f0204ab;
		public static final int tool_glow02 = 0x7f0204ac;
		public static final int tool_glow03 = 0x7f0204ad;
		public static final int tool_up = 0x7f0204ae;
		public static final int top_arrow = 0x7f0204af;
		public static final int toparrow_left = 0x7f0204b0;
		public static final int toparrow_right = 0x7f0204b1;
		public static final int toppanel = 0x7f0204b2;
		public static final int toppanel_coins = 0x7f0204b3;
		public static final int toppanel_fishbucks = 0x7f0204b4;
		public static final int toppanel_largesize = 0x7f0204b5;
		public static final int toppanel_musicoff = 0x7f0204b6;
		public static final int toppanel_musicon = 0x7f0204b7;
		public static final int toppanel_progressbarbackground = 0x7f0204b8;

		public static final int toppanel_progressbarbackgroundlargesize = 0x7f0204b9;
		public static final int toppanel_star = 0x7f0204ba;
		public static final int toppanel_star_largesize = 0x7f0204bb;
		public static final int toppanel_tankname_bg = 0x7f0204bc;
		public static final int toppanel_tankname_bg_largesize = 0x7f0204bd;
		public static final int toppanelbuckselected = 0x7f0204be;
		public static final int toppanelbuckselected_largesize = 0x7f0204bf;
		public static final int toppanelbucksnormal = 0x7f0204c0;
		public static final int toppanelbucksnormal_largesize = 0x7f0204c1;
		public static final int toppanelcoinnorma = 0x7f0204c2;
		public static final int toppanelcoinnorma_largesize = 0x7f0204c3;
		public static final int toppanelcoinnormal = 0x7f0204c4;
		public static final int toppanelcoinselected = 0x7f0204c5;
		public static final int toppanelcoinselected_largesize = 0x7f0204c6;
		public static final int toptaneltopbar_gray = 0x7f0204c7;
		public static final int training_event_leaderboard_bg = 0x7f0204c8;
		public static final int trainingevent3_star = 0x7f0204c9;
		public static final int trainingevent_bg = 0x7f0204ca;
		public static final int trainingevent_filler_bar = 0x7f0204cb;
		public static final int trainingevent_heading = 0x7f0204cc;
		public static final int trainingevent_lighting_tank_heading = 0x7f0204cd;
		public static final int trainingevent_main_bg = 0x7f0204ce;
		public static final int trainingevent_new_tank = 0x7f0204cf;
		public static final int trainingevent_new_tank_selected = 0x7f0204d0;
		public static final int trainingevent_notification_red = 0x7f0204d1;
		public static final int trainingevent_notification_red_largesize = 0x7f0204d2;
		public static final int trainingevent_pop_up = 0x7f0204d3;
		public static final int trainingevent_popup = 0x7f0204d4;
		public static final int trainingevent_shake = 0x7f0204d5;
		public static final int trainingevent_side_bar_box = 0x7f0204d6;
		public static final int trainingevent_side_bar_line = 0x7f0204d7;
		public static final int trainingevent_side_bar_lower_arrow = 0x7f0204d8;
		public static final int trainingevent_side_bar_top_arrow = 0x7f0204d9;
		public static final int trainingevent_side_panel_bar = 0x7f0204da;
		public static final int trainingevent_side_panel_bar_selected = 0x7f0204db;
		public static final int trainingevent_side_panel_bg = 0x7f0204dc;
		public static final int trainingevent_star = 0x7f0204dd;
		public static final int trainingevent_swipe = 0x7f0204de;
		public static final int trainingevent_t_info_popup = 0x7f0204df;
		public static final int trainingevent_tank_breed = 0x7f0204e0;
		public static final int trainingevent_tank_icon = 0x7f0204e1;
		public static final int trainingevent_tank_tutorial = 0x7f0204e2;
		public static final int trainingevent_top_bar = 0x7f0204e3;
		public static final int trainingevent_top_button = 0x7f0204e4;
		public static final int trainingevent_top_button_selected = 0x7f0204e5;
		public static final int trainingevent_train_free = 0x7f0204e6;
		public static final int trainingevent_train_pro = 0x7f0204e7;
		public static final int trainingevent_trainable_fish_area = 0x7f0204e8;
		public static final int transparent6 = 0x7f0204e9;
		public static final int transparent_layer = 0x7f0204ea;
		public static final int treasure_box = 0x7f0204eb;
		public static final int treasure_text_bg = 0x7f0204ec;
		public static final int trophy0 = 0x7f0204ed;
		public static final int trophy1 = 0x7f0204ee;
		public static final int trophy_0 = 0x7f0204ef;
		public static final int trophy_1 = 0x7f0204f0;
		public static final int trophy_button01 = 0x7f0204f1;
		public static final int trophy_button02 = 0x7f0204f2;
		public static final int trophy_sc_shot_glow01 = 0x7f0204f3;
		public static final int trophy_sc_shot_glow02 = 0x7f0204f4;
		public static final int trophy_sc_shot_glow03 = 0x7f0204f5;
		public static final int trophy_screenshot = 0x7f0204f6;
		public static final int try_again_btn = 0x7f0204f7;

		public static final int tutorial_breed_greyed_out = 0x7f0204f8;
		public static final int tutorial_bubble = 0x7f0204f9;
		public static final int tutorial_bubble_flipped = 0x7f0204fa;
		public static final int tutorial_button = 0x7f0204fb;
		public static final int tutorial_button_outer_glow = 0x7f0204fc;
		public static final int tutorial_button_selected = 0x7f0204fd;
		public static final int tutorial_buy_green_snapper = 0x7f0204fe;
		public static final int tutorial_buy_starter_fish = 0x7f0204ff;
		public static final int tutorial_fish = 0x7f020500;
		public static final int tutorial_fish_flipped = 0x7f020501;
		public static final int tutorial_fish_flipped_half = 0x7f020502;
		public static final int tutorial_hide_panel_greyed_out = 0x7f020503;
		public static final int tutorial_menu_greyed_out = 0x7f020504;
		public static final int tutorial_overlay = 0x7f020505;
		public static final int tutorial_tank_greyed_out = 0x7f020506;
		public static final int tutorial_tools_bg_greyed_out = 0x7f020507;
		public static final int tutorial_tools_fg_greyed_out = 0x7f020508;
		public static final int tutorial_top_panel_greyed_out = 0x7f020509;

		public static final int tutorial_training_bar = 0x7f02050a;
		public static final int tutorial_training_bg = 0x7f02050b;
		public static final int uparrow = 0x7f02050c;
		public static final int uparrow_breed = 0x7f02050d;
		public static final int uparrow_disabled = 0x7f02050e;
		public static final int vipressed1 = 0x7f02050f;
		public static final int vipressed2 = 0x7f020510;
		public static final int virtual_row_background = 0x7f020511;
		public static final int visitingneighbor_tap_fish = 0x7f020512;
		public static final int wallpaper = 0x7f020513;
		public static final int wallpaper_icon_normal = 0x7f020514;
		public static final int wallpaper_icon_selected = 0x7f020515;
		public static final int wateranimaion01 = 0x7f020516;
		public static final int wateranimaion02 = 0x7f020517;
		public static final int wateranimaion03 = 0x7f020518;
		public static final int wateranimaion04 = 0x7f020519;
		public static final int wateranimaion05 = 0x7f02051a;
		public static final int wateranimaion06 = 0x7f02051b;
		public static final int wateranimaion07 = 0x7f02051c;
		public static final int wateranimaion08 = 0x7f02051d;
		public static final int wateranimaion09 = 0x7f02051e;
		public static final int wateranimaion10 = 0x7f02051f;
		public static final int white1 = 0x7f020520;
		public static final int white_glow01 = 0x7f020521;
		public static final int white_glow02 = 0x7f020522;
		public static final int white_glow03 = 0x7f020523;
		public static final int widget_icon_normal = 0x7f020524;
		public static final int widget_icon_selected = 0x7f020525;
		public static final int widgetbg = 0x7f020526;
		public static final int wodden_box_01 = 0x7f020527;
		public static final int wodden_box_02 = 0x7f020528;
		public static final int wodden_box_03 = 0x7f020529;
		public static final int wodden_box_04 = 0x7f02052a;
		public static final int wodden_box_05 = 0x7f02052b;
		public static final int wodden_box_06 = 0x7f02052c;
		public static final int wodden_box_07 = 0x7f02052d;
		public static final int wodden_box_08 = 0x7f02052e;
		public static final int wodden_box_09 = 0x7f02052f;
		public static final int wodden_box_10 = 0x7f020530;
		public static final int wodden_box_11 = 0x7f020531;
		public static final int wodden_box_12 = 0x7f020532;
		public static final int wodden_box_closed = 0x7f020533;
		public static final int wodden_box_opened = 0x7f020534;
		public static final int xp_star = 0x7f020535;
		public static final int your_rank = 0x7f020536;
		public static final int your_stats = 0x7f020537;
		public static final int z_fish_popup = 0x7f020538;
		public static final int zone_medium_bubble_01 = 0x7f020539;
		public static final int zone_medium_bubble_03 = 0x7f02053a;
		public static final int zone_medium_bubble_05 = 0x7f02053b;
	}
	
	
	/**
	 * Resource identifiers of colors
	 */
	public static final class color {
		public static final int brownColor = 0x7f090003;
		public static final int greenColor = 0x7f090001;
		public static final int lightGreenColor = 0x7f090004;			
		public static final int redColor = 0x7f090000;
		public static final int yellowColor = 0x7f090002;
	}

	/**
	 * Resource identifiers of anim
	 */
	
	public static final class anim{

		public static final int bubble_appearing = 0x7f040000;
		public static final int bubble_fade = 0x7f040001;
		public static final int confette = 0x7f040002;
		public static final int cycle = 0x7f040003;
		public static final int fade = 0x7f040004;
		public static final int fade_tutorial = 0x7f040005;
		public static final int fadein = 0x7f040006;
		public static final int fadelayout = 0x7f040007;
		public static final int fadeout = 0x7f040008;
		public static final int finger_animation = 0x7f040009;
		public static final int fish_tutorial_dialog_animation = 0x7f04000a;
		public static final int fish_tutorial_dialog_animation_flipped = 0x7f04000b;
		public static final int glowbutton = 0x7f04000c;
		public static final int layout_fadein_animation = 0x7f04000d;
		public static final int move_in = 0x7f04000e;
		public static final int move_out = 0x7f04000f;
		public static final int no_animation = 0x7f040010;
		public static final int popup_in = 0x7f040011;
		public static final int popup_out = 0x7f040012;
		public static final int rotate_heart = 0x7f040013;
		public static final int rotate_infinite = 0x7f040014;
		public static final int rotateanim = 0x7f040015;
		public static final int sfflights = 0x7f040016;
		public static final int sffrotation = 0x7f040017;
		public static final int shake = 0x7f040018;
		public static final int slide_out_left = 0x7f040019;
		public static final int slide_out_right = 0x7f04001a;
		public static final int swipe = 0x7f04001b;
		public static final int textrotate = 0x7f04001c;
	}

	
	/**
	 * Resource identifiers of attrs
	 */
	public static final class attr {
		
	}
	
	
}
