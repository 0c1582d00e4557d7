package com.km.textartlib;

/**
 * Intent extra keys of TextArtLibActivity, for both editors that start it. Where the two editors
 * name the same look in other words (back/done/tick icon), both names hold the same key.
 */
public class TextArtExtras {

    /** Result extra: absolute path of the saved PNG of the text. */
    public static final String EXTRA_TEXT_IMAGE_URL = "textimgurl";

    public static final String EXTRA_BACK_BUTTON = "back_button";
    public static final String EXTRA_BACK_ICON = EXTRA_BACK_BUTTON;
    public static final String EXTRA_DONE_BUTTON = "done_button";
    public static final String EXTRA_DONE_ICON = EXTRA_DONE_BUTTON;
    public static final String EXTRA_TICK_IMAGE = "tick_image";
    public static final String EXTRA_TICK_ICON = EXTRA_TICK_IMAGE;

    public static final String EXTRA_TOP_BAR = "top_bar";
    public static final String EXTRA_BOTTOM_BAR = "bottom_bar";
    public static final String EXTRA_TAB_BACKGROUND = "tab_background";
    public static final String EXTRA_TAB_SELECTED_BACKGROUND = "tab_selected_background";
    public static final String EXTRA_MAIN_BACKGROUND = "main_background";
    public static final String EXTRA_BACKGROUND_IMAGE = "background_image";
    public static final String EXTRA_INPUT_FIELD_BACKGROUND = "input_field_background";
    public static final String EXTRA_FONT_SIZE_BACKGROUND = "font_size_background";
    public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
    public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";

    public static final String EXTRA_SHOW_PATTERN_TAB = "show_pattern_tab";
    public static final String EXTRA_SHOW_SHADOW_TAB = "show_shadow_tab";
    public static final String EXTRA_SHOW_BACKGROUND_OPTION = "show_background_option";
    public static final String EXTRA_SHOW_COLOR_OPTION = "show_color_option";
    public static final String EXTRA_SET_DEFAULT_TEXT = "set_default_text";
    public static final String EXTRA_TEXTURE_ID = "texture_id";
    public static final String EXTRA_USE_TEXTURE = "use_texture";
}
