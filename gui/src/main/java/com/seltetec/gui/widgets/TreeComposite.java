/*
 * Puts an SWT Tree alone in a Composite laid out by a TreeColumnLayout, with helpers to add
 * columns and items in the same way as the table composite. installMenu attaches a pop-up menu to
 * any tree, offering copy and select all. copy writes the selected items to the system clipboard
 * as text, one line per item and one tab-separated field per column.
 */
package com.seltetec.gui.widgets;

import com.seltetec.gui.Gui;
import com.seltetec.gui.GuiMsg;
import com.seltetec.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * This class is a helper class to work with SWT trees.
 */
public class TreeComposite extends Composite
{
    public final Tree tree;

    private final TreeColumnLayout layout;

    public TreeComposite(Composite parent, int treeStyle)
    {
        super(parent, 0);
        // The composite takes no style. The caller's style goes to the tree only.
        tree = new Tree(this, treeStyle);
        layout = new TreeColumnLayout();
        // Column widths come from the data each column registers with this layout.
        setLayout(layout);
    }

    public void setColumnData(Widget column, ColumnLayoutData data)
    {
        layout.setColumnData(column, data);
    }

    public TreeColumn addColumn(int style, String text)
    {
        return addColumn(style, text, null);
    }

    /**
     * A null text leaves the header empty, and a null data registers nothing with the layout.
     */
    public TreeColumn addColumn(int style, String text, ColumnLayoutData data)
    {
        TreeColumn column = new TreeColumn(tree, style);
        if (text != null)
        {
            column.setText(text);
        }
        if (data != null)
        {
            setColumnData(column, data);
        }
        return column;
    }

    public void setHeaderLinesVisible(boolean headerVisible, boolean linesVisible)
    {
        tree.setHeaderVisible(headerVisible);
        tree.setLinesVisible(linesVisible);
    }

    public TreeItem addItem(String text)
    {
        TreeItem item = new TreeItem(tree, 0);
        item.setText(text);
        return item;
    }

    /**
     * The new item becomes a child of the given item. Its check mark shows only if the tree was
     * created with SWT.CHECK.
     */
    public TreeItem addItem(TreeItem parent, String text, boolean checked)
    {
        TreeItem item = new TreeItem(parent, 0);
        item.setText(text);
        item.setChecked(checked);
        return item;
    }

    /**
     * Packs each column to fit its header and cell contents.
     */
    public void packColumns()
    {
        for (int i = 0; i < tree.getColumnCount(); i++)
        {
            tree.getColumn(i).pack();
        }
    }

    public void installMenu()
    {
        installMenu(tree);
    }

    /**
     * This method is static so that a plain Tree without this composite can get the same menu.
     */
    public static void installMenu(final Tree tree)
    {
        final GuiMsg msg = Gui.msg;
        // The menu belongs to the tree's shell and only opens through tree.setMenu below.
        Menu menu = new Menu(tree.getShell(), SWT.POP_UP);
        final MenuItem mcopy = new MenuItem(menu, SWT.PUSH);
        mcopy.setText(msg.cbCopy());
        mcopy.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                TreeComposite.copy(tree);
            }
        });
        new MenuItem(menu, SWT.SEPARATOR);
        final MenuItem msel = new MenuItem(menu, SWT.PUSH);
        msel.setText(msg.selectAll());
        msel.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                tree.selectAll();
            }
        });
        tree.setMenu(menu);
        // Enabled states are checked each time the menu opens. Copy needs a selection and select
        // all needs at least one item, so both reflect the tree's current contents.
        menu.addMenuListener(new MenuAdapter()
        {
            @Override
            public void menuShown(MenuEvent e)
            {
                mcopy.setEnabled(tree.getSelectionCount() > 0);
                msel.setEnabled(tree.getItemCount() > 0);
            }
        });
    }

    /**
     * For example, two selected items in a tree with Name and Size columns produce one line each,
     * such as a, tab, 1, then b, tab, 2, each line ended by the platform line separator.
     */
    public static void copy(Tree tree)
    {
        TreeItem[] items = tree.getSelection();
        StringBuilder sb = new StringBuilder();
        // A tree with zero columns still has the item text, read as column 0.
        int cols = Math.max(1, tree.getColumnCount());
        String sep = System.getProperty("line.separator");
        // The list is reused for every row and cleared before each item's fields are read.
        List<String> tlist = new ArrayList<>(cols);
        for (TreeItem item : items)
        {
            tlist.clear();
            for (int i = 0; i < cols; i++)
            {
                tlist.add(item.getText(i));
            }
            // Each item's column texts are appended to sb, joined with a tab.
            Strings.join(sb, tlist, "\t");
            sb.append(sep);
        }
        // With an empty selection nothing is appended, so the clipboard is left as it was.
        if (sb.length() == 0) {return;}
        Clipboard cb = new Clipboard(tree.getDisplay());
        cb.setContents(new Object[]{sb.toString()}, new Transfer[]{TextTransfer.getInstance()});
        // The Clipboard is created for this single copy and then disposed to release its native
        // resources.
        cb.dispose();
    }

}
