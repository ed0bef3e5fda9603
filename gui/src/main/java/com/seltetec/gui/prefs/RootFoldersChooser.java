/*
 * Edits the folder list of a RootFolders model in a two-column table of path and alias. Choose and
 * remove buttons sit beside the table, with flat and hide checkboxes below. Each table change is
 * also made in the model at the same row index, so row i always stands for root.files entry i.
 * Double-clicking a row opens an inline text editor on the alias cell: Enter or losing focus
 * commits the trimmed text, and Esc discards it. Checking hide disables the table, buttons and
 * flat checkbox.
 */
package com.seltetec.gui.prefs;

import com.seltetec.gui.Gui;
import com.seltetec.gui.GuiMsg;
import com.seltetec.gui.os.OSFactory;
import com.seltetec.gui.widgets.TableComposite;
import com.seltetec.srv.Cfg;
import com.seltetec.srv.config.RootFolders;
import com.seltetec.util.Lang;
import com.seltetec.util.Platform;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RootFoldersChooser extends Composite {
	private static final GuiMsg msg = Gui.msg;

	/**
	 * The model being edited. Its file order must match the table row order, because aliases and
	 * removals are addressed by row index.
	 */
	private final RootFolders root;
	private final String title;
	private final String message;

	private Table table;

	private Button btnChoose;
	private Button btnRemove;
	private Button chkHide;
	private Button chkFlat;

	public RootFoldersChooser(final Composite parent, final RootFolders root,
			final String title, final String message) {
		super(parent, SWT.NONE);
		this.root = root;
		this.title = title;
		this.message = message;
		create();
	}

	private void create() {
		setLayout(new FillLayout());
		Group group = new Group(this, SWT.NONE);
		group.setText(title);
		// Three columns: the table spans two and the choose and remove buttons stack in the third.
		GridLayout groupLayout = new GridLayout(3, false);
		if (Platform.isMac())
			groupLayout.marginTop = 5;
		group.setLayout(groupLayout);
		createTable(group);
		createButtons(group);
		chkFlat = Gui.configCheckBox(group, root.flat, msg.rootsFlat());
		chkHide = Gui.configCheckBox(group, root.hide, msg.rootsHide());
		chkHide.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				onHide();
			}
		});
		// Called once after building so the initial enabled states match the stored hide setting.
		onHide();
	}

	private void onHide() {
		final boolean enabled = !chkHide.getSelection();
		table.setEnabled(enabled);
		btnChoose.setEnabled(enabled);
		// Remove needs both an enabled panel and a selected row, so it can stay disabled while the
		// rest becomes enabled.
		btnRemove.setEnabled(enabled && table.getSelectionCount() > 0);
		chkFlat.setEnabled(enabled);
	}

	private void createTable(final Composite parent) {
		final TableComposite tc = new TableComposite(parent, SWT.V_SCROLL | SWT.RESIZE
                | SWT.BORDER | SWT.FULL_SELECTION);
		tc.setHeaderLinesVisible(true, true);
		tc.addColumn(SWT.NONE, msg.cfgPath(), new ColumnWeightData(60));
		tc.addColumn(SWT.NONE, msg.cfgAlias(), new ColumnWeightData(40, 50));
		table = tc.table;
		final GridData tcData = new GridData();
		tcData.minimumWidth = 90;
		tcData.heightHint = 90;
		// Spanning two columns and two rows lets the two buttons sit one above the other in the
		// third column beside the table.
		tcData.horizontalSpan = 2;
		tcData.verticalSpan = 2;
		tcData.grabExcessHorizontalSpace = true;
		tcData.horizontalAlignment = SWT.FILL;
		tcData.grabExcessVerticalSpace = true;
		tcData.verticalAlignment = SWT.FILL;
		tc.setLayoutData(tcData);
		// Rows are loaded in model order, which sets up the shared-index rule used by setAlias and
		// removeFile.
		if (root.hasFiles()) {
			for (int i = 0; i < root.size(); ++i)
				addItem(root.files.get(i).getFile(), root.files.get(i).getAlias());
		}
		createEditor();
	}

	private void createEditor() {
		TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 20;

        table.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
        		// The event may carry no item, for example when Enter is pressed on the table. In
        		// that case the selected row is used, and nothing happens with no selection.
        		TableItem item = (TableItem) e.item;
        		if (item == null) {
        			int ix = table.getSelectionIndex();
        			if (ix == -1)
        				return;
        			item = table.getItem(ix);
        		}
                startEditor(editor, item);
            }
        });
    }

	private void startEditor(final TableEditor editor, final TableItem item) {
		// Only the alias column is editable. Column 0 holds the folder path and stays read-only.
		final int EDITABLECOLUMN = 1;
        // Cleared by Esc so that a focus-lost event raised while the editor is being disposed does
        // not write the abandoned text back.
        AtomicBoolean save = new AtomicBoolean(true);
        // Disposes any previous editor first, so at most one text field is open on the table.
        Control oldEditor = editor.getEditor();
        if (oldEditor != null && !oldEditor.isDisposed())
        	oldEditor.dispose();
        if (item == null)
        	return;
        // The row index is captured once and used for root.setAlias. Remove is disabled during the
        // edit so this index cannot drift away from its model entry.
        final int index = table.indexOf(item);
        if (index == -1)
        	return;

		setRemoveEnabled(false);

        final Text newEditor = new Text(table, SWT.NONE);
        newEditor.setTextLimit(120);

        newEditor.setText(item.getText(EDITABLECOLUMN));

        newEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
            	switch (e.keyCode) {
            	case SWT.CR :
                    	// The trimmed text goes into the cell first, and the model then reads it
                    	// back from the cell. Typing "  Films " therefore stores "Films" in both
                    	// places.
                    	editor.getItem().setText(EDITABLECOLUMN, newEditor.getText().trim());
                    	root.setAlias(index, item.getText(EDITABLECOLUMN));
                        newEditor.dispose();
                        table.setFocus();
                		setRemoveEnabled(true);
            		break;
                case SWT.ESC :
                	save.set(false);
                    newEditor.dispose();
                    table.setFocus();
                    // save is set back to true right after disposing, so the flag only suppresses
                    // the focus-lost commit caused by this dispose.
                    save.set(true);
            		setRemoveEnabled(true);
            		break;
                default:
                	break;
                }
            }
        });

        newEditor.selectAll();
        newEditor.setFocus();
        newEditor.addFocusListener(new FocusAdapter() {
        	@Override
			public void focusLost(final FocusEvent e) {
	    		// Clicking elsewhere counts as confirming the edit, just like Enter.
	    		if (save.get()) {
	            	editor.getItem().setText(EDITABLECOLUMN, newEditor.getText().trim());
	            	root.setAlias(index, item.getText(EDITABLECOLUMN));
	    		}
	    		newEditor.dispose();
    			setRemoveEnabled(true);
            }
        });

        // Places the text field over the alias cell of the chosen row and makes it follow that
        // cell when the table is resized.
        editor.setEditor(newEditor, item, EDITABLECOLUMN);
	}

	private void setRemoveEnabled(boolean value) {
		btnRemove.setEnabled(value);
	}

	@SuppressWarnings("unused")
	private void createCursorEditor() {
		final TableCursor cursor = new TableCursor(table, SWT.NONE);
		final ControlEditor editor = new ControlEditor(cursor);
		editor.grabHorizontal = true;
		editor.grabVertical = true;

		cursor.addSelectionListener(new SelectionAdapter() {
			@Override
	        public void widgetSelected(final SelectionEvent e) {
	        	table.setSelection(new TableItem[] {cursor.getRow()});
	        }
	        @Override
	        public void widgetDefaultSelected(final SelectionEvent e) {
	            final Text text = new Text(cursor, SWT.NONE);
	            final TableItem row = cursor.getRow();
	            final int column = cursor.getColumn();
	            text.setText(row.getText(column));
	            text.addKeyListener(new KeyAdapter() {
	            	@Override
	            	public void keyPressed(final KeyEvent e) {
	            		if (e.character == SWT.CR) {
	                        final TableItem row = cursor.getRow();
	                        final int column = cursor.getColumn();
	                        row.setText(column, text.getText());
	                        text.dispose();
	                    }
	                    if (e.character == SWT.ESC) {
	                        text.dispose();
	                    }
	                }
	            });
	            text.addFocusListener(new FocusAdapter() {
	            	@Override
	            	public void focusLost(final FocusEvent e) {
	                    text.dispose();
	                }
	            });
	            editor.setEditor(text);
	            text.setFocus();
	        }
		});
		cursor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
	            // Hide the cursor while Ctrl or Shift is involved so the table handles the selection
	            if (e.keyCode == SWT.CTRL || e.keyCode == SWT.SHIFT ||
	            	(e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.SHIFT) != 0)
	                cursor.setVisible(false);
	        }
		});
		cursor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
	            final Text text = new Text(cursor, SWT.NONE);
	            final TableItem row = cursor.getRow();
	            final int column = cursor.getColumn();
	            text.setText(row.getText(column));
	            text.addKeyListener(new KeyAdapter() {
	            	@Override
	                public void keyPressed(final KeyEvent e) {
	                    if (e.character == SWT.CR) {
	                        final TableItem row = cursor.getRow();
	                        final int column = cursor.getColumn();
	                        row.setText(column, text.getText());
	                        text.dispose();
	                    }
	                    if (e.character == SWT.ESC) {
	                        text.dispose();
	                    }
	                }
	            });
	            text.addFocusListener(new FocusAdapter() {
	            	@Override
	            	public void focusLost(final FocusEvent e) {
	                    text.dispose();
	                }
	            });
	            editor.setEditor(text);
	            text.setFocus();
	        }
		});
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				if (e.keyCode == SWT.CTRL && (e.stateMask & SWT.SHIFT) != 0)
					return;
				if (e.keyCode == SWT.SHIFT && (e.stateMask & SWT.CTRL) != 0)
					return;
				if (e.keyCode != SWT.CTRL && (e.stateMask & SWT.CTRL) != 0)
					return;
				if (e.keyCode != SWT.SHIFT && (e.stateMask & SWT.SHIFT) != 0)
					return;
				final TableItem[] selection = table.getSelection();
				final TableItem row = (selection.length == 0) ? table.getItem(table.getTopIndex()) : selection[0];
	            table.showItem(row);
	            cursor.setSelection(row, 0);
	            cursor.setVisible(true);
	            cursor.setFocus();
			}
		});
	}

	@SuppressWarnings("unused")
	private void createEditor3() {
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {

			}
		});
	}

	private void addItem(final File file, final String alias) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(0, file.getPath());
		// A null alias shows as an empty cell, not the text "null".
		item.setText(1, Lang.nvl(alias, ""));
	}

	private void createButtons(final Composite parent) {
		btnChoose = makeButton(parent, msg.selectDir());
		btnChoose.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				chooseDir();
			}
		});
		btnRemove = makeButton(parent, msg.removeDir());
		// Starts disabled because no row is selected yet. The table selection listener below turns
		// it on and off.
		btnRemove.setEnabled(false);
		table.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				checkRemoveState();
			}
		});
		btnRemove.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				removeDir();
			}
		});
	}

	private void checkRemoveState() {
		btnRemove.setEnabled(table.getSelectionCount() > 0);
	}

	private Button makeButton(final Composite parent, final String text) {
		Button btn = new Button(parent, SWT.FLAT);
		btn.setText(text);
		GridData btnData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Buttons are top-aligned in their cells so they stay at the top of the column next to a
		// tall table.
		btnData.verticalAlignment = SWT.TOP;
		btn.setLayoutData(btnData);
		return btn;
	}

	/**
	 * The dialog starts in the parent of the selected root, or of the last root if none is
	 * selected. Example: with /media/video/movies selected, it opens in /media/video. It falls
	 * back to the user's home directory when the list is empty or the root has no parent.
	 */
	private void chooseDir() {
		String filterPath = System.getProperty("user.home");
		if (root.hasFiles()) {
			int index = table.getSelectionIndex();
			if (index == -1)
				index = root.size() - 1;
			File parentFile = root.files.get(index).getFile().getParentFile();
			if (parentFile == null)
				parentFile = Cfg.USER_HOME_DIR;
			filterPath = parentFile.getPath();
		}
		String path = OSFactory.ENHANCER.openDir(getShell(), SWT.SHEET,
				title, message, filterPath);
		if (path == null)
			return;
		// A folder is not added twice if its path string already appears exactly in the path
		// column.
		for (TableItem item : table.getItems()) {
			if (item.getText(0).equals(path))
				return;	// path already added
		}
		File file = new File(path);
		// The model is updated before the table so both gain the new entry at the same last index,
		// with an empty alias.
		root.addFile(file, "");
		addItem(file, "");
	}

	private void removeDir() {
		int index = table.getSelectionIndex();
		if (index == -1)
			return;
		// Removes the same index from the model and the table so later rows stay aligned. The
		// remove button's state is then refreshed for the new selection.
		root.removeFile(index);
		table.remove(index);
		checkRemoveState();
	}
}
