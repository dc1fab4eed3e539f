/*
 * Lists the store's instances in a four-column table and acts on the selected or entered instance
 * through four buttons. Each button runs its Action through createButton, which clears the page's
 * error and shows any thrown exception's message. The actions never refresh the table themselves:
 * the store's change events reach the refresher, which re-reads the instances on the UI thread.
 * The refresher is registered when the contents are built and removed in dispose.
 */
package io.toro.coder.integrate.ui.instance;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceListener;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.impl.IntegrateInstanceStoreImpl;
import io.toro.coder.integrate.impl.IntegrateInstanceStoreImpl.Instance;
import io.toro.coder.ui.util.ISelectionListener;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The instance manager: lists the configured instances, and adds, removes, connects and
 * disconnects them through the instance store.
 */
public class IntegrateInstancePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * The implementation type, since add, remove, connect and disconnect are not on the interface;
     * init casts the registered service to it.
     */
    private IntegrateInstanceStoreImpl store;

    private TableViewer viewer;

    private Text nameText;

    private Text addressText;

    private Text userText;

    /**
     * Events may arrive on the store's checker thread, so the refresh is posted to the UI thread;
     * the disposed check covers a refresh that runs after the page has closed.
     */
    private final IntegrateInstanceListener refresher = event -> Display.getDefault().asyncExec(() -> {
        if (!viewer.getControl().isDisposed()) {
            viewer.setInput(store.getInstances());
        }
    });

    @Override
    public void init(IWorkbench workbench) {
        store = (IntegrateInstanceStoreImpl) CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
        // Every button acts on the store at once, so there is nothing to apply or restore.
        noDefaultAndApplyButton();
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);

        viewer = new TableViewer(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        Table table = viewer.getTable();
        table.setHeaderVisible(true);
        // The order must match the indices in getColumnText, 0 to 3.
        for (String column : new String[] { "Name", "Address", "User", "Connected" }) {
            TableColumn tableColumn = new TableColumn(table, SWT.NONE);
            tableColumn.setText(column);
            tableColumn.setWidth(120);
        }
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).hint(480, 160).applyTo(table);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new InstanceLabelProvider());
        viewer.setInput(store.getInstances());
        store.addIntegrateInstanceListener(refresher);

        nameText = createField(composite, "Name:");
        addressText = createField(composite, "Address:");
        userText = createField(composite, "User:");

        Composite buttons = new Composite(composite, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(4).equalWidth(true).applyTo(buttons);
        GridDataFactory.fillDefaults().span(2, 1).applyTo(buttons);
        createButton(buttons, "Add", this::addInstance);
        // With no selection the name is "", which remove and disconnect find no instance for and
        // so ignore.
        createButton(buttons, "Remove", () -> store.remove(getSelectedName()));
        createButton(buttons, "Connect", () -> {
            String name = getSelectedName();
            // With no selection connect gets "", finds no instance and returns false, so the
            // message reads Instance '' does not answer.
            if (!store.connect(name)) {
                setErrorMessage(String.format("Instance '%s' does not answer.", name));
            }
        });
        createButton(buttons, "Disconnect", () -> store.disconnect(getSelectedName()));
        return composite;
    }

    @Override
    public void dispose() {
        store.removeIntegrateInstanceListener(refresher);
        super.dispose();
    }

    private void addInstance() throws Exception {
        String name = nameText.getText().trim();
        String address = addressText.getText().trim();
        // The first failing check sets the message; the user may be empty. Names already taken are
        // refused here, although add on the store would replace them.
        if (name.isEmpty()) {
            setErrorMessage("Enter a name.");
        } else if (address.isEmpty()) {
            setErrorMessage("Enter an address.");
        } else if (store.getInstanceByName(name).isPresent()) {
            setErrorMessage(String.format("An instance named '%s' exists already.", name));
        } else {
            // The fields keep their text; the table shows the new row once the store's event
            // reaches the refresher.
            store.add(name, address, userText.getText().trim());
        }
    }

    private String getSelectedName() {
        // Single selection, so the first element is the only one; null when nothing is selected.
        Instance instance = (Instance) viewer.getStructuredSelection().getFirstElement();
        return instance == null ? "" : instance.getName();
    }

    private static Text createField(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
        return text;
    }

    private void createButton(Composite parent, String label, Action action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        GridDataFactory.fillDefaults().applyTo(button);
        button.addSelectionListener((ISelectionListener) e -> {
            // Clearing first keeps an earlier error from staying after a success; an exception
            // with a null message also leaves no error shown.
            setErrorMessage(null);
            try {
                action.run();
            } catch (Exception ex) {
                setErrorMessage(ex.getMessage());
            }
        });
    }

    /** What a button does; its failure becomes the page's error message. */
    private interface Action {
        /**
         * Declared to throw Exception so the store's checked exceptions can pass to createButton.
         */
        void run() throws Exception;
    }

    private static class InstanceLabelProvider extends LabelProvider implements ITableLabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            Instance instance = (Instance) element;
            switch (columnIndex) {
                case 0:
                    return instance.getName();
                case 1:
                    return instance.getAddress();
                case 2:
                    return instance.getUser();
                default:
                    // Index 3, and any higher, shows the connected state.
                    return instance.isConnected() ? "Yes" : "No";
            }
        }

    }

}
