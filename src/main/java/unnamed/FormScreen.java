/*
 * Builds and runs a vertical form of typed items: labels and headers (type 0), text fields (1),
 * check boxes (2), selectors (3), gauges (4), images (5) and buttons (6), each a FormItem in the
 * items vector in display order. Each add method creates an item with an optional wrapped text
 * layout, measures its height once and appends it, and the inherited Screen code then asks for row
 * counts, heights and paint calls. Key and select events edit the focused item in place, some
 * through a text box or a choice dialog whose results come back through the CommandListener
 * callbacks, and these edits pass the item id to selectListener, while pointer gauge changes only
 * relayout. The OK and cancel keys go to the form listener, and values are read back by id through
 * the getters.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class FormScreen extends Screen implements CommandListener {

    private final Vector items = new Vector();
    /**
     * Text box opened by onSelect for a text field; onTextBoxClosed accepts results only from this
     * same instance.
     */
    private Command activeTextBox;
    /**
     * Choice list shown in a dialog for the selector being edited; the chosen option index comes
     * back through onChoiceSelected.
     */
    private ChoiceList activeChoice;
    /**
     * fonts[1], used here only to size gauge bars.
     */
    private Font valueFont;
    /**
     * fonts[0], used for the value text inside text and selector boxes and for their height.
     */
    private Font labelFont;
    private Font[] fonts;
    /**
     * Receives OK and cancel through onCommand; when null, those keys close the form instead.
     */
    private CommandListener listener;
    /**
     * Told the id of each item changed by keys or selection; set by setListener and cleared by
     * reset.
     */
    private CommandListener selectListener;
    private static final ImageLoader formImage;

    static {
        // Sprite strip for check boxes and buttons; painting falls back to drawn boxes when it is
        // null, and item heights use a third of its height.
        formImage = ImageLoader.load("/form.png");
    }

    public FormScreen(String title, String okLabel, String cancelLabel, CommandListener listener) {
        super(Strings.localize(title));
        this.listener = listener;
        fonts = Graphics.fonts;
        valueFont = fonts[1];
        labelFont = fonts[0];
        mode = 1;
        setSoftKeys(okLabel, okLabel, cancelLabel, true);
    }

    public final void setListener(CommandListener itemListener) {
        selectListener = itemListener;
    }

    protected final void handleKey(int keyCode, int action, int type) {
        // Unless the event type is 3, a focused and enabled gauge or selector takes actions
        // 1048586 and 1048585 first; anything it doesn't take falls through to the soft-key check
        // and then to Screen.
        if (3 != type) {
            FormItem item;
            int handled = 0;
            if (!(item = (FormItem) items.elementAt(selectedIndex)).disabled) {
                if (4 == item.type) {
                    int value = item.gaugeValue;
                    if (1048586 == action) {
                        // The gauge steps down or up by one, clamped to 0..10, so 10 with action
                        // 1048585 stays 10.
                        item.gaugeValue = Math.max(0, Math.min(--value, 10));
                        notifyListener(item);
                        handled = 1;
                    } else {
                        if (1048585 == action) {
                            item.gaugeValue = Math.max(0, Math.min(++value, 10));
                            notifyListener(item);
                            handled = 1;
                        }
                    }
                } else {
                    if (3 == item.type) {
                        if (1048586 == action) {
                            // The selector wraps around: with 3 options, index 0 stepped down
                            // gives (0 - 1 + 3) % 3 = 2, and index 2 stepped up gives 0.
                            item.selected = (item.selected - 1 + item.options.length) % item.options.length;
                            notifyListener(item);
                            handled = 1;
                        } else {
                            if (1048585 == action) {
                                item.selected = (item.selected + 1) % item.options.length;
                                notifyListener(item);
                                handled = 1;
                            }
                        }
                    }
                }
            }
            if (0 != handled) {
                return;
            }
        }
        // For event type 1, key 1048576 reports OK (true) and keys 1048577 to 1048579 report
        // cancel (false), and either closes the form when no listener is set.
        if (1 == type) {
            switch (keyCode) {
                case 1048576: {
                    if (listener == null) {
                        close();
                    } else {
                        listener.onCommand(this, true);
                    }
                    return;
                }
                case 1048577:
                case 1048578:
                case 1048579: {
                    if (listener == null) {
                        close();
                    } else {
                        listener.onCommand(this, false);
                    }
                    return;
                }
            }
        }
        super.handleKey(keyCode, action, type);
    }

    protected final void handleClick(int index, int x) {
        // A tap acts only on the row that is already selected, and then only moves a gauge.
        if (index != selectedIndex) {
        } else {
            FormItem item;
            if ((item = (FormItem) items.elementAt(index)).disabled) {
            } else {
                if (4 == item.type) {
                    setGaugeFromX(item, x);
                }
            }
        }
    }

    protected final void onPointer(int type, int unused, int x, int y) {
        handlePointer(type, unused, x, y);
    }

    /**
     * Unlike handleClick, a pointer event moves a gauge under the point even when that row isn't
     * selected; other item types ignore it.
     */
    protected final void handlePointer(int type, int unused, int x, int y) {
        int index;
        if ((index = findItemIndexAt(x, y)) < 0) {
        } else {
            FormItem item;
            if ((item = (FormItem) items.elementAt(index)).disabled) {
            } else {
                if (4 == item.type) {
                    setGaugeFromX(item, x);
                }
            }
        }
    }

    /**
     * Maps an x coordinate to a gauge step with 3 px margins: on a 240 px wide screen slotWidth is
     * 234 / 11 = 21, so x = 100 gives 97 / 21 = 4, and an x left of the margin goes negative and
     * is clamped to 0. Only relayout runs here, so selectListener is not told of pointer changes.
     */
    private void setGaugeFromX(FormItem item, int px) {
        // the gauge is drawn as 11 equal slots across the screen width
        int slotWidth = (DisplayManager.current().getWidth() - 6) / 11;
        int localX = px - 3;
        item.gaugeValue = Math.max(0, Math.min(localX / slotWidth, 10));
        relayout();
    }

    public final void reset() {
        // Clears the items and drops both listeners, so a reused form reports nothing, and OK or
        // cancel just close it, until new listeners are set.
        clearItems();
        listener = null;
        selectListener = null;
    }

    /**
     * Builds an item with a wrapped text layout when a title or text is given, with the title on
     * its own line above the text. The wrap width is the screen width minus Menu.padding and the 6
     * px insets, and check boxes also give up fontHeight + 3 for the box drawn on their left. With
     * neither string the layout stays null and the item is measured by its own parts only.
     */
    private FormItem createItem(int id, byte type, String title, String text) {
        FormItem item;
        (item = new FormItem((byte) 0)).id = id;
        item.type = type;
        if (title != null || text != null) {
            int width = DisplayManager.current().getWidth() - Menu.padding - 6;
            if (2 == type) {
                width -= getFontHeight() + 3;
            }
            TextLayout layout = new TextLayout(-1, fonts, width);
            if (title != null) {
                layout.addText(title, (byte) 1, (byte) 1);
                layout.newLine();
            }
            if (text != null) {
                layout.addText(text, (byte) 1, (byte) 0);
            }
            item.layout = layout.build();
        }
        return item;
    }

    public final void clearItems() {
        // The selection is reset before removal so it isn't left pointing past the emptied list.
        setSelection(0);
        items.removeAllElements();
    }

    public static void noop() {
    }

    public final void addSelector(int id, String label, String options, int defaultIndex) {
        // Options are split on '|' and each is localized; the default index is reduced modulo the
        // option count, so three options with defaultIndex 4 select index 1.
        FormItem item;
        (item = createItem(id, (byte) 3, null, Strings.localize(label == null ? " " : label))).options = Splitter.split(options, '|');
        for (int i = 0; i < item.options.length; i += 1) {
            item.options[i] = Strings.localize(item.options[i]);
        }
        item.selected = defaultIndex % item.options.length;
        appendItem(item);
    }

    public final void addGauge(int id, String label, int value) {
        // Stores the value divided by 10, so a 0..100 percentage becomes a 0..10 step: 75 becomes
        // 7, and getGaugePercent later returns 70.
        FormItem item;
        (item = createItem(id, (byte) 4, null, Strings.localize(label == null ? " " : label))).gaugeValue = value / 10;
        appendItem(item);
    }

    public final void addCheckBox(int id, String label, boolean checked) {
        FormItem item;
        (item = createItem(id, (byte) 2, null, Strings.localize(label == null ? " " : label))).checked = checked;
        appendItem(item);
    }

    public final void addLabel(String title, String text) {
        // Labels use id -1 and type 0, so they never take focus; only the title is localized here.
        appendItem(createItem(-1, (byte) 0, Strings.localize(title), text));
    }

    public final void addText(String text) {
        addLabel(null, text);
    }

    public final void addHeader(String text) {
        // Id 1 marks the header so that removeHeader can find it.
        appendItem(createItem(1, (byte) 0, null, text));
    }

    public final void addButton(String text) {
        // Id 2 marks the button so that hasSubmit can find it.
        appendItem(createItem(2, (byte) 6, null, text));
    }

    public final void addTextField(String label, String text) {
        // The default text field uses id 1012, which setTextFieldHint looks up.
        insertTextField(1012, label, text, 64, 0);
    }

    public final void insertTextField(int id, String label, String text, int maxSize, int style) {
        FormItem item = createItem(id, (byte) 1, null, Strings.localize(label == null ? " " : label));
        // Normalized text longer than maxSize is cut, so 70 characters with maxSize 64 keep the
        // first 64.
        String value = StringUtil.normalize(text);
        item.text = value.length() > maxSize ? value.substring(0, maxSize) : value;
        item.style = style;
        item.maxSize = maxSize;
        // Only a style exactly equal to TextField.UNEDITABLE disables the field, which also draws
        // its text in the disabled color.
        if (TextField.UNEDITABLE == style) {
            item.disabled = true;
        }
        appendItem(item);
    }

    public final void addImage(Image img) {
        // Image items carry no layout, so their height is just the image height plus 2.
        FormItem item;
        (item = createItem(-1, (byte) 5, null, null)).image = img;
        appendItem(item);
    }

    public final void removeHeader() {
        // Removes the first item with id 1 and relayouts; any exception is ignored.
        try {
            for (int i = 0; i < items.size(); i += 1) {
                if (((FormItem) items.elementAt(i)).id == 1) {
                    items.removeElementAt(i);
                    relayout();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    private FormItem findItem(int id) {
        // Returns the first item with the id, or null; the typed getters rely on the resulting
        // NullPointerException to fall back to their defaults.
        for (int i = 0; i < items.size(); i += 1) {
            if (((FormItem) items.elementAt(i)).id == id) {
                return (FormItem) items.elementAt(i);
            }
        }
        return null;
    }

    public final boolean hasSubmit() {
        if (null != findItem(2)) {
            return true;
        } else {
            return false;
        }
    }

    public final void setTextFieldHint(String hint) {
        FormItem item;
        // Replaces the layout of the id-1012 field with the hint, wrapped at the screen width
        // minus Menu.padding, then measures it again because heights are otherwise fixed when the
        // item is appended. A null hint keeps the old layout and only measures again.
        byte type = (item = findItem(1012)).type;
        if (hint != null) {
            int width = DisplayManager.current().getWidth() - Menu.padding;
            if (2 == type) {
                width -= getFontHeight();
            }
            TextLayout layout = new TextLayout(-1, fonts, width);
            layout.addText(hint, (byte) 1, (byte) 0);
            item.layout = layout.build();
        }
        item.height = measureItem(item);
        relayout();
    }

    private int getGaugeRaw(int id) {
        // An unknown id makes findItem return null; the exception that follows is logged and 0 is
        // returned, and the getters below do the same with their own defaults.
        try {
            return findItem(id).gaugeValue;
        } catch (Exception e) {
            Log.error("getGaugeRaw", e);
            return 0;
        }
    }

    public final int getGaugePercent(int id) {
        // Undoes the scaling in addGauge: step 7 reads back as 70.
        return getGaugeRaw(id) * 10;
    }

    public final String getTextFieldValue(int id) {
        try {
            return findItem(id).text;
        } catch (Exception e) {
            Log.error("getTextFieldValue", e);
            return null;
        }
    }

    public final int getSelectorIndex(int id) {
        try {
            return findItem(id).selected;
        } catch (Exception e) {
            Log.error("getSelectorIndex", e);
            return 0;
        }
    }

    public final String getSelectorString(int id) {
        try {
            return findItem(id).options[findItem(id).selected];
        } catch (Exception e) {
            Log.error("getSelectorString", e);
            return null;
        }
    }

    public final boolean getCheckBoxValue(int id) {
        try {
            return findItem(id).checked;
        } catch (Exception e) {
            Log.error("getCheckBoxValue", e);
            return false;
        }
    }

    /**
     * Reports the item id when a change listener is set, and always relayouts because a toggle or
     * new text can change what is drawn.
     */
    private void notifyListener(FormItem item) {
        if (selectListener != null) {
            selectListener.onItemChanged(item.id);
        }
        relayout();
    }

    private int getFontHeight() {
        // fonts[0] sizes check boxes, gauges and selector arrows.
        return fonts[0].getHeight();
    }

    /**
     * The height is the layout's heights[0] plus a part that depends on the type, raised to at
     * least Menu.lineHeight for all but images, plus a quarter of setting 74 for every item.
     * Example: heights[0] of 16 and a text field with a 14 px label font give 16 + 17 = 33, and
     * with lineHeight 20 and setting 8 the result is 33 + 2 = 35.
     */
    private int measureItem(FormItem item) {
        int height = item.layout == null ? 0 : item.layout.heights[0];
        switch (item.type) {
            case 0: {
                height += 3;
                break;
            }
            case 1:
            case 3: {
                height += labelFont.getHeight() + 3;
                break;
            }
            case 2:
            case 6: {
                // Check boxes and buttons reserve a third of the height of form.png.
                height += 3 + formImage.getHeight() / 3;
                break;
            }
            case 4: {
                height += Math.max(Menu.lineHeight + Settings.getInt(74) / 4, getFontHeight());
                break;
            }
            case 5: {
                height += item.image.getHeight() + 2;
                break;
            }
        }
        if (5 != item.type) {
            height = Math.max(height, Menu.lineHeight);
        }
        return height + Settings.getInt(74) / 4;
    }

    private void appendItem(FormItem item) {
        // The height is cached here, and later edits to the item don't measure it again.
        item.height = measureItem(item);
        items.addElement(item);
        relayout();
    }

    protected final int getItemCount() {
        return items.size();
    }

    protected final int getItemHeight(int index) {
        return ((FormItem) items.elementAt(index)).height;
    }

    protected final boolean isFocusableAt(int index) {
        if (index < 0 || items.size() <= index) {
            return false;
        } else if (((FormItem) items.elementAt(index)).type == 0) {
            return false;
        } else {
            return true;
        }
    }

    protected final boolean isItemSelectable(int index) {
        if (index < 0 || items.size() <= index) {
            return false;
        } else if (((FormItem) items.elementAt(index)).type == 0) {
            return false;
        } else {
            return super.isItemSelectable(index);
        }
    }

    protected final void onSelect() {
        FormItem item;
        // Disabled items ignore selection, and types 0, 4 and 5 have no select action.
        if ((item = (FormItem) items.elementAt(selectedIndex)).disabled) {
        } else {
            switch (item.type) {
                case 1: {
                    // Opens a text box titled with the field's label text and limited by maxSize
                    // and style; the result comes back through onTextBoxClosed. A text field
                    // always has a layout because its label defaults to a single space.
                    activeTextBox = new Command(item.layout.getText(), item.maxSize, item.style);
                    activeTextBox.setListener(this);
                    activeTextBox.setText(item.text);
                    activeTextBox.show();
                    break;
                }
                case 2: {
                    // No break here: the toggled check box falls into the button case to notify
                    // the listener.
                    item.checked = !item.checked;
                }
                case 6: {
                    notifyListener(item);
                    break;
                }
                case 3: {
                    // Builds a choice list whose ids are the option indexes, preselects the
                    // current one and shows it in a dialog; the picked index comes back through
                    // onChoiceSelected.
                    activeChoice = new ChoiceList();
                    for (int i = 0; i < item.options.length; i += 1) {
                        activeChoice.add(item.options[i], null, i);
                    }
                    activeChoice.setSelectedId(item.selected);
                    activeChoice.listener = this;
                    new Dialog(activeChoice, (byte) 1).show();
                    break;
                }
            }
        }
    }

    public final void onTextBoxClosed(Command box, boolean confirmed) {
        // Only the box opened by onSelect, closed with confirmation, changes anything; the text
        // goes to the item at the current selection, which assumes the selection did not change
        // while the box was open.
        if (activeTextBox == box && confirmed) {
            FormItem item;
            (item = (FormItem) items.elementAt(selectedIndex)).text = activeTextBox.getText();
            activeTextBox = null;
            notifyListener(item);
            redraw();
        }
    }

    public final void onChoiceSelected(Dialog dialog, ChoiceList list, int selectedId) {
        // The chosen id is an option index from the list built in onSelect, written to the
        // selected row.
        FormItem item;
        (item = (FormItem) items.elementAt(selectedIndex)).selected = selectedId;
        notifyListener(item);
        dialog.close();
        // Selector id 120 has extra effects: index 1 starts navigation, and any other index
        // applies setting 17 with an empty string and clears the background.
        if (item.id == 120 && getSelectorIndex(120) == 1) {
            new Navigator().navigate();
        } else if (item.id == 120) {
            Settings.apply(17, "");
            Graphics.setBackground(null);
        }
    }

    protected final void paintItem(int index, int x, int y, int width, int height, int offsetX, int offsetY) {
        FormItem item = (FormItem) items.elementAt(index);
        // Insets: 3 px off the bottom and 3 px on each side.
        height -= 3;
        x += 3;
        width -= 6;
        if (2 == item.type) {
            // check box: sprite when available, otherwise a drawn box
            int fontHeight = getFontHeight();
            if (formImage != null) {
                if (item.checked) {
                    Graphics.drawImage(formImage.getFrame(1), 7, y + 3);
                } else {
                    Graphics.drawImage(formImage.getFrame(0), 7, y + 3);
                }
            } else {
                boolean checked = item.checked;
                int boxY = y;
                // The box side is fontHeight - 4 rounded down to an even number, so a 15 px font
                // gives 11 & ~1 = 10.
                int boxSize = getFontHeight() - 4 & ~1;
                boxY += 2;
                Graphics.setColor((byte) 48);
                Graphics.fillRect(8, boxY + 1, boxSize - 2, boxSize - 2);
                Graphics.setColor((byte) 47);
                Graphics.drawRect(7, boxY, boxSize, boxSize);
                // The check mark is a square 5 px smaller, placed 3 px down and right of the box
                // edge.
                if (checked) {
                    Graphics.setColor((byte) 47);
                    boxY += 3;
                    boxSize -= 5;
                    Graphics.fillRect(10, boxY, boxSize, boxSize);
                }
            }
            // Text then starts right of the box at 5 px plus the box width plus a 3 px gap, using
            // the sprite's height as its width.
            if (formImage == null) {
                x = 5 + (fontHeight + 3);
            } else {
                x = 5 + (formImage.getHeight() + 3);
            }
        }
        if (4 == item.type) {
            // gauge: 11 background slots, then the filled ones on top
            int step = width / 11;
            Graphics.setColor((byte) 46);
            int barHeight = (height - valueFont.getHeight()) / 3 + Settings.getInt(74) / 4;
            // Each slot is a gradient between the color shaded by +32 and by -32, with a
            // translucent overlay on its top half.
            for (int i = 0; i < 11; i += 1) {
                int color = Graphics.getColor((byte) 46);
                Graphics.drawGradient(Graphics.shade(color, 32), Graphics.shade(color, -32), x + 1 + i * step, y + height - barHeight - 1, step, barHeight);
                int glowAlpha = Graphics.withAlpha(color, 24);
                Graphics.fillAlphaRect(x + 1 + i * step, y + height - barHeight - 1, step, barHeight / 2, glowAlpha, 8, 32, 0);
            }
            Graphics.setColor((byte) 45);
            // gaugeValue + 1 slots are filled in color 2, so step 0 still shows one filled slot
            // and step 10 fills all 11.
            for (int i = 0; i < item.gaugeValue + 1; i += 1) {
                int color = Graphics.getColor((byte) 2);
                Graphics.drawGradient(Graphics.shade(color, 32), Graphics.shade(color, -32), x + 1 + i * step, y + height - barHeight - 1, step, barHeight);
                int glowAlpha = Graphics.withAlpha(color, 24);
                Graphics.fillAlphaRect(x + 1 + i * step, y + height - barHeight - 1, step, barHeight / 2, glowAlpha, 8, 32, 0);
            }
        }
        // The label layout is drawn at the top, and layoutHeight records how far it reaches so
        // that value boxes and images go below it.
        int layoutHeight = 0;
        if (item.layout != null) {
            item.layout.draw(fonts, x, y, 0, height);
            layoutHeight += item.layout.heights[0];
        }
        if (1 == item.type || 3 == item.type) {
            // The value box fills the rest of the row below the label, 3 px shorter again.
            height -= 3;
            int rectHeight = height - layoutHeight;
            Graphics.setColor((byte) 48);
            Graphics.fillRect(x + 1, y + layoutHeight, width - 1, rectHeight);
            Graphics.setColor((byte) 47);
            Graphics.drawRect(x, y + layoutHeight, width, rectHeight);
            // A selector shows its current option and a text field its text; password fields show
            // eight asterisks whatever the real length.
            String displayText = 3 == item.type ? item.options[item.selected] : item.text;
            x += 3;
            width -= 6;
            if (!StringUtil.isEmpty(displayText)) {
                if (TextField.PASSWORD == item.style) {
                    displayText = "********";
                }
                // Disabled fields draw their text in color 46, all others in 45.
                Graphics.setColor(item.disabled ? (byte) 46 : (byte) 45);
                Graphics.setFont(labelFont);
                Graphics.drawString(displayText, x, y + layoutHeight, labelFont.getHeight());
            }
            if (3 == item.type) {
                // selector arrow at the right edge of the box
                Graphics.setColor((byte) 46);
                int arrowX = x + width - getFontHeight();
                int boxTop = y + layoutHeight;
                Graphics.setColor((byte) 47);
                int arrowSize;
                // Draws the arrow as stacked horizontal lines with arrowSize forced odd: a 16 px
                // font gives 12 | 1 = 13 and arrowHalf 7, then lines of 13, 11 ... 1 px follow,
                // each 1 px lower and 1 px further right, 7 lines in all.
                int arrowHalf = ((arrowSize = getFontHeight() - 4 | 1) + 1) / 2;
                // The arrow is centred in the box height and moved up by arrowHalf / 3.
                int arrowY = boxTop + (rectHeight / 2 - arrowHalf / 3);
                arrowX += 2;
                while (arrowSize > 0) {
                    Graphics.drawLine(arrowX, arrowY, arrowX + arrowSize, arrowY);
                    arrowSize -= 2;
                    arrowX += 1;
                    arrowY += 1;
                }
            }
        }
        if (5 == item.type) {
            // Images are drawn below any layout, in a box as wide as the row and as tall as the
            // image.
            Graphics.drawImageRect(item.image, x, y + layoutHeight, width, item.image.getHeight());
        }
    }
}
