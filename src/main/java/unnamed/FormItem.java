/*
 * Mutable record for one form entry, holding its kind, text, layout, enabled and checked flags,
 * choice options, gauge value and image, with no logic of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class FormItem {
    public int id;
    public LineLayout layout;
    public boolean disabled;
    public byte type;
    public int height;
    public int style;
    public String text;
    int maxSize;
    public boolean checked;
    public String[] options;
    public int selected;
    public int gaugeValue;
    public Image image;

    private FormItem() {
    }

    /**
     * The marker byte is never read, so every field starts at its Java default.
     */
    FormItem(byte marker) {
        this();
    }
}
