/*
 * Keeps an ordered list of choice rows, each with a label, an optional icon and an integer id, and
 * passes a picked id on to a registered listener. Rows are found by id with a linear scan, so when
 * ids repeat the first matching row wins. The id -10001 marks a separator row that has no label,
 * and selecting it only closes the dialog.
 */
package unnamed;

import java.util.Vector;

public final class ChoiceList {
    public Vector entries;
    public CommandListener listener;
    /**
     * Package-private index of the highlighted row; clear resets it to 0 and setSelectedId works
     * it out from an id.
     */
    int selectedIndex;

    public ChoiceList() {
        entries = new Vector();
    }

    public final void clear() {
        entries.removeAllElements();
        selectedIndex = 0;
    }

    public final void add(String label, Icon icon, int itemId) {
        entries.addElement(new ChoiceEntry(label, icon, itemId));
    }

    public final void addPlain(String unlocalized, int itemId) {
        add(Strings.unlocalized(unlocalized), null, itemId);
    }

    public final void addLocalized(String label, Icon icon, int itemId) {
        add(Strings.localize(label), icon, itemId);
    }

    public final void addLocalizedPlain(String label, int itemId) {
        add(Strings.localize(label), null, itemId);
    }

    public final void addSeparatorIfNeeded() {
        // Adds the separator (id -10001, no label or icon) only after an existing row, so this
        // method never puts one at the top.
        if (0 < entries.size()) {
            add(null, null, -10001);
        }
    }

    public final void setCommand(String name, Icon icon) {
        String label = Strings.localize(name);
        int index;
        // Relabels only the row with id 14; when there is no such row the call does nothing.
        if ((index = indexOfId(14)) >= 0) {
            ChoiceEntry entry;
            (entry = entryAt(index)).label = label;
            entry.icon = icon;
        }
    }

    public final void select(Dialog dialog, int itemId) {
        if (listener == null) {
            Log.warn("select listener is null");
            App.getInstance().back();
        } else {
            try {
                // The separator id just closes the dialog; a known id, or -10002 whether or not a
                // row carries it, goes to the listener; any other id is ignored.
                if (-10001 == itemId) {
                    dialog.close();
                } else {
                    if (0 <= indexOfId(itemId)) {
                        listener.onChoiceSelected(dialog, this, itemId);
                    } else if (-10002 == itemId) {
                        listener.onChoiceSelected(dialog, this, itemId);
                    }
                }
            } catch (Exception e) {
                // A failing listener is logged, then the dialog is closed, or with no dialog the
                // app goes back a step.
                Log.error("S5", e);
                if (dialog != null) {
                    dialog.close();
                } else {
                    App.getInstance().back();
                }
            }
        }
    }

    public final String getLabel(int itemId) {
        int index;
        if (-1 == (index = indexOfId(itemId))) {
            return null;
        }
        return entryAt(index).label;
    }

    public final void setSelectedId(int itemId) {
        // An unknown id gives -1 from indexOfId, which is clamped to 0 so the first row becomes
        // selected.
        selectedIndex = Math.max(0, indexOfId(itemId));
    }

    final ChoiceEntry entryAt(int index) {
        return (ChoiceEntry) entries.elementAt(index);
    }

    final int idAt(int index) {
        if (index < 0 || index >= entries.size()) {
            // Out-of-range indexes yield the sentinel -10000 instead of throwing.
            return -10000;
        } else {
            return entryAt(index).itemId;
        }
    }

    final int indexOfId(int itemId) {
        // Returns the first match, so when ids repeat the later rows can't be reached by id.
        for (int i = 0, size = entries.size(); i < size; i += 1) {
            if (entryAt(i).itemId == itemId) {
                return i;
            }
        }
        return -1;
    }
}
