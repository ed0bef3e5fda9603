/*
 * A JFace dialog for one renderer's settings. The constructor takes the renderer's DeviceData
 * through clone, or a new DeviceData when the renderer has none. createDialogArea fills a
 * two-column grid with the model, a name field, four check boxes and a PAL/NTSC choice from that
 * data. okPressed writes the controls back, hands the data to the renderer, and posts
 * RENDERER_UPDATED.
 */
package com.seltetec.gui;

import com.seltetec.srv.Server;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.renderer.DeviceData;
import com.seltetec.srv.renderer.Renderer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the settings of a renderer, which are stored per model. OK saves them with
 * Renderer.setData and posts RENDERER_UPDATED, so the device list shows the new name.
 */
public class DeviceDialog extends Dialog {
    private final GuiMsg msg = Gui.msg;
    private final Renderer renderer;
    private final DeviceData data;

    private Text name;
    private Button rotate;
    private Button downscale;
    private Button lpcm;
    private Button transcode;
    private Combo tvSystem;

    public DeviceDialog(Shell parent, Renderer renderer) {
        super(parent);
        this.renderer = renderer;
        // A renderer without stored settings gets a new DeviceData, so the controls never read
        // from null.
        data = renderer.getData() != null ? renderer.getData().clone() : new DeviceData();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The title bar shows the renderer's friendly name.
        shell.setText(renderer.getFriendlyName());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;

        // Labels and fields fill the two grid columns row by row, and the model name is shown as
        // plain text.
        new Label(area, SWT.NONE).setText(msg.devModel() + ":");
        new Label(area, SWT.NONE).setText(renderer.getModelName());

        new Label(area, SWT.NONE).setText(msg.devName() + ":");
        name = new Text(area, SWT.BORDER);
        // A null custom name shows as an empty field.
        name.setText(data.getCustomName() != null ? data.getCustomName() : "");
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // check makes each box span both columns, so each takes a row of its own.
        rotate = check(area, msg.devRotatePhotos(), data.isRotatePhotos());
        downscale = check(area, msg.devDownscalePhotos(), data.isDownscalePhotos());
        lpcm = check(area, msg.devMusicLPCM(), data.isMusicAlwaysLPCM());
        transcode = check(area, msg.devVideoTranscode(), data.isVideoAlwaysTranscode());

        new Label(area, SWT.NONE).setText(msg.devTvSystem() + ":");
        tvSystem = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
        tvSystem.setItems(new String[] {"PAL", "NTSC"});
        // Index 0 is PAL and 1 is NTSC, the same indexes okPressed passes to setTvSystem.
        tvSystem.select(data.isNTSC() ? 1 : 0);
        return area;
    }

    private static Button check(Composite parent, String text, boolean selected) {
        Button btn = new Button(parent, SWT.CHECK);
        btn.setText(text);
        btn.setSelection(selected);
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        btn.setLayoutData(gd);
        return btn;
    }

    /**
     * An empty name clears the custom name, so the device's own name is shown again.
     */
    @Override
    protected void okPressed() {
        String n = name.getText().trim();
        // The text is trimmed first, so a name made only of spaces also clears the custom name.
        data.setCustomName(n.length() > 0 ? n : null);
        data.setRotatePhotos(rotate.getSelection());
        data.setDownscalePhotos(downscale.getSelection());
        data.setMusicAlwaysLPCM(lpcm.getSelection());
        data.setVideoAlwaysTranscode(transcode.getSelection());
        data.setTvSystem(tvSystem.getSelectionIndex());
        // The data reaches the renderer before the event is posted, so listeners that read the
        // renderer see the new settings.
        renderer.setData(data);
        Server.get().postEvent(new ServerEvent(EventType.RENDERER_UPDATED, renderer));
        // super is called last, so the dialog closes only after the data is stored and the event
        // posted.
        super.okPressed();
    }
}
