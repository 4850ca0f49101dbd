/*
 * Builds and drives the game's menu screens, reacting in onCommand to each event by the sender's
 * tag id and then the event code. The constructor loads the text bundle, the four menu entries and
 * both bitmap fonts, and shows a ScreenManager whose root screen has tag 0. Code 21 from the root
 * builds the main menu screen (1) with a list, a scroll bar and instruction and quit buttons.
 * Those buttons open the instructions screen (39) and the quit dialog (30). Choosing a list entry
 * hands its image path to the IntroCanvas loader, which runs on a new thread. Images live in
 * static fields loaded on first use, so later screens and instances reuse them.
 */
package sk.minotra;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.KeyNavElement;
import sk.minotra.ui.MenuList;
import sk.minotra.ui.Rect;
import sk.minotra.ui.ScreenManager;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ScrollBar;
import sk.minotra.ui.render.ColorRenderer;
import sk.minotra.ui.render.DefaultRenderer;
import sk.minotra.ui.render.Style;
import sk.minotra.ui.event.Command2;
import sk.minotra.ui.event.EventSender;
import sk.minotra.ui.text.BitmapFont;
import sk.minotra.ui.text.TextBuilder;
import sk.minotra.ui.text.TextBundle;

public final class ScreenController implements Command2 {
    /**
     * Menu entries in list order; the list's focused index picks the entry whose path is loaded.
     */
    private MenuItem[] items;
    private Piglet midlet = null;
    private ScreenManager display = null;
    /**
     * Supplies the menu labels (ids 100 to 103), the instructions text (39) and the quit prompt
     * (30).
     */
    private TextBundle bundle;
    /**
     * Shown and run on its own thread when a list entry is chosen.
     */
    private IntroCanvas loader = null;
    private static String font1ImagePath;
    private static String font2ImagePath;
    /**
     * Font sheets are loaded once and kept across instances, while each constructor rebuilds the
     * BitmapFonts from them.
     */
    private static Image font1Image;
    private static Image font2Image;
    private static Image topImage;
    private static Image backImage;
    private static Image bottomImage;
    private static Image instrImage;
    private static Image quitImage;
    private static Image backButtonImage;
    private static Image dialogImage;
    private static Image yesImage;
    private static Image noImage;
    private static Image scrollbarImage;
    private static Image scrollImage;
    /**
     * Frame sprites for the dialog background and the yes and no buttons, cut once on the first
     * quit dialog.
     */
    private static Sprite dialogSprite;
    private static Sprite yesSprite;
    private static Sprite noSprite;
    private static BitmapFont font1;
    private static BitmapFont font2;
    /**
     * Glyph order shared by both fonts; charWidths holds the width of each glyph at the same
     * index.
     */
    private static char[] charSet;
    private static short[] charWidths;
    /**
     * Set by code 13 from the main list. The next event from the main screen syncs scroll bar 8 to
     * the list's offset and clears it.
     */
    private boolean awaitingList = false;

    public ScreenController(final Piglet midlet) {
        this.midlet = midlet;
        // The bundle must be read before the items below, whose labels come from it.
        this.bundle = new TextBundle(midlet, "/g.csr");
        (this.display = new ScreenManager(new Style())).getRootScreen().setTagId(0);
        // Events from the root screen reach case 0 of onCommand.
        this.display.getRootScreen().setCommand(this);
        this.loader = new IntroCanvas(this);
        // An icon is null if its image fails to load. layoutItems reads the first one to choose
        // row heights.
        this.items = new MenuItem[] { new MenuItem(this.bundle.getString(100), "/0.png", loadImage("/sc0.png")), new MenuItem(this.bundle.getString(101), "/1.png", loadImage("/sc1.png")), new MenuItem(this.bundle.getString(102), "/2.png", loadImage("/sc2.png")), new MenuItem(this.bundle.getString(103), "/3.png", loadImage("/sc3.png")) };
        // The sheet is loaded only while the field is still null, so a second ScreenController
        // reuses it.
        if (ScreenController.font1Image == null) {
            ScreenController.font1Image = loadImage(ScreenController.font1ImagePath);
        }
        ScreenController.font1 = new BitmapFont(ScreenController.font1Image, ScreenController.charSet, ScreenController.charWidths, 0, 5);
        if (ScreenController.font2Image == null) {
            ScreenController.font2Image = loadImage(ScreenController.font2ImagePath);
        }
        ScreenController.font2 = new BitmapFont(ScreenController.font2Image, ScreenController.charSet, ScreenController.charWidths, 0, 5);
        // Shows the menu display at once; showMenu makes it current again later.
        LMVirtDispl.getDisplay(this.midlet).setCurrent(this.display);
    }

    public final void showMenu() {
        LMVirtDispl.getDisplay(this.midlet).setCurrent(this.display);
    }

    /**
     * Returns null instead of throwing when Image.createImage fails for any reason, such as a
     * missing resource. Lazy loaders then try again on their next null check.
     */
    private static Image loadImage(final String location) {
        Image image = null;
        try {
            image = Image.createImage(location);
        }
        catch (Throwable t) {}
        return image;
    }

    /**
     * Cuts an image into columns-by-rows equal frames, so a 60x40 sheet with 2 columns and 1 row
     * gives 30x40 frames. A null source, a zero count, or a size that Sprite rejects because the
     * frames don't fill it all give null.
     */
    private static Sprite createSprite(final Image source, final int columns, final int rows) {
        Sprite result = null;
        try {
            final int frameWidth = source.getWidth() / columns;
            final int frameHeight = source.getHeight() / rows;
            result = new Sprite(source, frameWidth, frameHeight);
        }
        catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Refills the main list with one row per menu entry and fits the scroll bar's range to how far
     * the rows overflow the list. The list's bounds must be set first, because row widths and the
     * overflow read them.
     */
    private void layoutItems(final MenuList list, final ScrollBar bar) {
        if (list.getFirstChild() != null) {
            // Clearing first keeps repeated layouts from stacking duplicate rows.
            list.clearItems();
        }
        for (int i = 0; i < this.items.length; ++i) {
            // Rows without icons are twice the font height plus 5, so a 10-high font gives 30.
            int rowHeight = 2 * (ScreenController.font1.getHeight() + 5);
            // Only the first entry decides whether icon heights are used. Each row then takes its
            // own icon's height plus 2, so 48 gives 50.
            if (this.items[0].icon != null) {
                rowHeight = this.items[i].icon.getHeight() + 2;
            }
            // Row tag ids run from 10001 upward, one per entry index, and each row spans the full
            // list width.
            list.addItem(this.items[i], new Rect(0, 0, list.getBounds().width, rowHeight), i + 10001, true, true);
        }
        list.focusFirst();
        int maxValue;
        // Overflow is the span from the first row's top to the last row's bottom, minus the list
        // height. Four 50-high rows in a 158-high list give 42. When nothing overflows, -1 is used
        // and the bar is disabled below.
        if ((maxValue = list.getLastChild().getBounds().getBottom() - list.getFirstChild().getBounds().y - list.getBounds().height) <= 0) {
            maxValue = -1;
        }
        bar.setMinValue(0);
        bar.setMaxValue(maxValue);
        // The bar starts at 0; its tag, set to 0 when it is built, must agree so that case 8
        // computes deltas from the right base.
        bar.setValue(0);
        bar.setEnabled(maxValue != -1);
        bar.layoutChildren();
    }

    @Override
    public final void onCommand(final EventSender event) {
        // Dispatches on the sender's tag id, then the event code; any pair without a handler
        // reaches a break and does nothing.
        switch (event.getSender().getTagId()) {
            case 0: {
                // Code 21 from the root screen builds the main menu screen, tag 1, and pushes it
                // over the root.
                if (event.getCode() == 21) {
                    final Style style;
                    (style = new Style()).setColor(7210);
                    final Screen screen;
                    (screen = new Screen(style, this.display.getRootScreen().getGraphics())).setTagId(1);
                    // The screen reports both kinds of command here, so its events reach case 1.
                    screen.setCommand(this);
                    screen.setAltCommand(this);
                    final DefaultRenderer topImageRenderer;
                    (topImageRenderer = new DefaultRenderer()).setFont(Font.getDefaultFont());
                    topImageRenderer.setForeground(-1);
                    topImageRenderer.setBackground(-1);
                    // top, bottom, instr and quit share topImageRenderer and carry their images as
                    // payloads.
                    final KeyNavElement top;
                    (top = new KeyNavElement(topImageRenderer, false)).setTagId(2);
                    if (ScreenController.topImage == null) {
                        ScreenController.topImage = loadImage("/top.png");
                    }
                    top.setPayload(ScreenController.topImage);
                    final KeyNavElement bottom;
                    (bottom = new KeyNavElement(topImageRenderer, false)).setTagId(3);
                    if (ScreenController.bottomImage == null) {
                        ScreenController.bottomImage = loadImage("/bottom.png");
                    }
                    bottom.setPayload(ScreenController.bottomImage);
                    final KeyNavElement instr;
                    (instr = new KeyNavElement(topImageRenderer, false)).setTagId(5);
                    if (ScreenController.instrImage == null) {
                        ScreenController.instrImage = loadImage("/fnInstr.png");
                    }
                    instr.setPayload(ScreenController.instrImage);
                    // Of these four elements, only the two buttons report back here, as tags 5 and
                    // 6.
                    instr.setCommand(this);
                    final KeyNavElement quit;
                    (quit = new KeyNavElement(topImageRenderer, false)).setTagId(6);
                    if (ScreenController.quitImage == null) {
                        ScreenController.quitImage = loadImage("/fnQuit.png");
                    }
                    quit.setPayload(ScreenController.quitImage);
                    quit.setCommand(this);
                    if (ScreenController.scrollImage == null) {
                        ScreenController.scrollImage = loadImage("/scroll.png");
                    }
                    // The scroll bar tiles sScrollbar.png as its track and draws scroll.png over
                    // it through pinRenderer.
                    final ImageRenderer pinRenderer;
                    (pinRenderer = new ImageRenderer()).setImage(ScreenController.scrollImage);
                    final TiledFillRenderer tiledBg = new TiledFillRenderer();
                    if (ScreenController.scrollbarImage == null) {
                        ScreenController.scrollbarImage = loadImage("/sScrollbar.png");
                    }
                    tiledBg.setTileImage(ScreenController.scrollbarImage);
                    tiledBg.setOverlay(pinRenderer);
                    final ScrollBar scroll;
                    (scroll = new ScrollBar(tiledBg, this.display.getRootScreen().getGraphics(), (short)0)).setTagId(8);
                    scroll.setDragging(true);
                    scroll.setCommand(this);
                    // The tag holds the last value applied to the list; case 8 scrolls the list by
                    // the change from it.
                    scroll.setTag(new Integer(0));
                    scroll.animateChildren(false);
                    // Rows are painted by ItemRenderer, with back.png tiled behind them and font2
                    // used for the focused row.
                    final ItemRenderer itemRenderer = new ItemRenderer();
                    if (ScreenController.backImage == null) {
                        ScreenController.backImage = loadImage("/back.png");
                    }
                    itemRenderer.setBackground(ScreenController.backImage);
                    itemRenderer.setFont(ScreenController.font1);
                    itemRenderer.setAltFont(ScreenController.font2);
                    final MenuList list;
                    (list = new MenuList(itemRenderer, this.display.getRootScreen().getGraphics())).setTagId(4);
                    list.animateChildren(true);
                    list.setCommand(this);
                    // Children are added before their bounds are set; the layout below finds them
                    // again by tag id.
                    screen.addChild(top);
                    screen.addChild(bottom);
                    screen.addChild(list);
                    screen.addChild(scroll);
                    screen.addChild(instr);
                    screen.addChild(quit);
                    // instr and quit become the screen's left and right buttons.
                    screen.setLeftButton(instr);
                    screen.setRightButton(quit);
                    screen.setBounds(new Rect(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight));
                    // The top bar sits at the top-left. The bottom bar and the instructions button
                    // sit on the bottom edge at the left, and the quit button sits at the
                    // bottom-right corner.
                    screen.findChildByTagId(2).setBounds(new Rect(0, 0, ScreenController.topImage.getWidth(), ScreenController.topImage.getHeight()));
                    screen.findChildByTagId(3).setBounds(new Rect(0, ScreenManager.screenHeight - ScreenController.bottomImage.getHeight(), ScreenController.bottomImage.getWidth(), ScreenController.bottomImage.getHeight()));
                    screen.findChildByTagId(5).setBounds(new Rect(0, ScreenManager.screenHeight - ScreenController.instrImage.getHeight(), ScreenController.instrImage.getWidth(), ScreenController.instrImage.getHeight()));
                    screen.findChildByTagId(6).setBounds(new Rect(ScreenManager.screenWidth - ScreenController.quitImage.getWidth(), ScreenManager.screenHeight - ScreenController.quitImage.getHeight(), ScreenController.quitImage.getWidth(), ScreenController.quitImage.getHeight()));
                    final int scrollBarWidth = ScreenController.scrollbarImage.getWidth();
                    // list area: between top and bottom bars, leaving room for the scroll bar
                    final Rect bounds = screen.getListener().copyBounds(screen);
                    // With a 176x208 screen rectangle, a 30-high top, a 20-high bottom and a
                    // 10-wide track, the list gets (0,30,166,158) and the bar gets
                    // (166,30,10,158).
                    bounds.width -= scrollBarWidth;
                    bounds.y += ScreenController.topImage.getHeight();
                    bounds.height -= ScreenController.bottomImage.getHeight() + ScreenController.topImage.getHeight();
                    screen.findChildByTagId(8).setBounds(new Rect(ScreenManager.screenWidth - scrollBarWidth, bounds.y, scrollBarWidth, bounds.height));
                    screen.findChildByTagId(4).setBounds(bounds);
                    // This runs after the list bounds are set, since row widths and the scroll
                    // range read them, and before the push, so the screen appears filled.
                    this.layoutItems(list, scroll);
                    this.display.pushScreen(screen);
                    return;
                }
                // For code 18 this returns when ScreenManager.isReady(); otherwise it reaches the
                // break, with the same outcome.
                if (event.getCode() == 18 && ScreenManager.isReady()) {
                    return;
                }
                break;
            }
            case 1: {
                // Any event from the main screen consumes the flag set by code 13 from the list.
                if (this.awaitingList) {
                    this.awaitingList = false;
                    final MenuList list = (MenuList)((Screen)event.getSender()).findChildByTagId(4);
                    final ScrollBar bar = (ScrollBar)((Screen)event.getSender()).findChildByTagId(8);
                    // This is how far the first row sits above the list top: list y 30 and first
                    // row y -20 give 50. A negative result is clamped to 0.
                    final int newValue = list.getBounds().y - list.getFirstChild().getBounds().y;
                    bar.setValue((newValue < 0) ? 0 : newValue);
                    // Storing the same value as the tag makes case 8's next delta start here, so
                    // the list is not moved twice for one scroll.
                    bar.setTag(new Integer((newValue < 0) ? 0 : newValue));
                    list.getParent().invalidate();
                    return;
                }
                break;
            }
            case 4: {
                if (event.getCode() == 13) {
                    this.awaitingList = true;
                    return;
                }
                // Code 0 from the list opens the focused entry. Its path goes to the loader before
                // the thread starts, and the loader canvas replaces the menu on screen.
                if (event.getCode() == 0) {
                    final MenuList list = (MenuList)this.display.findTaggedScreen(1).findChildByTagId(4);
                    this.loader.loadImage(this.items[list.getFocusedIndex()].path);
                    final Thread thread = new Thread(this.loader);
                    thread.start();
                    LMVirtDispl.getDisplay(this.midlet).setCurrent(this.loader);
                    return;
                }
                break;
            }
            case 5: {
                if (event.getCode() == 0) {
                    // Code 0 from the instructions button builds screen 39, filled with bundle
                    // text 39.
                    final String text = this.bundle.getString(39);
                    final Style style2;
                    (style2 = new Style()).setColor(1722368);
                    final Screen screen;
                    (screen = new Screen(style2, this.display.getRootScreen().getGraphics())).setTagId(39);
                    screen.setCommand(this);
                    // Both command kinds from this screen come back here, and code 7 reaches case
                    // 39.
                    screen.setAltCommand(this);
                    final DefaultRenderer imageRenderer = new DefaultRenderer();
                    final KeyNavElement top;
                    (top = new KeyNavElement(imageRenderer, false)).setTagId(2);
                    if (ScreenController.topImage == null) {
                        ScreenController.topImage = loadImage("/top.png");
                    }
                    top.setPayload(ScreenController.topImage);
                    final KeyNavElement bottom;
                    (bottom = new KeyNavElement(imageRenderer, false)).setTagId(3);
                    if (ScreenController.bottomImage == null) {
                        ScreenController.bottomImage = loadImage("/bottom.png");
                    }
                    bottom.setPayload(ScreenController.bottomImage);
                    // The back button, tag 7, pops this screen through case 7.
                    final KeyNavElement back;
                    (back = new KeyNavElement(imageRenderer, false)).setTagId(7);
                    if (ScreenController.backButtonImage == null) {
                        ScreenController.backButtonImage = loadImage("/fnBack.png");
                    }
                    back.setPayload(ScreenController.backButtonImage);
                    back.setCommand(this);
                    final KeyNavElement back2;
                    (back2 = new KeyNavElement(imageRenderer, false)).setTagId(13);
                    if (ScreenController.backButtonImage == null) {
                        ScreenController.backButtonImage = loadImage("/fnBack.png");
                    }
                    back2.setPayload(ScreenController.backButtonImage);
                    back2.setCommand(this);
                    if (ScreenController.scrollImage == null) {
                        ScreenController.scrollImage = loadImage("/scroll.png");
                    }
                    final ImageRenderer scrollRenderer;
                    (scrollRenderer = new ImageRenderer()).setImage(ScreenController.scrollImage);
                    final TiledFillRenderer tiledBg2 = new TiledFillRenderer();
                    if (ScreenController.scrollbarImage == null) {
                        ScreenController.scrollbarImage = loadImage("/sScrollbar.png");
                    }
                    tiledBg2.setTileImage(ScreenController.scrollbarImage);
                    tiledBg2.setOverlay(scrollRenderer);
                    final ScrollBar scrollBar;
                    (scrollBar = new ScrollBar(tiledBg2, this.display.getRootScreen().getGraphics(), (short)0)).setTagId(303);
                    scrollBar.setDragging(true);
                    scrollBar.setCommand(this);
                    scrollBar.setTag(new Integer(0));
                    scrollBar.animateChildren(false);
                    final ColorRenderer colorRenderer;
                    (colorRenderer = new ColorRenderer()).setColor(1722368);
                    final MenuList list;
                    (list = new MenuList(colorRenderer, this.display.getRootScreen().getGraphics())).setTagId(301);
                    list.setCommand(this);
                    list.animateChildren(false);
                    // The min and starting value are set now; the max waits until the text has
                    // been laid out.
                    scrollBar.setMinValue(0);
                    scrollBar.setValue(0);
                    screen.addChild(top);
                    screen.addChild(bottom);
                    screen.addChild(list);
                    screen.addChild(scrollBar);
                    screen.addChild(back);
                    screen.setLeftButton(back);
                    screen.setBounds(new Rect(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight));
                    screen.findChildByTagId(2).setBounds(new Rect(0, 0, ScreenController.topImage.getWidth(), ScreenController.topImage.getHeight()));
                    screen.findChildByTagId(3).setBounds(new Rect(0, ScreenManager.screenHeight - ScreenController.bottomImage.getHeight(), ScreenController.bottomImage.getWidth(), ScreenController.bottomImage.getHeight()));
                    // The back button sits at the bottom-left, sized from the quit button's image.
                    screen.findChildByTagId(7).setBounds(new Rect(0, ScreenManager.screenHeight - ScreenController.quitImage.getHeight(), ScreenController.quitImage.getWidth(), ScreenController.quitImage.getHeight()));
                    if (screen.findChildByTagId(13) != null) {
                        screen.findChildByTagId(13).setBounds(new Rect(0, ScreenManager.screenHeight - ScreenController.quitImage.getHeight(), ScreenController.quitImage.getWidth(), ScreenController.quitImage.getHeight()));
                    }
                    // This width comes from the scroll thumb image, not from the track image used
                    // on the main menu.
                    final int scrollBarWidth = ScreenController.scrollImage.getWidth();
                    // text area: inset horizontally, between top and bottom bars
                    final Rect bounds = screen.getListener().copyBounds(screen);
                    bounds.x += 10;
                    // On a 176-wide screen with a 10-wide thumb, the text spans x 10 to 156 and
                    // the bar spans 166 to 176. That leaves 10 pixels each side of the text.
                    bounds.width -= scrollBarWidth + 20;
                    bounds.y += ScreenController.topImage.getHeight();
                    bounds.height -= ScreenController.bottomImage.getHeight() + ScreenController.topImage.getHeight();
                    screen.findChildByTagId(303).setBounds(new Rect(ScreenManager.screenWidth - scrollBarWidth, bounds.y, scrollBarWidth, bounds.height));
                    screen.findChildByTagId(301).setBounds(bounds);
                    final TextBuilder formatter;
                    (formatter = new TextBuilder()).fillText(list, text, list.getBounds().width, 302);
                    int maxValue;
                    // Same overflow rule as layoutItems: -1 when the text fits, and the bar is
                    // then disabled.
                    if ((maxValue = list.getLastChild().getBounds().getBottom() - list.getFirstChild().getBounds().y - list.getBounds().height) <= 0) {
                        maxValue = -1;
                    }
                    scrollBar.setMaxValue(maxValue);
                    scrollBar.setEnabled(maxValue != -1);
                    scrollBar.layoutChildren();
                    this.display.pushScreen(screen);
                    return;
                }
                break;
            }
            case 6: {
                if (event.getCode() == 0) {
                    // Code 0 from the quit button builds the quit dialog, screen 30, around bundle
                    // text 30.
                    final String text = this.bundle.getString(30);
                    final Style backgroundSprite;
                    (backgroundSprite = new Style()).setColor(1722368);
                    if (ScreenController.dialogImage == null) {
                        ScreenController.dialogImage = loadImage("/sDialog.png");
                    }
                    if (ScreenController.dialogSprite == null) {
                        // The dialog background is a sprite of 3x3 frames; the yes and no buttons
                        // are sprites of 2x1 frames.
                        ScreenController.dialogSprite = createSprite(ScreenController.dialogImage, 3, 3);
                    }
                    backgroundSprite.setBackgroundSprite(ScreenController.dialogSprite);
                    final Screen dialog;
                    (dialog = new Screen(backgroundSprite, this.display.getRootScreen().getGraphics())).setTagId(30);
                    dialog.setCommand(this);
                    final ColorRenderer colorRenderer2;
                    (colorRenderer2 = new ColorRenderer()).setColor(1722368);
                    final MenuList textList;
                    (textList = new MenuList(colorRenderer2, this.display.getRootScreen().getGraphics(), false)).setTagId(21);
                    final SpriteRenderer spriteRenderer = new SpriteRenderer();
                    final KeyNavElement yes;
                    (yes = new KeyNavElement(spriteRenderer, true)).setTagId(23);
                    if (ScreenController.yesImage == null) {
                        ScreenController.yesImage = loadImage("/yes.png");
                    }
                    if (ScreenController.yesSprite == null) {
                        ScreenController.yesSprite = createSprite(ScreenController.yesImage, 2, 1);
                    }
                    yes.setPayload(ScreenController.yesSprite);
                    yes.setCommand(this);
                    final KeyNavElement no;
                    (no = new KeyNavElement(spriteRenderer, true)).setTagId(24);
                    if (ScreenController.noImage == null) {
                        ScreenController.noImage = loadImage("/no.png");
                    }
                    if (ScreenController.noSprite == null) {
                        ScreenController.noSprite = createSprite(ScreenController.noImage, 2, 1);
                    }
                    no.setPayload(ScreenController.noSprite);
                    no.setCommand(this);
                    dialog.addChild(textList);
                    dialog.addChild(yes);
                    dialog.addChild(no);
                    // First pass: full screen height with 5-pixel side margins, so the text is
                    // wrapped to the final width.
                    dialog.setBounds(new Rect(5, 0, ScreenManager.screenWidth - 10, ScreenManager.screenHeight));
                    final Rect inner = dialog.getListener().copyBounds(dialog);
                    final MenuList textElement = (MenuList) dialog.findChildByTagId(21);
                    final KeyNavElement yesElement = (KeyNavElement) dialog.findChildByTagId(23);
                    final KeyNavElement noElement = (KeyNavElement) dialog.findChildByTagId(24);
                    // The text takes the height of the dialog's inner rectangle, less the yes
                    // button's height and a 5-pixel gap.
                    textElement.setBounds(new Rect(inner.x, inner.y, inner.width, inner.height - ScreenController.yesImage.getHeight() - 5));
                    // The yes button sits 5 pixels in from the inner left edge and 5 pixels below
                    // the text.
                    yesElement.setBounds(new Rect(inner.x + 5, textElement.getBounds().getBottom() + 5, ScreenController.yesSprite.getWidth(), ScreenController.yesImage.getHeight()));
                    // The no button is right-aligned. A 176 screen, dialog x 5 and a 40-wide
                    // sprite give x 126, which is 5 pixels inside the dialog's right edge at 171.
                    noElement.setBounds(new Rect(ScreenManager.screenWidth - dialog.getBounds().x - ScreenController.noSprite.getWidth() - 5, textElement.getBounds().getBottom() + 5, ScreenController.noSprite.getWidth(), ScreenController.noImage.getHeight()));
                    final TextBuilder formatter;
                    (formatter = new TextBuilder()).fillText(textList, text, textList.getBounds().width, 22);
                    // shrink the dialog to its content and centre it vertically
                    final Rect outer = dialog.getBounds();
                    final Rect content = dialog.getListener().copyBounds(dialog);
                    final MenuList textList2 = (MenuList) dialog.findChildByTagId(21);
                    final KeyNavElement yesElement2 = (KeyNavElement) dialog.findChildByTagId(23);
                    final KeyNavElement noElement2 = (KeyNavElement) dialog.findChildByTagId(24);
                    // The text list's height shrinks to its rows' span, from the first row's top
                    // to the last row's bottom.
                    textList2.setBounds(new Rect(content.x, content.y, content.width, textList2.getLastChild().getBounds().getBottom() - textList2.getFirstChild().getBounds().y));
                    // Padding is the dialog height beyond its inner rectangle, kept when the
                    // dialog shrinks.
                    final int padding = dialog.getBounds().height - content.height;
                    final int dialogHeight = textList2.getBounds().height + 5 + yesElement2.getBounds().height + padding;
                    // Text 60, yes 20 and padding 16 give a height of 101, and on a 208-high
                    // screen y becomes (208 - 101) / 2 = 53.
                    dialog.setBounds(new Rect(outer.x, (ScreenManager.screenHeight - dialogHeight) / 2, outer.width, dialogHeight));
                    // The text list's bounds are edited in place and its rows scrolled by the same
                    // offset, so both move down with the dialog.
                    textList2.getBounds().y += (ScreenManager.screenHeight - dialogHeight) / 2;
                    textList2.scrollBy((ScreenManager.screenHeight - dialogHeight) / 2);
                    // The buttons sit side by side, 5 pixels under the moved text.
                    yesElement2.getBounds().y = textList2.getBounds().getBottom() + 5;
                    noElement2.getBounds().y = yesElement2.getBounds().y;
                    this.display.pushScreen(dialog);
                    return;
                }
                break;
            }
            case 7: {
                if (event.getCode() == 0) {
                    // Back pops whatever screen is on top.
                    this.display.popScreen();
                    return;
                }
                break;
            }
            case 8: {
                // Code 22 arrives while the bar is active. The list moves by the last value minus
                // the new one, so 0 then 30 gives scrollBy(-30).
                if (event.getCode() == 22 && event.getSender().isActive()) {
                    final int lastValue = ((Integer)event.getSender().getTag()).intValue();
                    final int newValue = ((ScrollBar)event.getSender()).getValue();
                    ((MenuList)event.getSender().getParent().findChildByTagId(4)).scrollBy(lastValue - newValue);
                    // Saving the new value keeps the next delta relative; invalidating the parent
                    // repaints the list and the bar together.
                    event.getSender().setTag(new Integer(newValue));
                    event.getSender().getParent().invalidate();
                    return;
                }
                break;
            }
            case 23: {
                if (event.getCode() == 0) {
                    // Yes acts only when the top screen is the quit dialog, and then ends the game
                    // through Xray.destroyGame.
                    switch (this.display.peekScreen().getTagId()) {
                        case 30: {
                            Xray.destroyGame();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                break;
            }
            case 24: {
                if (event.getCode() == 0) {
                    // No closes the quit dialog by popping it; on any other top screen it does
                    // nothing.
                    switch (this.display.peekScreen().getTagId()) {
                        case 30: {
                            this.display.popScreen();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                break;
            }
            case 39: {
                if (event.getCode() == 7) {
                    // Code 7 from the instructions screen sets the bar to the text's offset and
                    // saves that value as its tag. Case 303 can then take deltas against the value
                    // just set.
                    final MenuList list = (MenuList)((Screen)event.getSender()).findChildByTagId(301);
                    final ScrollBar bar = (ScrollBar)((Screen)event.getSender()).findChildByTagId(303);
                    final int newValue = list.getBounds().y - list.getFirstChild().getBounds().y;
                    bar.setValue((newValue < 0) ? 0 : newValue);
                    bar.setTag(new Integer(bar.getValue()));
                    list.getParent().invalidate();
                    return;
                }
                break;
            }
            case 303: {
                // Same delta scrolling as case 8, applied to the instructions list 301. The base
                // value comes from case 39 or from the last drag.
                if (event.getCode() == 22 && event.getSender().isActive()) {
                    final int lastValue = ((Integer)event.getSender().getTag()).intValue();
                    final int newValue = ((ScrollBar)event.getSender()).getValue();
                    ((MenuList)event.getSender().getParent().findChildByTagId(301)).scrollBy(lastValue - newValue);
                    event.getSender().setTag(new Integer(newValue));
                    event.getSender().getParent().invalidate();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    static {
        // Runs once when the class loads, before any constructor reads these fields.
        ScreenController.font1ImagePath = "/f1.png";
        ScreenController.font2ImagePath = "/f2.png";
        // Both fonts use these 44 glyphs: A to Z, then 0 to 9, then punctuation.
        charSet = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '!', '?', ':', '.', ',', '+', '-', '\'' };
        // Widths follow charSet order, so index 8, 'I', is 3 and index 12, 'M', is 12.
        charWidths = new short[44];
        ScreenController.charWidths[0] = 8;
        ScreenController.charWidths[1] = 8;
        ScreenController.charWidths[2] = 8;
        ScreenController.charWidths[3] = 8;
        ScreenController.charWidths[4] = 8;
        ScreenController.charWidths[5] = 7;
        ScreenController.charWidths[6] = 8;
        ScreenController.charWidths[7] = 8;
        ScreenController.charWidths[8] = 3;
        ScreenController.charWidths[9] = 8;
        ScreenController.charWidths[10] = 8;
        ScreenController.charWidths[11] = 3;
        ScreenController.charWidths[12] = 12;
        ScreenController.charWidths[13] = 8;
        ScreenController.charWidths[14] = 8;
        ScreenController.charWidths[15] = 8;
        ScreenController.charWidths[16] = 7;
        ScreenController.charWidths[17] = 8;
        ScreenController.charWidths[18] = 7;
        ScreenController.charWidths[19] = 8;
        ScreenController.charWidths[20] = 7;
        ScreenController.charWidths[21] = 8;
        ScreenController.charWidths[22] = 12;
        ScreenController.charWidths[23] = 8;
        ScreenController.charWidths[24] = 8;
        ScreenController.charWidths[25] = 7;
        ScreenController.charWidths[26] = 8;
        ScreenController.charWidths[27] = 3;
        ScreenController.charWidths[28] = 8;
        ScreenController.charWidths[29] = 8;
        ScreenController.charWidths[30] = 8;
        ScreenController.charWidths[31] = 8;
        ScreenController.charWidths[32] = 8;
        ScreenController.charWidths[33] = 8;
        ScreenController.charWidths[34] = 8;
        ScreenController.charWidths[35] = 7;
        ScreenController.charWidths[36] = 4;
        ScreenController.charWidths[37] = 8;
        ScreenController.charWidths[38] = 3;
        ScreenController.charWidths[39] = 4;
        ScreenController.charWidths[40] = 4;
        ScreenController.charWidths[41] = 7;
        ScreenController.charWidths[42] = 8;
        ScreenController.charWidths[43] = 3;
        new Random(System.currentTimeMillis());
    }
}
