/*
 * Shows the user's products in two stacked trees inside a scrolled form: the upper tree maps each
 * product to its wordings, and the lower tree lists the distinct wordings, each with the forms
 * collected for it. createPartControl builds the widgets, gets MyProductService from the site,
 * registers the view as its change listener and then calls refreshView. refreshView is the single
 * place that rebuilds both trees' data from MyProductService and DataServiceImpl; it runs on every
 * service change and whenever the positive-only checkbox is toggled. The site's selection provider
 * is switched to whichever tree was last clicked or focused, so workbench commands act on that
 * tree's selection.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.WordingForm;
import eu.brivodor.desktop.data.myproduct.IdNameWithAmount;
import eu.brivodor.desktop.data.myproduct.MyProductService;
import eu.brivodor.desktop.views.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.ChangeEvent;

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
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

import bratevia.Activator;

/**
 * View showing the products of the user together with the wordings
 * available for them. The upper tree lists products with their wordings,
 * the lower tree lists wordings with their forms.
 */
public class MyProductView extends ViewPart implements IHyperlinkListener, MyProductService.IMyProductChangeListener {

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "eu.brivodor.desktop.views.myproduct.MyProductView"; //$NON-NLS-1$

	private FormToolkit toolkit;

	private ScrolledForm form;

	private TreeViewer wordingTree;

	private TreeViewer foodTree;

	private WordingContentProvider wordingContentProvider;

	private WordingLabelProvider wordingLabelProvider;

	private FoodContentProvider foodContentProvider;

	private FoodLabelProvider foodLabelProvider;

	/**
	 * Label provider actually installed on foodTree; it supplies text for both of its columns.
	 */
	private FoodTableLabelProvider foodTableLabelProvider;

	private MyProductService myProductService;

	/**
	 * Passed to getWordingsByFood by both refreshView and copyAction, so the trees and the copied
	 * text apply the same filter; it is set only by onlyPositiveAction.
	 */
	private boolean onlyPositive = false;

	private Action expandAllAction;

	private Action collapseAllAction;

	private Action onlyPositiveAction;

	private Action doubleClickAction;

	private Action copyAction;

	private Action removeFoodAction;

	private Action foodAmountAction;

	private Clipboard clipboard;

	/**
	 * The constructor.
	 */
	public MyProductView() {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// Created on the workbench display and released in dispose; copyAction is its only writer.
		clipboard = new Clipboard(Activator.getDefault().getWorkbench().getDisplay());
		toolkit = new FormToolkit(parent.getDisplay());
		
		form = toolkit.createScrolledForm(parent);
		form.setText(Messages.getString("MyProductView.title"));
		
		TableWrapLayout layout = new TableWrapLayout();
		form.getBody().setLayout(layout);
		layout.numColumns = 1;

		// Both sections are expandable by their twistie, which changes the form's height, hence
		// the many reflow calls below.
		Section foodTreeSection = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.COMPACT | Section.TWISTIE);
		TableWrapData foodTreeLayout = new TableWrapData(TableWrapData.FILL);
		foodTreeSection.setLayoutData(foodTreeLayout);
		foodTreeSection.setText(Messages.getString("MyProductView.foodSection.title"));
		foodTreeSection.setDescription(Messages.getString("MyProductView.foodSection.description"));
		
		// Unlike the wording tree this one has no SWT.MULTI, so removeFoodAction and
		// foodAmountAction only ever see one selected element.
		Tree fTree = toolkit.createTree(foodTreeSection, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		foodTreeSection.setClient(fTree);

		// mouseDown and mouseDoubleClick make this tree the site's selection provider before the
		// double-click action runs, so the open command reads this tree's selection; mouseUp
		// reflows after a possible expand or collapse.
		fTree.addMouseListener(new MouseListener(){

			public void mouseUp(MouseEvent e) {
				form.reflow(true);
			}
			public void mouseDown(MouseEvent e) {
				getSite().setSelectionProvider(foodTree);
			}

			public void mouseDoubleClick(MouseEvent e) {
				getSite().setSelectionProvider(foodTree);
			}
			
			

		});
		fTree.addFocusListener(new FocusListener(){

			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				getSite().setSelectionProvider(foodTree);
			}});
		
		// Two columns of 600 and 200 pixels; foodLabelProvider is created but only
		// foodTableLabelProvider is installed.
		foodTree = new TreeViewer(fTree); 
		TreeColumn c1 = new TreeColumn(fTree, SWT.LEFT);
		TreeColumn c2 = new TreeColumn(fTree, SWT.LEFT);
		c1.setWidth(600);
		c2.setWidth(200);
		foodContentProvider = new FoodContentProvider();
		foodLabelProvider = new FoodLabelProvider();
		foodTableLabelProvider = new FoodTableLabelProvider();
		
		foodTree.setContentProvider(foodContentProvider);
		foodTree.setLabelProvider(foodTableLabelProvider);
		

		foodTree.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});

		// Both actions are switched off first and re-enabled from the first selected element only.
		// An empty selection gives a null element, which fails both checks and leaves both actions
		// off. Remove needs an IdName of type FOOD; amount needs an IdNameWithAmount.
		foodTree.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				removeFoodAction.setEnabled(false);
				Object o = ((IStructuredSelection)event.getSelection()).getFirstElement();
				if (o instanceof IdName) {
					IdName idn = (IdName) o;
					removeFoodAction.setEnabled(idn.getType() == IdName.EntityType.FOOD);
					
				}
				foodAmountAction.setEnabled((o instanceof IdNameWithAmount));
				
			}
		});
		
		// Expanding or collapsing changes the tree's height inside the section, so the scrolled
		// form has to recompute its layout.
		foodTree.addTreeListener(new ITreeViewerListener(){

			public void treeCollapsed(TreeExpansionEvent event) {
				form.reflow(true);
				
			}

			public void treeExpanded(TreeExpansionEvent event) {
				form.reflow(true);				
			}});

		Section wordingTreeSection = toolkit.createSection(form.getBody(), Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.COMPACT | Section.TWISTIE);
		wordingTreeSection.setText(Messages.getString("MyProductView.wordingSection.title"));
		wordingTreeSection.setDescription(Messages.getString("MyProductView.wordingSection.description"));
		// FILL_GRAB lets this lower section take the spare vertical space, while the food section
		// above uses plain FILL.
		TableWrapData wordingTreeLayout = new TableWrapData(TableWrapData.FILL_GRAB);
		wordingTreeSection.setLayoutData(wordingTreeLayout);
		
		Tree wTree = toolkit.createTree(wordingTreeSection, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
		wordingTreeSection.setClient(wTree);

		
		wTree.addFocusListener(new FocusListener(){

			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				getSite().setSelectionProvider(wordingTree);
			}});
		
		wTree.addMouseListener(new MouseListener (){

			public void mouseUp(MouseEvent e) {
				form.reflow(true);
			}
			public void mouseDown(MouseEvent e) {
				getSite().setSelectionProvider(wordingTree);
			}

			public void mouseDoubleClick(MouseEvent e) {
				getSite().setSelectionProvider(wordingTree);
			}
			
		});

		wordingTree = new TreeViewer(wTree); 
		wordingContentProvider = new WordingContentProvider();
		wordingLabelProvider = new WordingLabelProvider();
		wordingTree.setContentProvider(wordingContentProvider);
		wordingTree.setLabelProvider(wordingLabelProvider);
		
		wordingTree.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
		wordingTree.addTreeListener(new ITreeViewerListener(){

			public void treeCollapsed(TreeExpansionEvent event) {
				form.reflow(true);
				
			}

			public void treeExpanded(TreeExpansionEvent event) {
				form.reflow(true);
			}});

		
		// Runs the standard close-part command through the handler service; any failure is only
		// printed and the view stays open.
		Button closeButton = toolkit.createButton(form.getBody(), "Zamknij okno", SWT.PUSH);
		closeButton.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				try {
				IHandlerService handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
				handlerService.executeCommand("org.eclipse.ui.file.closePart", null);//$NON-NLS-1$
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}});
		
		toolkit.paintBordersFor(form.getBody());
		
		// The view listens to the service from here until dispose removes it; myProductChange then
		// triggers refreshView.
		myProductService = (MyProductService) getSite().getService(MyProductService.class);
		myProductService.addChangeListener(this);
		// The tree listeners above read the action fields only when events fire, so the actions
		// must exist before the user can interact; they are built here, before the menus that add
		// them.
		makeActions();
		hookContextMenu();
		contributeToActionBars();

		// The food tree is the default selection provider until the wording tree gets focus or a
		// mouse press.
		getSite().setSelectionProvider(foodTree);
		
		// Fills both trees immediately, since the service sends no event for data that already
		// exists.
		refreshView();
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		form.setFocus();
	}

	@Override
	public void dispose() {
		// The toolkit and clipboard were created in createPartControl and belong to this view, so
		// they are disposed here.
		toolkit.dispose();
		clipboard.dispose();
		// No viewer holds this provider, so no viewer disposes it.
		foodLabelProvider.dispose();
		// Without this the service would keep calling refreshView on disposed widgets.
		this.myProductService.removeChangeListener(this);
		super.dispose();
	}

	/**
	 * Link data "REMOVE_42" splits into ["REMOVE", "42"] and removes product 42; any other data is
	 * passed on to the open command.
	 */
	public void linkActivated(HyperlinkEvent event) {
		// links of the form "REMOVE_<id>" remove a product
		if (event.data instanceof String)
		{
			String s = (String) event.data;
			String []tab = s.split("_");
			if (tab.length == 2 && tab[0].equals("REMOVE"))
			{
				// A non-numeric id makes Long.valueOf throw NumberFormatException, so the link is
				// neither removed nor opened.
				Long id = Long.valueOf(tab[1]);
				this.myProductService.remove(id);
				return;
			}
		}
				
		
		IHandlerService handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
		try {
			Event e = new Event();
			// When the event carries no data, the hyperlink widget's own data is used as the
			// command's trigger data.
			if (event.data != null) {
				e.data = event.data;
			} else {
				e.data = ((Hyperlink) event.getSource()).getData();
			}
			handlerService.executeCommand("BrateVia.commands.openCommand", e); //$NON-NLS-1$
		} catch (Exception ex) {
			ex.printStackTrace();
			// The original exception is printed, then replaced by a RuntimeException that carries
			// only the command id.
			throw new RuntimeException("BrateVia.commands.openCommand error");
		}
	}

	public void linkEntered(HyperlinkEvent event) {
	}

	public void linkExited(HyperlinkEvent event) {
	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
	}

	public void myProductChange(ChangeEvent event) {
		refreshView();

	}

	/**
	 * Rebuilds all data from scratch. Wordings are grouped by name: the first IdNameWording seen
	 * for a name goes into the root set, and every occurrence adds its form to that name's list.
	 * Example: products A and B both have a wording named "x", with ids 5 and 7. The root set then
	 * holds only the id-5 wording, and wordingForms["x"] is [form(5), form(7)].
	 */
	private void refreshView() {
		Set<IdNameWording> wordings = new HashSet<IdNameWording>();
		Map<String, List<IdName>> wordingFood = new HashMap<String, List<IdName>>();
		Map<String, List<WordingForm>> wordingForms = new HashMap<String, List<WordingForm>>();

		// Product order in the food tree comes from MyProductFoodComparator, built from the same
		// product list; products it reports as equal would share one map entry.
		Map<IdName, IdNameWording[]> wordingByFood = new TreeMap<IdName, IdNameWording[]>(
				new MyProductFoodComparator(this.myProductService.getMyProducts())
				);
		
		for (IdName food : this.myProductService.getMyProducts()) {
			// Each value in the food tree's input map is the array of wordings for that product,
			// filtered by onlyPositive.
			IdNameWording[] ws = DataServiceImpl.getInstance().getWordingsByFood(food.getId(), this.onlyPositive);
			wordingByFood.put(food, ws);
			for (IdNameWording w : ws) {
				List<IdName> foods = wordingFood.get(w.getName());
				if (foods == null) {
					foods = new ArrayList<IdName>();
					wordingFood.put(w.getName(), foods);
					wordings.add(w);
				}
				foods.add(food);
				List<WordingForm> forms = wordingForms.get(w.getName());
				if (forms == null) {
					forms = new ArrayList<WordingForm>();
					wordingForms.put(w.getName(), forms);
				}
				// A form is fetched once per product-wording pair, so a name shared by several
				// products gets one form per product.
				forms.add(DataServiceImpl.getInstance().getWordingForm(w.getId()));
			}
		}

		// The providers must hold the new data before setInput, because the viewer asks them for
		// elements and children during setInput.
		this.wordingContentProvider.setData(wordings, wordingForms);
		this.wordingLabelProvider.setData(wordings, wordingForms);
		wordingTree.setInput(wordings);
		
		foodTree.setInput(wordingByFood);
		
		form.reflow(true);

	}
	private String getImageName(int state) {
		switch (state) {
		case 0:
			return "image.wording.rejected";
		case 1:
			return "image.wording.negative";
		case 3:
			return "image.wording.positive";
		default:
			return null;
		}

	}

	private void setFoodView(){
	
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(removeFoodAction);
		manager.add(copyAction);
		manager.add(new Separator());
		manager.add(expandAllAction);
		manager.add(collapseAllAction);

	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(removeFoodAction);
		manager.add(doubleClickAction);
		manager.add(foodAmountAction);
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(copyAction);
		manager.add(removeFoodAction);
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		manager.add(onlyPositiveAction);
	}

	/**
	 * Creates all seven actions. removeFoodAction and foodAmountAction start disabled, and the
	 * food tree's selection listener turns them on.
	 */
	private void makeActions() {
		
		this.copyAction = new Action(){

			@Override
			public void run() {
				TextTransfer textTransfer = TextTransfer.getInstance();
				StringBuffer sb = new StringBuffer();
				// Reads the service again instead of the trees. Each product-wording pair becomes
				// one tab-separated line: product name, wording name, status letter, optional
				// plPositive and country names, then amount and percent when the product carries
				// an amount.
				for (IdName food : MyProductView.this.myProductService.getMyProducts()) {
					IdNameWording[] ws = DataServiceImpl.getInstance().getWordingsByFood(food.getId(), MyProductView.this.onlyPositive);
					for (IdNameWording w : ws) {
						sb.append(food.getName()).append("\t");
						sb.append(w.getName()).append("\t");
						// Status 1 gives "N", 3 gives "P", 2 and 4 give "Pnd", and any other value
						// gives "?".
						switch (w.getStatus()){
						case 1:
							sb.append("N");
							break;
						case 3:
							sb.append("P");
							break;
						case 2:
						case 4:
							sb.append("Pnd");
							break;
						default:
							sb.append("?");
						}
						sb.append("\t");
						WordingForm wf = DataServiceImpl.getInstance().getWordingForm(w.getId());
						
						// With countries c1 and c2 the loop writes "c1|c2|", and the delete
						// removes the final "|". It runs only when at least one name was written,
						// so it never eats an earlier character.
						if (wf.getCous() != null && wf.getCous().length >0) {
							sb.append(wf.getPlPositive()).append("\t");
							for (IdName cou : wf.getCous()) {
								sb.append(cou.getName()).append("|");
							}
							//to trim last |
							sb.delete(sb.length() -1, sb.length());
						}
						
						sb.append("\t");
						if (food instanceof IdNameWithAmount ){
							IdNameWithAmount idwa = (IdNameWithAmount) food;
							sb.append(idwa.getAmount()).append("\t");
							sb.append(idwa.getPercent()).append("\t");
						}
						sb.append("\n");
					}
						
				}
				// Placed as plain text only, so pasting into a spreadsheet splits it on the tabs
				// and newlines.
				clipboard.setContents(new Object[] {sb.toString()}, new Transfer[] {textTransfer} );

			}
			
		};
		copyAction.setText(Messages.getString("Common.copy"));
		copyAction.setToolTipText(Messages.getString("Common.copy.tooltip"));
		copyAction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("image.copy"));
		
		this.removeFoodAction = new Action() {
			public void run() {
				// Only the first selected element is removed; an empty selection does nothing.
				if (foodTree.getSelection().isEmpty()) {
					return;
				}
				Object o = ((IStructuredSelection) foodTree.getSelection()).getFirstElement();
				myProductService.remove(((IdName) o).getId());
			}
		};
		removeFoodAction.setText(Messages.getString("MyProductView.RemoveFood.title"));
		removeFoodAction.setToolTipText(Messages.getString("MyProductView.RemoveFood.tooltip"));
		removeFoodAction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("image.minus"));
		removeFoodAction.setEnabled(false);

		
		this.expandAllAction = new Action() {
			public void run() {
				wordingTree.expandAll();
				foodTree.expandAll();
				form.reflow(true);

			}
		};
		expandAllAction.setText(Messages.getString("Common.expandAll"));
		expandAllAction.setToolTipText(Messages.getString("Common.expandAll.tooltip"));
		expandAllAction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("image.expand.all"));

		collapseAllAction = new Action() {
			public void run() {
				wordingTree.collapseAll();
				foodTree.collapseAll();
				form.reflow(true);
			}
		};
		collapseAllAction.setText(Messages.getString("Common.collapseAll"));
		collapseAllAction.setToolTipText(Messages.getString("Common.collapseAll.tooltip"));
		
		collapseAllAction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("image.colapse.all"));

		doubleClickAction = new Action() {
			private final String COMMAND = "BrateVia.commands.openCommand";

			public void run() {
				IHandlerService handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
				try {
					handlerService.executeCommand(COMMAND, null);
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new RuntimeException("BrateVia.commands.openCommand not found");
				}

			}
		};
		doubleClickAction.setText(Messages.getString("Common.open"));

		// A checkbox action: isChecked already reflects the new state when run is called, so the
		// flag and the rebuilt trees stay in step.
		onlyPositiveAction = new Action("Tylko pozytywne", IAction.AS_CHECK_BOX) {
			public void run() {
				MyProductView.this.onlyPositive = isChecked();
				MyProductView.this.refreshView();

			}

		};
		onlyPositiveAction.setText("Tylko pozytywne");
		onlyPositiveAction.setToolTipText("Ogranicz do pozytywnych opinii");
		onlyPositiveAction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("image.wording.positive"));
				
		
		foodAmountAction = new Action("Ilo\u015b\u0107 produktu/sk\u0142adnika"){
			@Override
			public void run() {
				Object o = ((IStructuredSelection)foodTree.getSelection()).getFirstElement();
				IdName idName = (IdName) o;
				FoodForm food = DataServiceImpl.getInstance().getFood(idName.getId());
				// Foods without a GDA unit get no dialog, since the dialog needs the unit name.
				if (food.getGdaUnit() == null) {
					return ;
				}
				
				if (o instanceof IdNameWithAmount){
					AmountDialog amountDialog = new AmountDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					amountDialog.setValue(((IdNameWithAmount)o).getAmount());
					amountDialog.setJm(food.getGdaUnit().name);
					amountDialog.open();
					// On OK the new amount is written into the selected tree element itself, and
					// foodTree.refresh() makes the label provider redraw it.
					if (amountDialog.getReturnCode() == Window.OK){
						((IdNameWithAmount)o).setAmount(amountDialog.getValue());
						foodTree.refresh();
					}
				}
			}
		};

		foodAmountAction.setText(Messages.getString("MyProductView.FoodAmount.title"));
		foodAmountAction.setToolTipText(Messages.getString("MyProductView.FoodAmount.title"));
		foodAmountAction.setEnabled(false);
				
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing and refilled by fillContextMenu, so it always
		// holds the same three actions.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				MyProductView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(foodTree.getControl());
		foodTree.getControl().setMenu(menu);

		// Registering with foodTree as the selection provider lets other plug-ins add entries to
		// this menu.
		getSite().registerContextMenu(menuMgr, foodTree);
	}
}
