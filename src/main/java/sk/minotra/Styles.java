/*
 * Shared colour values (0xRRGGBB) and flags read by the painting code, such as MenuObject. The
 * fields are static and non-final, so a change at run time affects every later paint.
 */
package sk.minotra;

/**
 * Class that has various styles for rendering various UI elements
 */
public class Styles
{
	// Header and footer properties
	public static int COLOR_BG_HEADER = 0xF47022;

	public static int COLOR_BG_FOOTER = 0xF47022;

	public static int COLOR_BG_CANVAS = 0xFFFFFF;

	public static int COLOR_TXT_HIGH = 0x000000;

	public static int COLOR_ZONE_BOUNDARY = 0x000000;

	public static int COLOR_MENU_BACK = 0x000000;

	// Menu Item properties -- color scheme
	public static int COLOR_MENU_bgColor = 0x333333;

	public static int COLOR_MENU_bgFocusedColor = 0xCCCCCC;

	public static int COLOR_MENU_foreColor = 0xFFFFFF;

	public static int COLOR_MENU_foreFocusedColor = 0x000000;

	// Header
	public static int HEADER_COLOR = 0x000000;

	public static int HEADER_BACK = 0xCCCCCC;

	// Menu
	public static int MENU_COLOR = 0xFFFFFF;

	/**
	 * MenuObject uses this both as the focused item's fill and as the unfocused item's text
	 * colour.
	 */
	public static int MENU_COLOR_HI = 0x000000;

	public static int MENU_BACK = 0x000000;

	/**
	 * MenuObject uses this as the text colour of a focused type-1 item.
	 */
	public static int MENU_BACK_HI = 0x257CFF;

	// For ODPMenu
	public static int ODP_COLOR = 0xFFFFFF;

	public static int ODP_COLOR_HI = 0x000000;

	public static int ODP_BACK = 0x000000;

	public static int ODP_BACK_HI = 0x257CFF;

	public static int BG_COLOR = 0x000000;

	/**
	 * When true, MenuObject does not fill the background of unfocused items, so the background
	 * image shows through.
	 */
	public static boolean BG_IMG_EXISTS = true;

	public static int LINE_COLOR = 0x20314B;

	/**
	 * When true, each type-1 item draws a LINE_COLOR separator 2 pixels above itself.
	 */
	public static boolean IS_LINE_REQ = true;

	public static boolean isCustomFont=false;

	public static int LeftPadding=3;


}
