/*
 * Shows search results as a tree inside a workbench view. setData stores the search form, renames
 * the part and queues a food or wording search through the search service; the resulting array
 * becomes the viewer input, replacing the single please-wait item shown until then. The content
 * provider treats one item or an array as roots, the label provider picks icons and colours from
 * wording status or entity type, and selection changes enable or disable the open and
 * add-to-my-product actions. The form is saved to the memento and restored from it, so a restored
 * view repeats its last search once createPartControl has built the viewer.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.SearchService;
import eu.brivodor.desktop.data.SearchServiceImpl;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWithChildren;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.SearchForm;
import eu.brivodor.desktop.data.myproduct.MyProductService;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

import bratevia.Activator;

/**
 * View showing the results of a food or wording search as a tree.
 */

public class SearchResultView extends ViewPart implements ISelectionChangedListener {

	public static final String ID = "eu.brivodor.desktop.views.SearchResultView";

	/**
	 * Last search set by setData or restored by init; it stays null until one of them sets it, and
	 * saveState writes nothing while it is null.
	 */
	private SearchForm searchForm;

	/**
	 * Provides the tree elements: the input (a single item or an array) is the
	 * root, items with children can be expanded.
	 */
	class ViewContentProvider implements ITreeContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		private IdName[] root = null;

		/**
		 * A single IdName, such as the please-wait or empty marker, is wrapped in a one-element
		 * array, and an IdName[] is used as it is. Any other input returns the roots kept from the
		 * previous call, or null before the first call.
		 */
		public Object[] getElements(Object parent) {
			if (parent instanceof IdName) {
				root = new IdName[] { (IdName) parent };
			} else if (parent instanceof IdName[]) {
				root = (IdName[]) parent;
			}
			return root;
		}

		/**
		 * Only IdNameWithChildren nodes have children, and hasChildren uses the same type test, so
		 * the expand arrow matches what getChildren returns.
		 */
		public Object[] getChildren(Object obj) {
			if (obj instanceof IdNameWithChildren) {
				return ((IdNameWithChildren) obj).getChildren();
			}
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object obj) {
			return (obj instanceof IdNameWithChildren);
		}

	}

	class ViewLabelProvider implements ILabelProvider, IColorProvider {

		/**
		 * These colours belong to the display and are not released in dispose, unlike the images
		 * below; Display.getCurrent() is non-null only on the UI thread, where createPartControl
		 * builds this provider.
		 */
		private final Color GREEN = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		private final Color RED = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED);
		private final Color BLACK = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);

		/**
		 * Each image is created from a registry descriptor, so this provider owns it and has to
		 * release it in dispose.
		 */
		private Image imgPositive = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.positive")
				.createImage();
		private Image imgPositiveButNotEC = Activator.getDefault().getImageRegistry()
				.getDescriptor("image.wording.positive.but.not.ec").createImage();
		private Image imgNegative = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.negative")
				.createImage();
		private Image imgRejected = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.rejected")
				.createImage();
		private Image imgPending = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.pending")
				.createImage();
		private Image imgPendingMaybe = Activator.getDefault().getImageRegistry()
				.getDescriptor("image.wording.pending.maybe").createImage();
		private Image imgFood = Activator.getDefault().getImageRegistry().getDescriptor("image.food").createImage();

		public void addListener(ILabelProviderListener listener) {
			// do nothing
		}

		/**
		 * Releases all seven images made at construction; the viewer disposes its label provider
		 * when its control is disposed.
		 */
		public void dispose() {
			imgPositive.dispose();
			imgPositiveButNotEC.dispose();
			imgNegative.dispose();
			imgRejected.dispose();
			imgPending.dispose();
			imgPendingMaybe.dispose();
			imgFood.dispose();
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			// do nothing
		}

		public String getText(Object obj) {
			if (obj instanceof IdName) {
				return ((IdName) obj).getName();
			}
			return obj.toString();
		}

		/**
		 * Wordings are tested first, so a wording never reaches the type test below. Statuses 0, 1
		 * and 3 each have their own image, 2 and 4 share one, 5 and 6 share another, and any other
		 * status gets no icon. Other IdNames get the food image only when their type is FOOD.
		 */
		public Image getImage(Object element) {
			if (element instanceof IdNameWording) {
				IdNameWording w = (IdNameWording) element;
				switch (w.getStatus()) {
				case 0:
					return imgRejected;
				case 1:
					return imgNegative;
				case 2:
				case 4:
					return imgPending;
				case 3:
					return imgPositive;
				case 5:
				case 6:
					return imgPendingMaybe;
				default:
					return null;
				}
			} else if (element instanceof IdName) {
				IdName idn = (IdName) element;
				if (idn.getType() == IdName.EntityType.FOOD) {

					return imgFood;
				}
			}
			return null;
		}

		/**
		 * Only wordings are coloured: status 1 is dark red, status 3 dark green and every other
		 * status black. Other elements get null, which leaves the tree's default colour.
		 */
		public Color getForeground(Object element) {
			if (element instanceof IdNameWording) {
				IdNameWording w = (IdNameWording) element;
				switch (w.getStatus()) {
				case 1:
					return RED;
				case 3:
					return GREEN;
				default:
					return BLACK;
				}
			} else {
				return null;
			}

		}

		public Color getBackground(Object element) {
			return null;
		}
	}

	class NameSorter extends ViewerSorter {
	}

	private TreeViewer viewer;
	private Action doubleClickAction;
	/**
	 * Sole root until results arrive; selectionChanged compares against this exact instance, so
	 * selecting it leaves both actions disabled.
	 */
	private IdName PLEASE_WAIT = new IdName(0L, Messages.getString("SearchResultView.pleaseWait"),
			IdName.EntityType.PLEASE_WAIT);
	/**
	 * Set as the input when a search returns an empty array, so the tree shows one marker rather
	 * than nothing; like PLEASE_WAIT, it is recognised by identity.
	 */
	private IdName EMPTY_RESULT = new IdName(0L, "Nic nie znaleziono", IdName.EntityType.EMPTY);

	private Action expandAllAction;

	private Action collapseAllAction;

	private Action addToMyProductAction;

	private MyProductService myProductService;

	/**
	 * makeActions must run before the menu, double-click and action-bar hooks, because they all
	 * add or run the action fields it creates.
	 */
	public void createPartControl(Composite parent) {

		myProductService = (MyProductService) getSite().getService(MyProductService.class);

		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());

		viewer.setInput(PLEASE_WAIT);

		// The view listens to its own viewer to toggle actions, and the viewer also becomes the
		// site's selection provider, so the workbench sees the selected items.
		viewer.addSelectionChangedListener(this);
		getSite().setSelectionProvider(viewer);

		// Create the help context id for the viewer's control
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(viewer.getControl(), "BrateVia.viewer");
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
		// Here searchForm is set only when init restored it from a memento; the search has to wait
		// until the viewer exists.
		if (searchForm != null) {
			setData(searchForm);
		}
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so the listener below rebuilds the item list
		// from fillContextMenu every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				SearchResultView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu lets other contributions add items, which go at the "additions"
		// separator added in fillContextMenu.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(expandAllAction);
		manager.add(collapseAllAction);

	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(doubleClickAction);
		manager.add(addToMyProductAction);
		manager.add(new Separator("additions"));
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
	}

	private void makeActions() {
		expandAllAction = new Action() {
			public void run() {
				viewer.expandAll();
			}
		};
		expandAllAction.setText(Messages.getString("Common.expandAll"));
		expandAllAction.setToolTipText(Messages.getString("Common.expandAll.tooltip"));
		expandAllAction.setImageDescriptor(Activator.getDefault().getImageRegistry()
				.getDescriptor("image.expand.all"));

		collapseAllAction = new Action() {
			public void run() {
				viewer.collapseAll();
			}
		};
		collapseAllAction.setText(Messages.getString("Common.collapseAll"));
		collapseAllAction.setToolTipText(Messages.getString("Common.collapseAll.tooltip"));
		collapseAllAction.setImageDescriptor(Activator.getDefault().getImageRegistry()
				.getDescriptor("image.colapse.all"));

		// Runs the open command through the handler service with no triggering event; any failure
		// is printed and rethrown as an unchecked exception to whoever ran the action, the
		// double-click listener included.
		doubleClickAction = new Action() {
			private final String COMMAND = "BrateVia.commands.openCommand";

			public void run() {
				IHandlerService handlerService = (IHandlerService) getSite().getService(
						IHandlerService.class);

				try {
					handlerService.executeCommand(COMMAND, null);
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new RuntimeException(
							"BrateVia.commands.openCommand error");
				}
			}
		};
		doubleClickAction.setText(Messages.getString("Common.open"));
		// Starts disabled; selectionChanged enables it once a real result item is selected.
		doubleClickAction.setEnabled(false);
		
		addToMyProductAction = new Action() {
			
			
			public void run() {
				// Only the first selected item is added, even when several are selected; the
				// action is enabled only when that item is a FOOD IdName.
				IdName idName = (IdName) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				myProductService.add(idName);
				try {
					// After adding, the my-product view is opened or brought to the front; a
					// failure to open it is printed and otherwise ignored.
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
		// Enabled only while the first selected item is a FOOD entry, as selectionChanged decides.
		addToMyProductAction.setEnabled(false);
	}

	private void hookDoubleClickAction() {
		// Double-click calls run directly and so executes the same open command as the
		// context-menu item.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}

	private void showMessage(String message) {
		MessageDialog.openInformation(viewer.getControl().getShell(), "Sample View", message);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Stores the form so that saveState can persist it, then titles the part with the search text.
	 * The search is queued with asyncExec, so this call returns before it starts; the search
	 * itself still runs on the UI thread. Display.getCurrent() requires the caller to be on that
	 * thread.
	 */
	public void setData(final SearchForm searchForm) {
		this.searchForm = searchForm;
		setPartName("Wyszukiwanie : " + searchForm.searchString);

		Display.getCurrent().asyncExec(new Runnable() {

			@Override
			public void run() {
				SearchService ss = SearchServiceImpl.getInstance();

				IdNameWithChildren[] res = null;

				// WHERE selects the service method, and onlyPositive is passed to both methods.
				if (searchForm.where == SearchForm.WHERE.FOOD) {
					res = ss.searchFood2(searchForm.searchString, searchForm.onlyPositive);
				} else if (searchForm.where == SearchForm.WHERE.WORDING) {
					res = ss.searchWording2(searchForm.searchString, searchForm.onlyPositive);
				}
				if (res.length > 0) {
					viewer.setInput(res);
				} else {
					viewer.setInput(EMPTY_RESULT);
				}
				// Results are shown fully expanded, and refresh(true) also updates the labels of
				// items the viewer already has.
				viewer.expandAll();
				viewer.refresh(true);
			}
		});
	}

	/**
	 * Rebuilds the search form when the workbench reopens the view with saved state; the search
	 * itself runs later, from createPartControl. Missing keys fall back to an empty string, the
	 * first WHERE constant and false. A stored SF_WHERE of 1 selects WHERE.values()[1], because
	 * the ordinal rather than the name is saved.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			String s = memento.getString("SF_SEARCH");
			Integer i = memento.getInteger("SF_WHERE");
			Boolean b = memento.getBoolean("SF_ONLY_POSITIVE");
			this.searchForm = new SearchForm();
			this.searchForm.searchString = (s != null) ? s : "";
			this.searchForm.where = SearchForm.WHERE.values()[i != null ? i : 0];
			this.searchForm.onlyPositive = (b != null ? b : false);
		}
	}

	/**
	 * Writes the text, the WHERE ordinal and the flag under the same keys init reads back.
	 */
	public void saveState(IMemento memento) {
		super.saveState(memento);
		if (searchForm != null) {
			memento.putString("SF_SEARCH", searchForm.searchString);
			memento.putInteger("SF_WHERE", searchForm.where.ordinal());
			memento.putBoolean("SF_ONLY_POSITIVE", searchForm.onlyPositive);
		}
	}

	/**
	 * Both actions are enabled only for a non-empty structured selection whose first item is not a
	 * marker, and the add action also needs that item to be FOOD. Other items in a multi-selection
	 * are not checked.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		if (event.getSelection().isEmpty()) {
			doubleClickAction.setEnabled(false);
			addToMyProductAction.setEnabled(false);
		} else if (event.getSelection() instanceof IStructuredSelection == false) {
			doubleClickAction.setEnabled(false);
			addToMyProductAction.setEnabled(false);
		} else {
			Object sel = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (sel == PLEASE_WAIT || sel == EMPTY_RESULT) {
				doubleClickAction.setEnabled(false);
				addToMyProductAction.setEnabled(false);
			} else {
				doubleClickAction.setEnabled(true);
				// Markers were excluded above, so the remaining tree items are IdName results.
				IdName idn = (IdName) sel;
				if (idn.getType() == IdName.EntityType.FOOD) {
					addToMyProductAction.setEnabled(true);
				} else {
					addToMyProductAction.setEnabled(false);
				}

			}
		}

	}

}
