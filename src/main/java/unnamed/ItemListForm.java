/*
 * Shows the session's contacts as a checklist, optionally grouped, and sends one typed text to
 * every checked contact. refresh builds a new form whose constructor sizes the static rows array,
 * then sorts the vectors in place, fills the rows and turns them into menu items. Each row toggle
 * from a key or a selection updates states and icons, then the whole menu is rebuilt and the left
 * soft key appears only while some contact is checked. Confirming the mass text box sends the
 * message to each checked contact and resets those rows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ItemListForm extends ListScreen implements CommandListener {
    /* Row states */
    private static final int STATE_UNCHECKED  = 0;
    private static final int STATE_CHECKED    = 1;
    private static final int STATE_PARTIAL    = 2;

    /* Icon indices in /form.png */
    private static final int ICON_UNCHECKED = 0;
    private static final int ICON_CHECKED   = 1;
    private static final int ICON_PARTIAL   = 2;
    private static final int ICON_PENDING   = 3;

    /* Sort modes */
    private static final int SORT_BY_GROUP  = 0;
    private static final int SORT_BY_ALPHA = 1;

    private static final ImageLoader imageSet     = ImageLoader.load("/form.png");
    private static final Icon iconNone            = imageSet.getIcon(ICON_UNCHECKED);
    private static final Icon iconChecked         = imageSet.getIcon(ICON_CHECKED);
    private static final Icon iconPartial         = imageSet.getIcon(ICON_PARTIAL);
    private static final Icon iconPending         = imageSet.getIcon(ICON_PENDING);

    private static Command massCommand            = new Command("B4", 5000);
    /**
     * Static and reallocated by every constructor, so creating a form discards the previous
     * selection; group rows have a null item, contact rows a Contact.
     */
    private static ListRow[] rows                 = null;
    private static ItemListForm instance          = null;

    private final Vector items;
    private final Vector groups;

    public ItemListForm() {
        super(Strings.get("U5"));

        items  = App.getInstance().getClient().getSession().contacts;
        groups = App.getInstance().getClient().getSession().groups;

        // With option 136 the count is one row per group plus each group's contacts, e.g. two
        // groups holding 3 and 0 contacts give 2 + 3 = 5 rows; otherwise it is one row per
        // contact.
        int rowCount = 0;
        if (Options.isEnabled(136)) {
            /* Total length = groups + contacts in groups */
            int groupSize = groups.size();
            rowCount += groupSize;
            for (int i = 0; i < groupSize; i++) {
                Group group = (Group)groups.elementAt(i);
                Vector contacts = group.contacts;
                int contactSize = contacts.size();
                if (contactSize > 0) rowCount += contactSize;
            }
        } else {
            /* Total length = all contacts */
            rowCount = items.size();
        }

        rows = new ListRow[rowCount];
    }

    protected final void onEnter() {
        updateMassCommand(hasSelection());
        mode = ScreenModes.DEFAULT;
    }

    /**
     * The left soft key is shown only when enable is true; the other two keys stay fixed.
     */
    private void updateMassCommand(boolean enable) {
        if (enable) setSoftKeys("B4", "S5", "T1", false);
        else setSoftKeys(null, "S5", "T1", false);
    }

    /**
     * Builds a fresh form and makes it the shared instance; rows are filled in the order of the
     * sorted vectors, so the row count from the constructor must still match the vectors' sizes.
     */
    public static void refresh() {
        instance = new ItemListForm();
        synchronized (instance) {
            instance.clearItems();

            // In flat mode items is the session's contact vector itself, so sorting it reorders
            // the session list too.
            if (!Options.isEnabled(136)) {
                /* Sort contacts */
                ItemListForm.sortVector(instance.items, SORT_BY_ALPHA);
                for (int i = 0; i < rows.length; i++) {
                    ListRow row = new ListRow();
                    /* Create a simple list */
                    row.item = (Contact)instance.items.elementAt(i);
                    row.label = row.item.getDisplayName();
                    row.state = STATE_UNCHECKED;
                    row.icon = iconFor(row.state);
                    rows[i] = row;
                }
            } else {
                /* Create an extended list with groups */
                int index = 0;
                ItemListForm.sortVector(instance.groups, SORT_BY_GROUP);
                for (int i = 0; i < instance.groups.size(); i++) {
                    Group group = (Group)instance.groups.elementAt(i);

                    ListRow groupRow = new ListRow();
                    groupRow.item = null;
                    groupRow.state = STATE_UNCHECKED;
                    // Group rows get a four-space indent, a null item and the empty-box icon; the
                    // null item is what toggleRow and hasSelection use to tell them apart from
                    // contacts.
                    groupRow.label = "    " + group.name;
                    groupRow.icon = iconNone;
                    rows[index++] = groupRow;

                    Vector contacts = group.contacts;
                    /* Sort contacts */
                    ItemListForm.sortVector(contacts, SORT_BY_ALPHA);
                    // A failure while filling one group's rows is logged and the loop moves on to
                    // the next group.
                    try {
                        for (int m = 0; m < contacts.size(); m++) {
                            ListRow row = new ListRow();
                            row.item = (Contact)contacts.elementAt(m);
                            row.state = STATE_UNCHECKED;
                            row.label = row.item.getDisplayName();
                            row.icon = iconFor(row.state);
                            rows[index++] = row;
                        }
                    } catch (Exception e) {
                        Log.error("cItems", e);
                    }
                }
            }
            
            instance.rebuildMenu();
            instance.show();
        }
    }

    /**
     * Returns true as soon as any contact row is checked; group rows are skipped, so a checked
     * empty group alone does not count.
     */
    private static boolean hasSelection() {
        if (rows == null) return false;

        int rowCount = rows.length;
        if (rowCount <= 0) return false;

        boolean selected = false;

        for (int i = 0; i < rowCount; i++) {
            if (rows[i].item == null) continue;
            if (rows[i].state == STATE_CHECKED) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Appends one menu item per row, icon first when present, without clearing existing items, so
     * callers empty the menu before calling it.
     */
    private synchronized void rebuildMenu() {
        for (int i = 0; i < rows.length; i++) {
            Icon icon = rows[i].icon;

            String label = rows[i].label;

            TextLayout menuItem = createItem(menuItems.size());
            menuItem.begin();

            if (icon != null) {
                menuItem.addIcon(icon);
            }
            menuItem.addText(label, (byte) 1, (byte) 0);
            menuItem.finish();
            instance.needsLayout = true;
            instance.addItem(menuItem);
            instance.relayout();
        }
    }

    /**
     * Stable insertion sort, ascending by getSortOrder and then by sort name through
     * StringUtil.compare; each element moves left past neighbours whose comparison is positive.
     * With sort orders 3, 1, 2 the 1 moves before the 3, giving 1, 3, 2, then the 2 moves past the
     * 3 and stops at the 1, giving 1, 2, 3. sortType picks whether elements are cast to Group or
     * Contact.
     */
    private static void sortVector(Vector v, int sortType) {
        int i = 0;
        int j = 0;

        Group gItem  = null;
        Group gItem1 = null;
        Contact cItem  = null;
        Contact cItem1 = null;

        for (int counter1 = 1; counter1 < v.size(); counter1++) {
            if (sortType == SORT_BY_GROUP) gItem = (Group)v.elementAt(counter1);
            else if (sortType == SORT_BY_ALPHA) cItem = (Contact)v.elementAt(counter1);

            int counter2;
            for (counter2 = counter1 - 1; counter2 >= 0; counter2--) {
                if (sortType == SORT_BY_GROUP) gItem1 = (Group)v.elementAt(counter2);
                else if (sortType == SORT_BY_ALPHA) cItem1 = (Contact)v.elementAt(counter2);

                if (sortType == SORT_BY_GROUP) {
                    i = gItem1.getSortOrder() - gItem.getSortOrder();
                    if (i == 0) i = StringUtil.compare(gItem1.sortName, gItem.sortName);
                    if (i <= 0) break;
                } else if (sortType == SORT_BY_ALPHA) {
                    j = cItem1.getSortOrder() - cItem.getSortOrder();
                    if (j == 0) j = StringUtil.compare(cItem1.getSortName(), cItem.getSortName());
                    if (j <= 0) break;
                }

                if (sortType == SORT_BY_GROUP) v.setElementAt(gItem1, counter2+1);
                else if (sortType == SORT_BY_ALPHA) v.setElementAt(cItem1, counter2+1);
            }
            // The held element is written back only when it actually moved; otherwise its slot is
            // already correct.
            if (counter2 + 1 != counter1) {
                if (sortType == SORT_BY_GROUP) v.setElementAt(gItem, counter2+1);
                else if (sortType == SORT_BY_ALPHA) v.setElementAt(cItem, counter2+1);
            }
        }
    }

    /**
     * Unknown states fall back to the empty-box icon.
     */
    private static Icon iconFor(int state) {
        Icon icon = iconNone;
        switch (state) {
        case STATE_UNCHECKED: icon = iconNone; break;
        case STATE_CHECKED:   icon = iconChecked; break;
        case STATE_PARTIAL:   icon = iconPartial; break;
        }
        return icon;
    }

    protected final void onSelect() {
        toggleRow(selectedIndex);
    }

    protected final void handleKey(int keyCode, int action, int type) {
        // Only events with type 1 are handled here; everything else, and unmatched keys, go to the
        // superclass.
        if (type == 1) {
            switch (keyCode) {
            case Canvas.KEY_NUM5:
                toggleRow(selectedIndex);
                return;
            }
            switch (action) {
            case Canvas.FIRE:
            case 1048589:
                toggleRow(selectedIndex);
                return;
            // Opens the mass text box only when some contact is checked.
            case 1048576:
                if (hasSelection()) {
                    massCommand.setListener(this);
                    massCommand.setTitle(Strings.get("mass"));
                    massCommand.setText("");
                    massCommand.show();
                }
                return;
            // Clearing every row's item makes hasSelection report false for the static rows after
            // the form closes.
            case 1048577:
            case 1048579:
                for (int i = 0; i < rows.length; i++) {
                    rows[i].item = null;
                }
                close();
                return;
            }
        }
        super.handleKey(keyCode, action, type);
    }

    /**
     * Only a confirmed mass command acts: each checked contact gets the typed text, its row takes
     * the pending icon and is unchecked, and then the soft keys and menu are rebuilt before the
     * form closes.
     */
    public final void onTextBoxClosed(Command cmd, boolean confirmed) {
        if (cmd == massCommand && confirmed) {
            int size = rows.length;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (rows[i].item == null) continue;
                    if (rows[i].state == STATE_CHECKED) {
                        Contact item = rows[i].item;
                        App.getInstance().getClient().getSession().sendMessage(item, massCommand.getText(), true);

                        /* Mark the row as sent and uncheck it */
                        if (rows[i].item == null) rows[i].icon = iconNone;
                        else rows[i].icon = iconPending;
                        rows[i].state = STATE_UNCHECKED;
                    }
                }

                updateMassCommand(hasSelection());

                clearItems();
                rebuildMenu();
                instance.show();
            }

            close();
            redraw();
        }
    }

    private void toggleRow(int index) {
        // For a group row, unchecked or partial becomes checked and checked becomes unchecked, and
        // the new state is copied down to the following contact rows until the next group row. For
        // rows G, c1, c2, G2, toggling G sets G, c1 and c2 and stops at G2.
        if (rows[index].item == null) {
            if (rows[index].state == STATE_UNCHECKED || rows[index].state == STATE_PARTIAL)
                rows[index].state = STATE_CHECKED;
            else
                rows[index].state = STATE_UNCHECKED;
            int i = index;
            while (i < rows.length && (i == index || rows[i].item != null)) {
                rows[i].state = rows[index].state;
                rows[i].icon = iconFor(rows[index].state);
                i++;
            }
        } else {
            if (rows[index].state == STATE_UNCHECKED)
                rows[index].state = STATE_CHECKED;
            else
                rows[index].state = STATE_UNCHECKED;

            rows[index].icon = iconFor(rows[index].state);

            // In grouped mode only, walk back to the nearest row with a null item, which is the
            // owning group row, then derive its state from all its contacts.
            if (Options.isEnabled(136)) {
                /* Recompute the group row's state from its contacts */
                int m = index;
                while (rows[--m].item != null) {}
                ListRow groupRow = rows[m];
                boolean hasChecked   = false;
                boolean hasUnchecked = false;
                for (int k = m + 1; k < rows.length && rows[k].item != null; k++) {
                    if (rows[k].state == STATE_CHECKED || rows[k].state == STATE_PARTIAL) {
                        hasChecked = true;
                    } else {
                        hasUnchecked = true;
                    }
                }

                // No checked contact gives unchecked, all checked gives checked, and a mix gives
                // partial; e.g. c1 checked and c2 unchecked make the group partial.
                if (hasChecked == false) groupRow.state = STATE_UNCHECKED;
                if (hasChecked == true && hasUnchecked == false) groupRow.state = STATE_CHECKED;
                if (hasChecked == true && hasUnchecked == true) groupRow.state = STATE_PARTIAL;

                rows[m].icon = iconFor(rows[m].state);
            }
        }

        // The menu is fully cleared and rebuilt so every row's icon reflects the new states.
        menuItems.removeAllElements();
        reset();
        rebuildMenu();
        updateMassCommand(hasSelection());
    }
}
