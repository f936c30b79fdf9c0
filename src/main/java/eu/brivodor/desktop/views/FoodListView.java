/*
 * Shows the food list from the shared data service in a one-column table with a search box below
 * it, and lets the user open an entry or add it to the personal product list. Typing in the box
 * and toggling the toolbar checkbox both only update fields that FoodFilter reads and then refresh
 * the viewer, so filtering runs in memory over the input array. The view listens to its own table
 * so the open and add actions are enabled only while something is selected.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameFood;
import eu.brivodor.desktop.data.myproduct.MyProductService;
import eu.brivodor.desktop.views.myproduct.AmountDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

import bratevia.Activator;

/**
 * View listing foods, filterable by name and by positive opinions.
 */

public class FoodListView extends ViewPart implements ISelectionChangedListener {

    public static final String ID = "eu.brivodor.desktop.views.FoodListView";

    private TableViewer viewer;
    private Action addToMyProductAction;
    private Action doubleClickAction;
    private Action onlyPositiveAction;

    private Text searchText;
    /**
     * Set by the toolbar checkbox; when true, FoodFilter hides entries whose isPositive is false.
     */
    private boolean onlyPositive = false;
    /**
     * Kept lower-cased so the filter can compare case-insensitively; the empty string turns name
     * filtering off.
     */
    protected String searchTextLowered = "";

    /**
     * Looked up from the site in createPartControl and used by the add action.
     */
    private MyProductService myProductService;

    /*
     * The content provider returns the input array as-is.
     */
    class ViewContentProvider implements IStructuredContentProvider {
        @Override
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {}

        @Override
        public void dispose() {}

        @Override
        public Object[] getElements(Object parent) {
            // The input has to be an Object array; getFoodList is set as input in
            // createPartControl, and anything else would fail this cast.
            return (Object[]) parent;
        }
    }

    class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {
        /**
         * One image is created per label provider and shared by every row; dispose releases it.
         */
        private Image imgFood = Activator.getDefault().getImageRegistry().getDescriptor("image.food").createImage();

        @Override
        public String getColumnText(Object obj, int index) {
            // Elements that are not IdName fall back to LabelProvider.getText, which uses their
            // toString.
            if (obj instanceof IdName) return ((IdName) obj).getName();
            return getText(obj);
        }

        @Override
        public Image getColumnImage(Object obj, int index) {
            // Every row and column shows the same food image, whatever the element.
            return imgFood;
        }

        @Override
        public void dispose() {
            imgFood.dispose();
            super.dispose();
        }
    }

    class NameSorter extends ViewerSorter {
    }

    class FoodFilter extends ViewerFilter {
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            // Only IdNameFood rows are filtered; any other element is always shown.
            if (element instanceof IdNameFood) {
                IdNameFood idName = (IdNameFood) element;

                // With search text "apple", a row named "Green Apple" matches because its lowered
                // name contains it; an empty search matches every name.
                boolean nameMatches = FoodListView.this.searchTextLowered.isEmpty()
                        || idName.getName().toLowerCase().contains(FoodListView.this.searchTextLowered);
                // When the checkbox is off every row passes this test; a row is shown only if both
                // tests pass.
                boolean positiveMatches = !onlyPositive || idName.isPositive();
                if (nameMatches && positiveMatches) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     */
    @Override
    public void createPartControl(Composite parent) {
        // System colours belong to the display and are not disposed here.
        final Color COLOR_RED = parent.getDisplay().getSystemColor(SWT.COLOR_RED);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;

        GridData tableGridData = new GridData();
        tableGridData.grabExcessHorizontalSpace = true;
        tableGridData.grabExcessVerticalSpace = true;

        tableGridData.horizontalAlignment = SWT.FILL;
        tableGridData.verticalAlignment = SWT.FILL;
        parent.setLayout(layout);

        viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.getControl().setLayoutData(tableGridData);
        viewer.setContentProvider(new ViewContentProvider());
        viewer.setLabelProvider(new ViewLabelProvider());
        // The list is read once here; later visibility changes come only from the filter.
        viewer.setInput(DataServiceImpl.getInstance().getFoodList());
        viewer.addFilter(new FoodFilter());
        // Selection events from the table drive the enablement of the open and add actions in
        // selectionChanged.
        viewer.addSelectionChangedListener(this);

        GridData textGridData = new GridData();
        textGridData.grabExcessHorizontalSpace = true;
        textGridData.horizontalAlignment = SWT.FILL;

        searchText = new Text(parent, SWT.BORDER);
        searchText.setLayoutData(textGridData);
        searchText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                searchTextLowered = searchText.getText().toLowerCase();
                // refresh(false) reruns the filter without updating the labels of existing rows.
                viewer.refresh(false);
                // After filtering, the item count covers only visible rows, so a red background
                // marks a search that matches nothing; null restores the default background.
                if (viewer.getTable().getItemCount() == 0) {
                    searchText.setBackground(COLOR_RED);
                } else {
                    searchText.setBackground(null);
                }
            }
        });

        // Publishes the table selection to the workbench so other parts and command handlers can
        // read it.
        getSite().setSelectionProvider(viewer);

        myProductService = (MyProductService) getSite().getService(MyProductService.class);
        // Create the help context id for the viewer's control
        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), "BrateVia.viewer");
        // The context menu, double-click hook and action bars all reference the action fields, so
        // those are created first.
        makeActions();
        hookContextMenu();
        hookDoubleClickAction();
        contributeToActionBars();

    }

    private void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        // Because the menu is emptied each time it is shown, fillContextMenu runs on every popup
        // and rebuilds it.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                FoodListView.this.fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering the menu lets other plug-ins contribute into the "additions" group.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager) {
        manager.add(doubleClickAction);
        manager.add(addToMyProductAction);
    }

    private void fillContextMenu(IMenuManager manager) {
        manager.add(doubleClickAction);
        // Other plug-ins can contribute their actions here
        manager.add(new Separator("additions"));
        manager.add(addToMyProductAction);
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(onlyPositiveAction);
    }

    private void makeActions() {
        addToMyProductAction = new Action() {

            @Override
            public void run() {
                // Takes only the first element even when several rows are selected; the action is
                // enabled only for a non-empty selection.
                IdName idName = (IdName) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
                // The full record is fetched to learn whether the food has a unit and therefore
                // needs an amount.
                FoodForm food = DataServiceImpl.getInstance().getFood(idName.getId());
                if (food.getGdaUnit() != null) {
                    AmountDialog amountDialog = new AmountDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                            .getShell());
                    // The dialog is given the unit's name and starts with no value.
                    amountDialog.setJm(food.getGdaUnit().name);

                    amountDialog.setValue(null);

                    amountDialog.open();

                    // Cancelling still adds the product, with amount 0, so an entry appears either
                    // way.
                    if (amountDialog.getReturnCode() == Window.OK) {
                        myProductService.add(idName, amountDialog.getValue(), food.getGdaAmount(), food.getGdaUnit());
                    } else {
                        myProductService.add(idName, Double.valueOf(0), food.getGdaAmount(), food.getGdaUnit());
                    }
                } else {
                    // Foods without a unit are added without any amount data.
                    myProductService.add(idName);
                }
                try {
                    // Reveals the product list after adding; if it cannot be opened, the error is
                    // only printed.
                    getSite().getPage().showView("eu.brivodor.desktop.views.myproduct.MyProductView");
                } catch (PartInitException e) {
                    e.printStackTrace();
                }

            }
        };
        addToMyProductAction.setText(Messages.getString("AddToMyProduct.title"));
        addToMyProductAction.setToolTipText(Messages.getString("AddToMyProduct.tooltip"));
        addToMyProductAction.setImageDescriptor(Activator.getDefault().getImageRegistry()
                .getDescriptor("image.plus.green"));

        addToMyProductAction.setEnabled(false);

        // Check-box style: run reads isChecked after the toggle, so onlyPositive always mirrors
        // the button state.
        onlyPositiveAction = new Action("Tylko dopuszczone", IAction.AS_CHECK_BOX) {

            @Override
            public void run() {
                onlyPositive = isChecked();
                viewer.refresh(false);
            }
        };
        onlyPositiveAction.setText("Tylko dopuszczone");
        onlyPositiveAction.setToolTipText("Tylko produkty z opiniami dopuszczonymi do u\u017cycia");
        onlyPositiveAction.setImageDescriptor(Activator.getDefault().getImageRegistry()
                .getDescriptor("image.wording.positive"));

        doubleClickAction = new Action() {
            private final String COMMAND = "BrateVia.commands.openCommand";

            @Override
            public void run() {
                IHandlerService handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
                try {
                    // Opening is delegated to a command, so its handler, not this view, decides
                    // how the selected entry is opened.
                    handlerService.executeCommand(COMMAND, null);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure is rethrown unchecked, with the command id in the message.
                    throw new RuntimeException(COMMAND + " not found " + ex.getMessage(), ex);
                }
            }
        };
        doubleClickAction.setText(Messages.getString("Common.open"));

        // Stays disabled until selectionChanged sees a non-empty selection.
        doubleClickAction.setEnabled(false);
    }

    private void hookDoubleClickAction() {
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Calls run directly, which does not consult the action's enabled flag.
                doubleClickAction.run();
            }
        });
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Both actions follow the same rule: enabled exactly when the selection is non-empty.
        doubleClickAction.setEnabled(!event.getSelection().isEmpty());
        addToMyProductAction.setEnabled(!event.getSelection().isEmpty());
    }
}
