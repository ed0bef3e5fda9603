/*
 * Puts an SWT Table alone in its own Composite, laid out by a JFace TableColumnLayout, so column
 * widths follow the ColumnLayoutData set on each column as the composite resizes. The public table
 * field allows direct use. The helpers create columns and items on it.
 */
package com.seltetec.gui.widgets;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

public class TableComposite extends Composite
{
    public final Table table;
    private final TableColumnLayout layout;

    public TableComposite(Composite parent, int tableStyle)
    {
        // The composite takes no style. The caller's style goes to the table only.
        super(parent, 0);
        table = new Table(this, tableStyle);
        layout = new TableColumnLayout();
        // The layout sizes the table's columns from the data registered for each one through
        // setColumnData.
        setLayout(layout);
    }

    /**
     * Data can also be given here for columns that were added without it.
     */
    public void setColumnData(Widget column, ColumnLayoutData data)
    {
        layout.setColumnData(column, data);
    }

    public TableColumn addColumn(int style, String text)
    {
        return addColumn(style, text, null);
    }

    public TableColumn addColumn(int style, String text, ColumnLayoutData data)
    {
        TableColumn column = new TableColumn(table, style);
        // A null text leaves the header empty, and a null data registers nothing with the layout.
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
        table.setHeaderVisible(headerVisible);
        table.setLinesVisible(linesVisible);
    }

    public TableItem addItem(String text)
    {
        // Items are created with no style and appended at the end of the table.
        TableItem item = new TableItem(table, 0);
        item.setText(text);
        return item;
    }

}
