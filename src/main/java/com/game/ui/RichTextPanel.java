/*
 * Lays out and draws a panel of rich text. A string is split into lines, and each line into plain
 * text, item values computed by CardRules, colour changes and inline images; the panel is then
 * drawn in a window, inside a fixed image area, or as a list of selectable lines. One of the
 * setText methods must run before drawing: each clears the previous content, parses the string
 * into TextLayout objects, sizes the panel from them, and then opens or places a window according
 * to renderMode. onDraw walks the stored layouts every frame, while handleKeys moves the highlight
 * among the marked lines and closes the panel. All panels share one static text renderer, and
 * TextRenderer's colour is shared too, so colour changes made while drawing are put back
 * afterwards.
 */
package com.game.ui;

import app.game.MainGame;
import app.game.model.Settings;
import app.game.input.InputState;
import app.ui.Game;
import com.app.item.CardRules;
import com.app.item.Item;
import com.game.gfx.TintMatrix;
import com.game.text.TextRenderer;
import mr.engine.graphics.Graphics;

public final class RichTextPanel extends ViewElement
{
    /**
     * Holds at most 40 parsed lines, filled from index 0 upward; most loops over it stop at the
     * first null slot, and a 41st line would overrun the array in parseText.
     */
    TextLayout[] lines = new TextLayout[40];
    /**
     * Number of lines built by the last parse; computeSize multiplies it by twice paddingY to add
     * vertical padding for every line.
     */
    public int lineCount;
    /**
     * When set, onDraw fills the area of bounds before the text: with a horizontal gradient if
     * gradientColors is set, otherwise by drawing bounds itself.
     */
    public boolean shadowEnabled;
    public int[] gradientColors;
    /**
     * Passed with gradientColors to Graphics.setGradient as the positions of the gradient colours.
     */
    public float[] gradientStops;
    private byte alpha = 0;
    /**
     * Wrapping width set by the constructors: fifteen line heights of the shared font, or the
     * width of the image area.
     */
    public int wrapWidth;
    /**
     * Screen position of the text's top-left corner. It is recomputed by each setText method and
     * by setPosition2, and in mode 3 also every frame from bounds.
     */
    public int left;
    public int top;
    /**
     * Horizontal padding, added once on each side of the widest line.
     */
    public int paddingX = 2;
    /**
     * Vertical padding added above and below every line, both in computeSize and in the per-line y
     * step of onDraw.
     */
    public int paddingY = 1;
    /**
     * Size of the laid-out text including padding, computed by computeSize and used to size
     * windows and to centre lines.
     */
    public int contentWidth;
    public int contentHeight;
    public int scrollOffset;
    public int dimColor;
    /**
     * Fill colour of the highlight bar drawn behind the selected line in render mode 1.
     */
    public int textColor;
    /**
     * Chooses how the panel is placed: 0 and 2 use a window with a 3-pixel inset, 3 uses the fixed
     * bounds of an image, and any other value a list window whose text sits at the window origin.
     */
    public byte renderMode;
    /**
     * Created by the first constructor call and shared by every panel after that.
     */
    public static TextRenderer textFont;
    /**
     * Passed to WindowManager.createAt by setTextAt and setItemText in render mode 0.
     */
    public static int defaultMaxWidth = 20;
    /**
     * The value 3 centres each line horizontally and, in render mode 3, centres the whole block
     * vertically inside bounds.
     */
    public int alignment2;
    /**
     * Point given to setTextAt or setItemText: the top edge sits at anchorY2 and the text is
     * centred on anchorX2 before any window adjusts the position.
     */
    public int anchorX2;
    public int anchorY2;
    /**
     * Line indices of the lines marked with '@', in order, with -1 in unused slots. It is
     * allocated with 25 slots on the first '@' and reused by later parses.
     */
    public int[] selectorIndices;
    /**
     * Slot in selectorIndices that the keys move; handleKeys keeps selectedIndex2 equal to the
     * line index stored at this slot.
     */
    public int selectorCursor;
    /**
     * Number of '@' marks in the last parsed text; FIRE closes the panel only when the cursor is
     * on the last of them.
     */
    public int selectorCount;
    /**
     * Line index drawn with the highlight bar in render mode 1; parseText starts it at the first
     * selectable line.
     */
    private int selectedIndex2;
    /**
     * Handle of the WindowManager window, or -1 until one is created; mode 3 never creates one.
     */
    public int panelId;
    /**
     * Colour for the first line, or -1 to keep the renderer's current colour; setItemText sets it
     * from an equipment item's grade.
     */
    public int rarityColor;
    /**
     * Colour of the horizontal rule drawn for a '-' token.
     */
    public int separatorColor;
    public int extraOffset;
    /**
     * Item whose stats fill the value tags; when null, the tags read the unit of the current view.
     */
    public Item itemData;
    /**
     * Makes onDraw tint the first two lines with the configured glow; setItemText sets it from the
     * item's attributes.
     */
    public boolean isRare;


    /**
     * Builds a panel whose placement is chosen by mode, without setting bounds; it stays inactive
     * until a setText method runs.
     */
    public RichTextPanel(byte mode, int align)
    {
        this.panelId = -1;

        this.rarityColor = -1;
        this.separatorColor = 11182214;

        this.extraOffset = 0;
        this.itemData = null;

        this.isRare = false;

        // The 780 is replaced below, once the font exists, by fifteen font line heights.
        this.wrapWidth = 780;
        // The renderer is created only on the first construction and then shared by all panels.
        if (textFont == null) {
            textFont = new TextRenderer("PicFont.png", "PicFont.bin");
        }
        // Sets the renderer's shared colour, which affects every panel and not only this one.
        TextRenderer.setColor(12625026);
        this.wrapWidth = (textFont.getLineHeight() * 15);

        this.scrollOffset = 0;
        this.dimColor = 2139062143;
        this.textColor = 16777215;
        this.active = false;
        this.renderMode = mode;
        this.alignment2 = align;
    }

    /**
     * Builds a mode 3 panel whose area and wrapping width come from the bounds of the given image,
     * so the text is drawn inside that area and not in a window.
     */
    public RichTextPanel(int imageGroup, int imageIndex, int align)
    {
        this.panelId = -1;

        this.rarityColor = -1;
        this.separatorColor = 11182214;

        this.extraOffset = 0;
        this.itemData = null;

        this.isRare = false;
        // Copies the image's bounds into a new Rect, which setPosition2 and onDraw then move and
        // read.
        this.bounds = new Rect(ImageUtil.getBounds(imageGroup, imageIndex));
        if (textFont == null) {
            textFont = new TextRenderer("PicFont.png", "PicFont.bin");
        }
        TextRenderer.setColor(12625026);
        this.wrapWidth = this.bounds.getWidth();

        this.scrollOffset = 0;
        this.dimColor = 2139062143;
        this.textColor = 16777215;
        this.active = false;
        this.renderMode = 3;
        this.alignment2 = align;
    }

    // '|' ends a line, '@' marks a selectable line, '#...#' encloses a value, colour or image tag
    private void parseText(String text) {
        int selectorTotal = 0;
        int lineStart = 0;
        int lineEnd = 0;
        int lineIdx = 0;
        for (int charPos = 0; charPos < text.length(); charPos++) {
            if (text.charAt(charPos) == '@') {
                // Text before an '@' on its line is dropped. On the first line the start moves
                // past the '@'; on later lines it moves onto the '@', and the increment at the
                // line break then skips it.
                lineStart = lineIdx == 0 ? lineEnd + 1 : lineEnd;
                if (this.selectorIndices == null) {
                    // At most 25 selectable lines fit; a 26th '@' would overrun the array.
                    this.selectorIndices = new int[25];
                    for (int slot = 0; slot < 25; slot++) {
                        this.selectorIndices[slot] = -1;
                    }
                }
                this.selectorIndices[selectorTotal] = lineIdx;
                selectorTotal++;
            }
            // The last character also ends a line, so a string without any '|' still yields one
            // line.
            if ((text.charAt(charPos) == '|') || (charPos == text.length() - 1)) {
                // For lines after the first, lineStart points at the preceding '|', which this
                // step skips.
                if (lineIdx > 0) {
                    lineStart++;
                }
                // At the last character lineEnd is bumped so that the substring includes that
                // character.
                if (charPos == text.length() - 1) {
                    lineEnd++;
                }
                String line = text.substring(lineStart, lineEnd);
                // Each line gets fixed arrays: 40 tokens, 20 images and 30 colour slots. The code
                // below puts a token index in xs and a colour in ys at the same slot, with -1
                // meaning unused, and spacing counts the slots used.
                lines[lineIdx] = new TextLayout(this);
                TextLayout layout = lines[lineIdx];
                layout.sprites = new RichElement[20];
                layout.tokens = new String[40];
                layout.wrapped = new String[45];
                layout.cursor = lineIdx;
                layout.xs = new int[30];
                layout.ys = new int[30];
                for (int slot = 0; slot < 30; slot++) {
                    layout.xs[slot] = -1;
                    layout.ys[slot] = -1;
                }
                layout.spacing = 0;
                int spriteIndex = 0;
                int tokenIndex = 0;
                // position moves in step with charIdx; tagStart marks the start of the pending
                // plain text or of the open tag.
                boolean inTag = false;
                int tagStart = 0;
                int position = 0;
                // Example: 'Atk #atk# up' first yields 'Atk ' and a '$' placeholder. The closing
                // '#' replaces the placeholder with the attack value, and the end of the line adds
                // ' up', giving three tokens.
                for (int charIdx = 0; charIdx < line.length(); charIdx++) {
                    tokenScan:
                    {
                        if (line.charAt(charIdx) == '#') {
                            if (!inTag) {
                                // An opening '#' with no plain text before it adds only the '$'
                                // placeholder; the break leaves the labelled block for this
                                // character.
                                if (tagStart == position) {
                                    layout.tokens[tokenIndex] = "$";
                                    inTag = true;
                                    tagStart = position;
                                    tokenIndex++;
                                    break tokenScan;
                                }
                                // Otherwise the pending text becomes a token and the placeholder
                                // follows it, so the tag's result takes the slot after that text.
                                layout.tokens[(tokenIndex++)] = line.substring(tagStart, position);
                                inTag = true;
                                layout.tokens[(tokenIndex++)] = "$";
                                tagStart = position;
                            } else {
                                // tag keeps both '#' characters, as parseSprite receives it;
                                // tagName is the text between them.
                                String tag = line.substring(tagStart, position + 1);
                                String tagName = tag.substring(1, tag.length() - 1);
                                int replaceAt;
                                // Value tags overwrite the '$' placeholder with the computed text
                                // and keep tokenIndex, so the next text goes into the following
                                // slot.
                                if (tagName.equals("lv")) {
                                    // Without itemData the current view must be a CellSprite,
                                    // otherwise this cast throws.
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;
                                    int level = CardRules.getLevel(item);

                                    // The level is coloured by comparing it with the player's
                                    // stats[19]: one colour when that stat is at least the level,
                                    // another when it is lower. For example, level 30 against 25
                                    // takes the second colour.
                                    int pcharLevel = MainGame.player.stats[19];
                                    String v = Integer.toString(level);

                                    layout.tokens[(tokenIndex - 1)] = v;
                                    // The colour slot points at the value's own token, so only the
                                    // number is coloured.
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    if (pcharLevel >= level)
                                        layout.ys[(layout.spacing++)] = 65280;
                                    else {
                                        layout.ys[(layout.spacing++)] = 16711680;
                                    }
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("def")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;
                                    // A values[9] of 1000 shows '???' in place of the number, here
                                    // and in each stat tag below.
                                    String v = item.values[9] == 1000 ? "???" : Integer.toString(CardRules.getDefense(item));

                                    layout.tokens[(tokenIndex - 1)] = v;
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("atk")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;

                                    String v = item.values[9] == 1000 ? "???" : Integer.toString(CardRules.getAttack(item));
                                    layout.tokens[(tokenIndex - 1)] = v;
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("hit")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;
                                    String v = item.values[9] == 1000 ? "???" : Integer.toString(CardRules.getHit(item));
                                    layout.tokens[(tokenIndex - 1)] = v;
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("cri")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;

                                    String v;
                                    if (item.values[9] == 1000) {
                                        v = "???";
                                    } else {
                                        // the value is in tenths of a percent
                                        String digits = Integer.toString(CardRules.getCritical(item));
                                        // For example, 5 becomes '0.5%' and 125 becomes '12.5%':
                                        // the last digit goes after the point.
                                        if (digits.length() <= 1) {
                                            v = "0." + digits + "%";
                                        } else {
                                            v = new StringBuilder(String.valueOf(digits.substring(0, digits.length() - 1))).append(".").append(digits.substring(digits.length() - 1, digits.length())).append("%").toString();
                                        }
                                    }

                                    layout.tokens[(tokenIndex - 1)] = v;
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("hp")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;
                                    if (item.values[9] == 1000) {
                                        layout.tokens[(tokenIndex - 1)] = "???";
                                    } else {
                                        layout.tokens[(tokenIndex - 1)] = Integer.toString(CardRules.getHp(item));
                                    }
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("mp")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;
                                    if (item.values[9] == 1000)
                                        layout.tokens[(tokenIndex - 1)] = "???";
                                    else {
                                        layout.tokens[(tokenIndex - 1)] = Integer.toString(CardRules.getMp(item));
                                    }
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("dge")) {
                                    Item item = layout.parent.itemData == null ? ((CellSprite) Game.currentView).unit : layout.parent.itemData;
                                    if (item.values[9] == 1000)
                                        layout.tokens[(tokenIndex - 1)] = "???";
                                    else {
                                        layout.tokens[(tokenIndex - 1)] = Integer.toString(CardRules.getDodge(item));
                                    }
                                    replaceAt = tokenIndex;
                                } else if (tagName.equals("Equip_1")) {
                                    // Colour tags record the placeholder's slot with a colour,
                                    // then free that slot so the text token that next fills it is
                                    // drawn in that colour.
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 14540253;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_2")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 1172968;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_3")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 12660479;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_4")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 15770712;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_5")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 16770560;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_Damnation")) {
                                    // Equip_Damnation uses the same colour as Equip_5.
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 16770560;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_Suit")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 840716;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_Common")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 16028459;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_Red")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 16711680;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("Equip_Green")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 65280;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("INFO")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 16737677;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("BLACK")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 0;
                                    replaceAt = tokenIndex - 1;
                                } else if (tagName.equals("BROWN")) {
                                    layout.xs[layout.spacing] = (tokenIndex - 1);
                                    layout.ys[(layout.spacing++)] = 4473924;
                                    replaceAt = tokenIndex - 1;
                                } else {
                                    // -1 marks a tag that is neither a value nor a colour.
                                    replaceAt = -1;
                                }
                                if (replaceAt != -1) {
                                    // For value tags this clears the slot after the value; for
                                    // colour tags it removes the placeholder and steps tokenIndex
                                    // back onto it.
                                    layout.tokens[replaceAt] = null;
                                    tokenIndex = replaceAt;
                                } else {
                                    // any other tag describes an image
                                    layout.parseSprite(tag, spriteIndex);
                                    // The '$' placeholder stays among the tokens, and onDraw pairs
                                    // the n-th '$' with the n-th sprite, so this count must match
                                    // the placeholders.
                                    spriteIndex++;
                                }
                                // Plain text resumes after the closing '#'.
                                tagStart = position + 1;
                                inTag = false;
                            }
                        }
                        // At the line's last character, any text after the final tag becomes the
                        // last token. A line ending with a closing '#' has tagStart past position
                        // and adds nothing.
                        if ((charIdx == line.length() - 1) && (tagStart <= position)) {
                            layout.tokens[tokenIndex] = line.substring(tagStart, position + 1);
                            tokenIndex++;
                        }
                    }
                    position++;
                }
                // measure and then wrap run once all tokens of the line exist.
                layout.measure();
                layout.wrap();
                lineIdx++;
                // The next line starts at this '|', which the increment at its own break skips.
                lineStart = lineEnd;
            }
            lineEnd++;
        }
        this.lineCount = lineIdx;
        this.selectorCount = selectorTotal;
        // The highlight starts on the first selectable line. If the array exists but this text had
        // no '@', slot 0 is -1 and no line is highlighted; if no '@' was ever parsed, the value
        // stays at the 0 set by reset.
        if (this.selectorIndices != null) {
            this.selectedIndex2 = this.selectorIndices[0];
        }
    }

    /**
     * Clears the previous content before a new parse: it restores the draw colour, closes the
     * window, drops every stored line and empties the selector slots, so handleKeys sees -1 past
     * the new marks.
     */
    private void reset()
    {
        MainGame.restoreDrawColor();
        WindowManager.close(this.panelId);

        // Stopping at the first empty slot is enough because lines are filled from 0 upward.
        for (int i = 0; i < 40 && this.lines[i] != null; i++) {
            this.lines[i].clear();
            this.lines[i] = null;
        }

        this.lineCount = 0;

        this.selectorCount = 0;
        this.selectedIndex2 = 0;
        if (this.selectorIndices != null) {
            int i = 0; for (int m = this.selectorIndices.length; i < m; i++) {
                this.selectorIndices[i] = -1;
            }
        }
    }

    /**
     * Derives the panel size from the stored lines: the widest line plus paddingX on both sides,
     * and the summed heights plus 2 * paddingY per line. Example: widths 100 and 140, heights 20
     * each, paddings 2 and 1 give 144 by 44.
     */
    private void computeSize()
    {
        int maxWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < 40 && this.lines[i] != null; i++) {
            if (maxWidth < this.lines[i].width)
                maxWidth = this.lines[i].width;
            totalHeight += this.lines[i].height;
        }

        this.contentWidth = maxWidth;
        this.contentHeight = totalHeight;

        this.contentWidth += (this.paddingX << 1);
        this.contentHeight += this.lineCount * (this.paddingY << 1);
    }

    @Override
    public final void release() {
        for (int i = 0; i < 40; i++) {
            if (this.lines[i] != null) {
                this.lines[i].clear();
                this.lines[i] = null;
            }
        }
        this.lines = null;
    }

    public final void setAlpha(byte value) {
        this.alpha = value;
    }

    public final void setPosition2(int x, int y) {
        // Window modes move the window and read back its x and y from window fields 1 and 2, the
        // ones just written, adding the 3-pixel inset in modes 0 and 2. Mode 3 moves bounds, and
        // other modes also reset the selector cursor.
        if (this.renderMode == 0) {
            WindowManager.setValue(this.panelId, (byte)1, x);
            WindowManager.setValue(this.panelId, (byte)2, y);
            this.left = (WindowManager.windows[this.panelId][1] + 3);
            this.top = (WindowManager.windows[this.panelId][2] + 3);
        } else if (this.renderMode == 3) {
            this.bounds.setPosition(x, y);
            this.top = this.bounds.getTop();
            this.left = this.bounds.getLeft();
        } else if (this.renderMode == 2) {
            WindowManager.setValue(this.panelId, (byte)1, x);
            WindowManager.setValue(this.panelId, (byte)2, y);
            this.left = (WindowManager.windows[this.panelId][1] + 3);
            this.top = (WindowManager.windows[this.panelId][2] + 3);
        } else {
            WindowManager.setValue(this.panelId, (byte)1, x);
            WindowManager.setValue(this.panelId, (byte)2, y);
            this.selectorCursor = 0;
            this.left = WindowManager.windows[this.panelId][1];
            this.top = WindowManager.windows[this.panelId][2];
        }
    }

    /**
     * Replaces the content and centres it on the screen. The order matters: computeSize needs the
     * parsed lines, and the window needs the computed size.
     */
    public final void setText(String text)
    {
        this.isRare = false;

        // Plain text has no item, so value tags read the current view's unit.
        this.itemData = null;

        reset();

        this.lineCount = 0;
        parseText(text);
        computeSize();

        // centre on the 800x480 screen
        this.top = (240 - (this.contentHeight >> 1));
        this.left = (400 - (this.contentWidth >> 1));

        this.active = true;
        if (this.renderMode == 0) {
            // The window is opened 3 pixels up and left of the text and one pixel larger, matching
            // the 3-pixel inset that setPosition2 adds back.
            this.panelId = WindowManager.create(this.left - 3, this.top - 3, this.left - 3, this.top - 3, this.contentWidth + 1, this.contentHeight + 1, WindowManager.defaultStyle, true, 1);
        }
        else if (this.renderMode == 3) {
            // Mode 3 ignores the centring and draws at the image area's corner.
            this.top = this.bounds.getTop();
            this.left = this.bounds.getLeft();
        }
        else if (this.renderMode == 2)
        {
            this.panelId = WindowManager.create(this.left - 3, this.top - 3, this.left - 3, this.top - 3, this.contentWidth + 1, this.contentHeight + 1, WindowManager.defaultStyle, true, 1);
        }
        else
        {
            this.panelId = WindowManager.create(this.left - 3, this.top - 3, this.left - 3, this.top - 3, this.contentWidth + 1, this.contentHeight + 1, WindowManager.defaultStyle, true, 1);

            // Selectable lists start with the cursor on the first slot.
            this.selectorCursor = 0;
        }
    }

    /**
     * Like setText, but placed at an anchor: the top edge sits at y and the text is centred
     * horizontally on x, unless a window created by createAt positions it elsewhere.
     */
    public final void setTextAt(String text, int x, int y) {
        this.itemData = null;
        this.isRare = false;
        reset();
        this.lineCount = 0;

        parseText(text);

        this.anchorX2 = x;
        this.anchorY2 = y;
        computeSize();

        this.top = this.anchorY2;
        this.left = (this.anchorX2 - (this.contentWidth >> 1));

        this.active = true;
        if (this.renderMode == 0) {
            // createAt may place the window away from the anchor, so the text position is read
            // back from the window record, 3 pixels inside it.
            this.panelId = WindowManager.createAt(this.anchorX2, this.anchorY2, this.contentWidth, this.contentHeight, defaultMaxWidth, WindowManager.defaultStyle, false, 1);

            this.left = (WindowManager.windows[this.panelId][1] + 3);
            this.top = (WindowManager.windows[this.panelId][2] + 3);
        }
        else if (this.renderMode == 3) {
            this.top = this.bounds.getTop();
            this.left = this.bounds.getLeft();
        }
        else if (this.renderMode == 2)
        {
            this.panelId = WindowManager.create(this.left - 3, this.top - 3, this.left - 3, this.top - 3, this.contentWidth + 1, this.contentHeight + 1, WindowManager.defaultStyle, true, 1);
        }
        else
        {
            // List windows pass 5 where mode 0 passes defaultMaxWidth, and put the text at the
            // window origin without an inset.
            this.panelId = WindowManager.createAt(this.anchorX2, this.anchorY2, this.contentWidth, this.contentHeight, 5, WindowManager.defaultStyle, false, 1);

            this.selectorCursor = 0;
            this.left = WindowManager.windows[this.panelId][1];
            this.top = WindowManager.windows[this.panelId][2];
        }
    }

    /**
     * Like setTextAt, but the item is stored before parsing so the value tags read its stats; an
     * item with attributes[11] equal to 1 is drawn with the glow.
     */
    public final void setItemText(String text, int x, int y, Item item) {
        this.isRare = false;

        this.itemData = null;
        // A null item falls back to the current view's unit, as in setText.
        if (item != null) {
            this.itemData = item;
            if (this.itemData.attributes[11] == 1) {
                this.isRare = true;
            }
        }

        reset();

        this.lineCount = 0;

        parseText(text);

        this.anchorX2 = x;
        this.anchorY2 = y;
        computeSize();

        this.top = this.anchorY2;
        this.left = (this.anchorX2 - (this.contentWidth >> 1));

        this.active = true;

        if (this.renderMode == 0) {
            this.panelId = WindowManager.createAt(this.anchorX2, this.anchorY2, this.contentWidth, this.contentHeight, defaultMaxWidth, WindowManager.defaultStyle, false, 1);

            this.left = (WindowManager.windows[this.panelId][1] + 3);
            this.top = (WindowManager.windows[this.panelId][2] + 3);
        } else if (this.renderMode == 3) {
            this.top = this.bounds.getTop();
            this.left = this.bounds.getLeft();
        } else if (this.renderMode == 2) {
            this.panelId = WindowManager.create(this.left - 3, this.top - 3, this.left - 3, this.top - 3, this.contentWidth + 1, this.contentHeight + 1, WindowManager.defaultStyle, true, 1);
        }
        else {
            this.panelId = WindowManager.createAt(this.anchorX2, this.anchorY2, this.contentWidth, this.contentHeight, 5, WindowManager.defaultStyle, false, 1);
            this.selectorCursor = 0;
            this.left = WindowManager.windows[this.panelId][1];
            this.top = WindowManager.windows[this.panelId][2];
        }

        // equipment names take the colour of their grade
        if ((item != null) && (item.getType() == 10))
            switch ((item.getId() & 0xF000) >> 12) {
                case 0:
                    this.rarityColor = 14540253;
                    break;
                case 1:
                    this.rarityColor = 1172968;
                    break;
                case 2:
                    this.rarityColor = 12660479;
                    break;
                case 3:
                    this.rarityColor = 15770712;
                    break;
                case 4:
                    this.rarityColor = 16770560;
                    break;
                default:
                    break;
            }
    }

    @Override
    public final void onDraw(Graphics g) {
        if (!this.active) {
            return;
        }
        // updateAnimation and finishAnimation bracket all drawing done for the frame.
        updateAnimation(g);

        if (this.panelId != -1) {
            // Marks this window as current before drawing it.
            WindowManager.current = this.panelId;
            WindowManager.setValue(this.panelId, (byte) 15, 1);
            WindowManager.draw(g, this.panelId);
        }

        // Mode 3 follows bounds every frame, so moving bounds moves the text.
        if (this.renderMode == 3) {
            this.top = this.bounds.getTop();
            this.left = this.bounds.getLeft();
        }

        if (this.shadowEnabled)
        {
            if (this.gradientColors != null)
            {
                // The gradient runs along the top edge of bounds, so it varies horizontally; it is
                // cleared right after the fill so later drawing is not affected.
                g.setGradient(this.bounds.getLeft(), this.bounds.getTop(), this.bounds.getLeft() + this.bounds.getWidth(), this.bounds.getTop(), this.gradientColors, this.gradientStops);

                g.setColor(-16777216);

                g.fillRect(this.bounds.getLeft(), this.bounds.getTop(), this.bounds.getWidth(), this.bounds.getHeight());

                g.clearGradient();
            }
            else {
                this.bounds.draw(g);
            }
        }

        int x = this.left + this.offsetLeft;
        // paddingY plus one pixel keeps the first line below the top edge.
        int y = this.top + this.paddingY + 1 + this.offsetTop;

        if ((this.alignment2 == 3) && (this.renderMode == 3)) {
            // Centres the block vertically: bounds 80 high with content 44 high moves it down 18.
            y += (this.bounds.height - this.contentHeight >> 1);
        }

        for (int i = 0; i < 40 && this.lines[i] != null; i++)
        {
            TextLayout line = this.lines[i];

            int lineX = x;

            if (this.alignment2 == 3) {
                if (this.renderMode == 3)
                    lineX = x + (this.bounds.width - line.width >> 1);
                else {
                    lineX += (this.contentWidth - line.width >> 1);
                }
            }

            // Mode 1 fills a bar in textColor behind the selected line before its text is drawn.
            if ((this.selectedIndex2 == i) && (this.renderMode == 1)) {
                g.setColor(this.textColor);
                g.fillRect(lineX, y, line.width, line.height);
            }

            int oldColor = 0;

            // The shared renderer colour is saved so it can be restored after the first line.
            if ((this.rarityColor != -1) && (i == 0)) {
                oldColor = TextRenderer.getColor();
                TextRenderer.setColor(this.rarityColor);
            }

            // rare items glow in the configured colour on their first two lines
            if ((this.isRare) && (i <= 1))
            {
                int glow = Settings.glowColor;
                if (glow > 0)
                {
                    // Starts from the identity, with 1 at indices 0, 6, 12 and 18 when the values
                    // form rows of five, and then scales the three colour channels.
                    for (int index = 0; index < TintMatrix.values.length; index++) {
                        if ((index == 0) || (index == 6) || (index == 12) || (index == 18))
                        {
                            TintMatrix.values[index] = 1.0F;
                        }
                        else {
                            TintMatrix.values[index] = 0.0F;
                        }
                    }
                    // Each channel's scale is 1 + channel / 255 * 3 * glowLevel / 25: a full
                    // channel at glowLevel 25 gives 4, and a zero channel or a glowLevel of 0
                    // gives 1, leaving that channel unchanged.
                    float r = ((glow & 0xFF0000) >> 16) * 3.0F / 255.0F * Settings.glowLevel / 25.0F + 1.0F;

                    float gr = ((glow & 0xFF00) >> 8) * 3.0F / 255.0F * Settings.glowLevel / 25.0F + 1.0F;

                    float b = (glow & 0xFF) * 3.0F / 255.0F * Settings.glowLevel / 25.0F + 1.0F;

                    TintMatrix.values[0] = r;
                    TintMatrix.values[6] = gr;
                    TintMatrix.values[12] = b;

                    // The matrix stays in effect until it is cleared after this line.
                    g.setColorMatrix(TintMatrix.values);
                }
            }

            // State for the wrapped path: beginImage makes the next text start right at the
            // cursor, while afterImage and imageHeight let text beside an image on the same row be
            // moved down.
            boolean beginImage = false;
            boolean afterImage = false;
            int imageHeight = 0;
            int prevColor = 0;

            // A wrapped line is drawn from wrapped, row by row, with the row heights taken from
            // lines; otherwise the tokens are drawn on a single row.
            if (line.lines != null) {
                int row = 0;
                int sOffset = 0;
                int rowY = y;
                int cursorX = lineX;

                for (int tOffset = 0; tOffset < 40; tOffset++) {
                    if (line.wrapped[tOffset] == null) {
                        break;
                    }
                    // A '-' draws a rule across the content width at the current row and moves
                    // down 3 pixels, keeping the graphics colour.
                    if (line.wrapped[tOffset].equals("-"))
                    {
                        int savedColor = g.getColor();

                        g.setColor(line.parent.separatorColor);

                        g.drawLine(line.parent.left + line.parent.paddingX, rowY, line.parent.left + line.parent.paddingX + line.parent.contentWidth - 9, rowY);

                        g.setColor(savedColor);

                        rowY += 3;
                    }
                    // "&" starts a new wrapped row
                    else if (line.wrapped[tOffset] == "&")
                    {
                        rowY += line.lines[row];
                        afterImage = false;
                        imageHeight = 0;
                        row++;
                        cursorX = lineX;
                    }
                    else if (line.wrapped[tOffset] != "$")
                    {
                        boolean recolored = false;

                        // The first colour slot whose index equals this token's position wins;
                        // slots with a negative colour are skipped, and the previous colour is
                        // restored after the token.
                        for (int z = 0; z < line.xs.length; z++) {
                            if ((line.xs[z] == tOffset) && (line.ys[z] >= 0))
                            {
                                prevColor = TextRenderer.getColor();
                                TextRenderer.setColor(line.ys[z]);
                                recolored = true;
                                break;
                            }
                        }

                        int drawX;
                        // Text right after an image starts at the cursor; other text is offset by
                        // the line's lastWidth.
                        if (beginImage) {
                            beginImage = false;
                            drawX = cursorX;
                        }
                        else {
                            drawX = cursorX + line.lastWidth;
                        }

                        int y2 = rowY;
                        // Text just after an image, when the slot two ahead is empty, is moved
                        // down by half of the image height minus 35: an image 55 high moves it 10
                        // pixels. afterImage is false at index 0, so index - 1 is never read
                        // there.
                        if (afterImage && (line.wrapped[(tOffset - 1)] != null) && (tOffset + 2 <= line.wrapped.length - 1) && (line.wrapped[(tOffset - 1)] == "$") && (line.wrapped[(tOffset + 2)] == null))
                        {
                            y2 += (imageHeight - 35 >> 1);
                        }

                        // Text is centred in its row: a row 30 high with a 20-pixel font line
                        // starts 5 pixels down.
                        textFont.drawStringAligned(g, line.wrapped[tOffset], drawX, y2 + (line.lines[row] - textFont.getLineHeight() >> 1), 20);

                        if ((line.wrapped != null) && (line.wrapped[tOffset] != null)) {
                            cursorX += textFont.getStringWidth(line.wrapped[tOffset]);
                        }

                        if (recolored) {
                            TextRenderer.setColor(prevColor);
                        }
                    }
                    else
                    {
                        // Sprites are taken in order, one per '$', and the cursor moves past each
                        // image's width.
                        line.sprites[sOffset].bounds.left = ((short)cursorX);
                        line.sprites[sOffset].bounds.top = ((short)rowY);

                        line.sprites[sOffset].placeAt(cursorX, rowY);

                        line.sprites[sOffset].onDraw(g);

                        cursorX += line.sprites[sOffset].bounds.width;

                        sOffset++;

                        // The image height is kept for the text that follows on this row, until
                        // the next '&' resets it.
                        imageHeight = line.sprites[(sOffset - 1)].bounds.height;

                        beginImage = true;
                        afterImage = true;
                    }
                }
            }
            else {
                // Unwrapped path: tokens are drawn left to right on one row, and lineX advances by
                // each token's width.
                int idx = 0;

                for (int tokenIdx = 0; tokenIdx < 40; tokenIdx++) {
                    if (line.tokens[tokenIdx] == null) {
                        break;
                    }
                    if (line.tokens[tokenIdx].equals("-")) {
                        int savedColor = g.getColor();

                        g.setColor(line.parent.separatorColor);

                        // In mode 3 the rule spans the width of bounds, elsewhere the content
                        // width, both ending 9 pixels short.
                        if (line.parent.renderMode == 3) {
                            g.drawLine(line.parent.left + line.parent.paddingX, y, line.parent.left + line.parent.paddingX + line.parent.bounds.width - 9, y);
                        }
                        else
                        {
                            g.drawLine(line.parent.left + line.parent.paddingX, y, line.parent.left + line.parent.paddingX + line.parent.contentWidth - 9, y);
                        }

                        g.setColor(savedColor);
                    }
                    else if (line.tokens[tokenIdx] != "$")
                    {
                        boolean recolored = false;

                        for (int z = 0; z < line.xs.length; z++) {
                            if ((line.xs[z] == tokenIdx) && (line.ys[z] >= 0))
                            {
                                prevColor = TextRenderer.getColor();
                                TextRenderer.setColor(line.ys[z]);
                                recolored = true;
                                break;
                            }
                        }

                        // The shadow colour is set to 0 before every token.
                        TextRenderer.setShadowColor(0);
                        // Each token is centred vertically in the line's height.
                        textFont.drawStringAligned(g, line.tokens[tokenIdx], lineX, y + (line.height - textFont.getLineHeight() >> 1), 20);

                        lineX += textFont.getStringWidth(line.tokens[tokenIdx]);

                        if (recolored) {
                            TextRenderer.setColor(prevColor);
                        }
                    }
                    else {
                        // Images are placed at the running x and the line's top, in the order of
                        // their placeholders.
                        line.sprites[idx].bounds.left = ((short)lineX);
                        line.sprites[idx].bounds.top = ((short)y);

                        line.sprites[idx].onDraw(g);

                        lineX += line.sprites[idx].bounds.width;

                        idx++;
                    }
                }
            }

            // Undoes the glow tint so it reaches only the first two lines.
            if ((this.isRare) && (i <= 1)) {
                g.clearColorMatrix();
            }

            // Puts back the draw colour that separators and highlight bars may have changed.
            MainGame.restoreDrawColor();

            if ((this.rarityColor != -1) && (i == 0)) {
                TextRenderer.setColor(oldColor);
            }

            // Same per-line step as computeSize, so the drawn block matches contentHeight.
            y += this.lines[i].height + (this.paddingY << 1);
        }

        finishAnimation(g);
    }

    @Override
    public final void setActive(boolean visible)
    {
        // Hiding also closes the window; showing does not reopen it.
        super.setActive(visible);
        if (!visible) {
            WindowManager.close(this.panelId);
        }
    }

    /**
     * Deactivates the panel and closes its window if it has one, leaving the parsed lines in place
     * for the next setText.
     */
    public final void hide()
    {
        this.isRare = false;

        this.active = false;

        if (this.panelId != -1) WindowManager.close(this.panelId);
    }

    /**
     * Handles one key press and returns true when the key was consumed; FIRE away from the last
     * selectable line returns false. UP and DOWN index selectorIndices, so at least one '@' must
     * have been parsed before.
     */
    public final boolean handleKeys() {
        boolean ret = false;

        if (!this.active) return ret;

        if (InputState.isPressed(InputState.UP)) {
            this.selectorCursor -= 1;

            // Moving up from slot 0 wraps to the last used slot, found by scanning down from slot
            // 24: with slots 0 to 2 used, UP on slot 0 lands on slot 2.
            if ((this.selectorCursor >= 0) && (this.selectorIndices[this.selectorCursor] != -1))
            {
                this.selectedIndex2 = this.selectorIndices[this.selectorCursor];
            }
            else {
                // wrap around to the last selectable line
                int j = 24;

                while ((this.selectorIndices[j] == -1) &&
                    (--j != 0)) {}

                this.selectorCursor = j;

                this.selectedIndex2 = this.selectorIndices[this.selectorCursor];
            }
            ret = true;
        }
        else if (InputState.isPressed(InputState.DOWN)) {
            this.selectorCursor += 1;

            // Moving down onto an unused slot wraps to slot 0.
            if (this.selectorIndices[this.selectorCursor] != -1) {
                this.selectedIndex2 = this.selectorIndices[this.selectorCursor];
            }
            else {
                this.selectorCursor = 0;

                this.selectedIndex2 = this.selectorIndices[this.selectorCursor];
            }
            ret = true;
        }
        else if (InputState.isPressed(InputState.LEFT))
        {
            // LEFT and RIGHT are consumed without changing anything.
            ret = true;
        }
        else if (InputState.isPressed(InputState.RIGHT))
        {
            ret = true;
        }
        else if (InputState.isPressed(InputState.BACK)) {
            // BACK closes the panel from any line.
            this.active = false;

            WindowManager.close(this.panelId);
            ret = true;
        }
        else if (InputState.isPressed(InputState.FIRE) && (this.selectorCount - 1 == this.selectorCursor))
        {
            // FIRE closes only on the last selectable line; selectorCount - 1 is that slot because
            // the marks fill the slots from 0.
            this.active = false;

            WindowManager.close(this.panelId);
            ret = true;
        }

        return ret;
    }
}
