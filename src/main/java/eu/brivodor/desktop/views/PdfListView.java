/*
 * Shows PDFs in a tree grouped under issue dates, with a search box that filters by
 * case-insensitive substring of PDF names. The content provider takes the root dates from the data
 * service and loads each date's PDFs on demand. It caches them so getParent can find a PDF's date,
 * and PdfFilter keeps its own separate cache. Typing updates searchTextLowered, which the filter
 * reads, then refreshes and expands the tree and tints the box red when nothing is left.
 * Double-click toggles a date or runs the open action on a PDF. That action is enabled only while
 * the selection is non-empty, and the viewer serves as the site's selection provider.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.IdName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

import bratevia.Activator;

public class PdfListView extends ViewPart implements ISelectionChangedListener {

	public static final String ID = "eu.brivodor.desktop.views.PdfListView"; //$NON-NLS-1$

	private TreeViewer viewer;
	private Action expandAllAction;
	private Action collapseAllAction;
	private Action doubleClickAction;
	private Text searchText;
	/**
	 * Shared by the modify listener, which writes it, and PdfFilter, which reads it. The empty
	 * start value matches every name, because contains("") is true.
	 */
	protected String searchTextLowered = ""; //$NON-NLS-1$

	class ViewContentProvider implements ITreeContentProvider {

		/**
		 * Filled only by getChildren, so getParent can find only PDFs whose date has already had
		 * its children requested.
		 */
		private Map<Date, IdName[]> map = new HashMap<Date, IdName[]>();
		
		public Object[] getElements(Object parent) {
				// The viewer input is ignored, and the roots always come from the data service.
				return DataServiceImpl.getInstance().getPdfIssueDates();
		}

		public Object[] getChildren(Object obj) {
			if (obj instanceof Date) {
				Date date = (Date) obj;
				IdName[] pdfs = DataServiceImpl.getInstance().getPdfListByDate(date);
				map.put(date, pdfs);
				return pdfs;
			}

			return null;
		}

		/**
		 * Searches the cached arrays linearly and matches by id, not by identity. It returns null
		 * when no cached date holds the id. If the same id sits under several dates, HashMap order
		 * decides which date is returned.
		 */
		public Object getParent(Object obj) {
			if (obj instanceof IdName) {
				long id = ((IdName) obj).getId();
				for (Date d : map.keySet()) {
					for (IdName idn : map.get(d)) {
						if (idn.getId().longValue() == id) {
							return d;
						}
					}
				}
			} else {
				return null;
			}
			return null;
		}

		public boolean hasChildren(Object obj) {
			return obj instanceof Date;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

	}

	class ViewLabelProvider implements ILabelProvider {
		private Image bookImage = Activator.getDefault().getImageRegistry()
				.getDescriptor("image.book").createImage();
		private Image dateImage = Activator.getDefault().getImageRegistry()
				.getDescriptor("image.date").createImage();

		public String getText(Object obj) {
			if (obj instanceof IdName) {
				return ((IdName) obj).getName();
			}

			// Dates are labelled with Date.toString.
			return obj.toString();
		}

		public Image getImage(Object element) {
			if (element instanceof IdName) {
				IdName idName = (IdName) element;
				// Only PDF-type entries get the book icon, and other IdName types get no image.
				if (idName.getType() == IdName.EntityType.PDF) {
					return bookImage;
				}
			} else if (element instanceof Date) {
				return dateImage;
			}
			return null;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
			bookImage.dispose();
			dateImage.dispose();
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}
	}

	class NameSorter extends ViewerSorter {
	}

	class PdfFilter extends ViewerFilter {
		/**
		 * A cache separate from the content provider's. It is filled on the first check of each
		 * date and never cleared while the view lives.
		 */
		private Map<Date, IdName[]> map = new HashMap<Date, IdName[]>();
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// A date stays visible only if at least one of its PDFs matches. A date with an empty
			// PDF array is always hidden, even when the search is empty. For example, the search
			// "kon" keeps a date holding a PDF named "Konkurs".
			if (element instanceof Date) {
				IdName[] pdfs = map.get(element);
				if (pdfs == null) {
					Date date = (Date) element;
					pdfs = DataServiceImpl.getInstance().getPdfListByDate(date);
					map.put(date, pdfs);
				}
				for (IdName idn : pdfs) {
					boolean matches = checkName(idn.getName());
					if (matches) {
						return true;
					}
				}
				return false;
			} else if (element instanceof IdName) {
				IdName idName = (IdName) element;
				boolean matches = checkName(idName.getName());
				return matches;
			} else {
				// Elements that are neither dates nor PDFs always pass.
				return true;
			}
		}

		private boolean checkName(String name) {
			// Only the name is lowered here, because the listener already stores the search text
			// in lower case.
			return name.toLowerCase().contains(searchTextLowered);
		}
	}

	public void createPartControl(Composite parent) {
		// System colors belong to the display, so this one is not disposed.
		final Color COLOR_RED = parent.getDisplay().getSystemColor(
				SWT.COLOR_RED);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		GridData treeGridData = new GridData();
		treeGridData.grabExcessHorizontalSpace = true;
		treeGridData.grabExcessVerticalSpace = true;
		treeGridData.horizontalAlignment = GridData.FILL;
		treeGridData.verticalAlignment = GridData.FILL;
		parent.setLayout(layout);
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(treeGridData);
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());
		viewer.setFilters(new ViewerFilter[] {new PdfFilter()});
		// Any non-null input will do, since the content provider ignores it.
		viewer.setInput(getViewSite());
		viewer.addSelectionChangedListener(this);

		GridData textGridData = new GridData();
		textGridData.grabExcessHorizontalSpace = true;
		textGridData.horizontalAlignment = GridData.FILL;
		searchText = new Text(parent, SWT.BORDER);
		searchText.setLayoutData(textGridData);
		searchText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// The text must be stored before refresh, because the filter reads it during
				// refresh. refresh(false) re-filters without updating existing labels, and
				// expandAll reveals the matching PDFs. Zero top-level items after filtering means
				// no date matched, so the box turns red, and null restores the default background.
				searchTextLowered = searchText.getText().toLowerCase();
				viewer.refresh(false);
				viewer.expandAll();
				if (viewer.getTree().getItemCount() == 0) {
					searchText.setBackground(COLOR_RED);
				} else {
					searchText.setBackground(null);
				}
			}
		});
		// Publishes the tree's selection to the workbench, so handlers and other parts can read
		// what is selected.
		getSite().setSelectionProvider(viewer);
		// Create the help context id for the viewer's control
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(),
				"BrateVia.viewer"); //$NON-NLS-1$
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied each time it opens and rebuilt by fillContextMenu.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu lets other plug-ins add entries at the "additions" separator.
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
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions")); //$NON-NLS-1$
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
		expandAllAction.setToolTipText(Messages
				.getString("Common.expandAll.tooltip"));
		expandAllAction.setImageDescriptor(Activator.getDefault()
				.getImageRegistry()
				.getDescriptor("image.expand.all"));

		collapseAllAction = new Action() {
			public void run() {
				viewer.collapseAll();
			}
		};
		collapseAllAction.setText(Messages.getString("Common.collapseAll"));
		collapseAllAction.setToolTipText(Messages
				.getString("Common.collapseAll.tooltip"));
		collapseAllAction.setImageDescriptor(Activator.getDefault().getImageRegistry()
				.getDescriptor("image.colapse.all"));

		doubleClickAction = new Action() {
			private final String COMMAND = "BrateVia.commands.openCommand"; //$NON-NLS-1$
			public void run() {
				// Toggles a selected date by one level, or otherwise runs the open command with no
				// trigger data. The double-click listener handles dates itself, so the date branch
				// here runs from the context menu.
				IStructuredSelection ss = (IStructuredSelection) viewer
						.getSelection();
				if (ss.getFirstElement() instanceof Date) {
					Date d = (Date) ss.getFirstElement();
					if (viewer.getExpandedState(d)) {
						viewer.collapseToLevel(d, 1);
					} else {
						viewer.expandToLevel(d, 1);
					}
				} else {
					IHandlerService handlerService = (IHandlerService) getSite()
							.getService(IHandlerService.class);
					try {
						handlerService.executeCommand(COMMAND, null);
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(
								"BrateVia.commands.openCommand error"); //$NON-NLS-1$
					}
				}
			}
		};
		doubleClickAction.setText(Messages.getString("Common.open"));
		// Stays disabled until selectionChanged sees a non-empty selection.
		doubleClickAction.setEnabled(false);
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection ss = (IStructuredSelection) event
							.getSelection();
					if (ss.getFirstElement() instanceof Date) {
						Date d = (Date) ss.getFirstElement();
						if (viewer.getExpandedState(d)) {
							viewer.collapseToLevel(d, 1);
						} else {
							viewer.expandToLevel(d, 1);
						}
					} else if (ss.getFirstElement() instanceof IdName) {
						// PDFs reuse the open action, so double-click and the context menu behave
						// the same.
						PdfListView.this.doubleClickAction.run();
					}
				}
			}
		});
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Any selection enables the action, dates included.
		doubleClickAction.setEnabled(!event.getSelection().isEmpty());
	}
}
