/*
 * Placeholder panel with an icon, a message saying that no Integrate instances are configured, and
 * an Add Instance button. The button opens the preferences dialog on the instance page.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.util.ISelectionListener;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class NotConnectedComposite extends Composite
{
    public NotConnectedComposite( Composite parent )
    {
        super( parent, SWT.NONE );
        setLayout( new GridLayout( 1, false ) );

        // The inner composite is centred and grabs space in both directions, so the icon, text and
        // button stay together in the middle of the panel however it is resized.
        Composite composite = new Composite( this, SWT.NONE );
        composite.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, true, true, 1, 1 ) );
        composite.setLayout( new GridLayout( 1, false ) );

        Label iconLabel = new Label( composite, SWT.NONE );
        iconLabel.setImage( CoderUIPlugin.getImage( Images.ADD_SERVER_BIG ) );
        iconLabel.setLayoutData( new GridData( SWT.CENTER, SWT.BOTTOM, true, true, 1, 1 ) );

        Label lblNothingConfigured = new Label( composite, SWT.CENTER | SWT.WRAP );
        lblNothingConfigured.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, true, false, 1, 1 ) );
        lblNothingConfigured.setText( "No TORO Integrate instances have been configured" );

        Button btnAddInstance = new Button( composite, SWT.NONE );
        btnAddInstance.addSelectionListener( (ISelectionListener) e ->
        {
            // The page ID array limits the dialog to the Coder, instance and user pages, and the
            // dialog opens on the instance page. It is parented to whichever shell is active when
            // the button is pressed.
            PreferenceDialog dlg = PreferencesUtil.createPreferenceDialogOn( Display.getDefault().getActiveShell(),
                    "io.toro.coder.integrate.ui.instance.IntegrateInstancePreferencePage", new String[]
                    {
                            "io.toro.coder.ui.preference.CoderPreferencePage",
                            "io.toro.coder.integrate.ui.instance.IntegrateInstancePreferencePage",
                            "io.toro.coder.integrate.ui.instance.IntegrateUserPreferencePage"
                    }, true );
            dlg.open();
        } );
        btnAddInstance.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, false, false, 1, 1 ) );
        btnAddInstance.setText( "Add Instance" );
    }
}
