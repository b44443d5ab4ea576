package com.dalrinor.tapfish.common;

/**
 * The options of the game's menus and tool bar; getOption() is the text logged as the clicked
 * item.
 */
public enum MenuOptionsEnum {
	POINTER("pointer"), CLEAN("clean"), FOOD("food"), LOVE("love"), FISH_EGGS("fish_eggs"), BREED("breed"), STORE("store"),
	FISH_BUCKS("fish_bucks"), SELL("sell"), TROPHIES("trophies"), SPIN_TO_WIN("spin_to_win"), DAILY_SPIN("daily_spin"),
	SOCIAL("social"), ABOUT_TAP_FISH("about"), TAP_FISH_HELP("help"), CENTER_BANNER_GO_BUTTON(
			"center_banner_go_button");

	private final String option;

	private MenuOptionsEnum(String option) {
		this.option = option;
	}

	public String getOption() {
		return option;
	}
}
