/*
 * Builds a search form where the user picks a scope in a read-only combo, types text and may tick
 * an only-positive box. The search button, or Enter through the shell's default button, runs
 * searchAction. searchAction copies these inputs into a new SearchForm, opens a SearchResultView
 * keyed by the form's search ID and hands it the form. The text and combo index are saved in the
 * memento and read back in init, before createPartControl and createSearchPanel apply them to the
 * new widgets.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.form.SearchForm;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Widok wyszukiwania.
 */

public class SearchFormView extends ViewPart {

	public static final String ID = "eu.brivodor.desktop.views.SearchFormView"; //$NON-NLS-1$

	/**
	 * searchAction compares the selected item with this label, so the scope depends on the label
	 * text rather than the index.
	 */
	private static final String FOOD_LABEL = Messages
			.getString("SearchFormView.produkty"); //$NON-NLS-1$

	private static final String WORDING_LABEL = Messages
			.getString("SearchFormView.brivodor"); //$NON-NLS-1$

	/**
	 * Items are added as FOOD_LABEL then WORDING_LABEL, so index 0 is food and 1 is wording. The
	 * saved SEARCH_WHERE index relies on this order.
	 */
	private Combo gdzieCombo;
	private StackLayout mainPanelLayout;
	private Composite mainPanel;
	private Composite searchPanel;

	private Text searchText;
	private Button onlyPositiveButton;

	// potrzebne przy odtwarzaniu zawartości okna
	private String initialSearchString;
	/**
	 * If there is no memento or no key, this and initialSearchString stay null. The widgets then
	 * keep their defaults: empty text and the first combo item.
	 */
	private Integer initialWhere;

	/**
	 * Both fonts are made with new in createPartControl and released in dispose, since SWT fonts
	 * must be disposed by whoever creates them.
	 */
	private Font titleFont;
	private Font infoFont;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		setPartName("Wyszukiwanie");//$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;

		parent.setLayout(layout);

		// label z napisem "Wyszukiwanie"
		GridData titleGridData = new GridData();
		titleGridData.horizontalSpan = 2;
		titleGridData.horizontalAlignment = SWT.CENTER;
		Label titleLabel = new Label(parent, SWT.NONE);
		titleLabel.setText("Wyszukiwanie");
		titleLabel.setLayoutData(titleGridData);
		titleFont = new Font(Display.getDefault(), "Arial", 14, SWT.BOLD);
		titleLabel.setFont(titleFont);

		Label whereLabel = new Label(parent, SWT.NONE);
		whereLabel.setText("Gdzie:");

		gdzieCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		gdzieCombo.add(FOOD_LABEL);
		gdzieCombo.add(WORDING_LABEL);
		gdzieCombo.select(0);
		GridData whereGridData = new GridData();
		whereGridData.horizontalAlignment = GridData.FILL;
		whereGridData.grabExcessHorizontalSpace = true;
		gdzieCombo.setLayoutData(whereGridData);
		// Changing the scope only lays out the main panel again. The choice itself is read when a
		// search runs.
		gdzieCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.getSource();
				int i = combo.getSelectionIndex();
				combo.getItem(i);

				mainPanel.layout();
			}
		});

		// Grid cells fill in creation order, so this must come before the button and info group to
		// place the panel between the combo row and the button.
		createMainPanel(parent);

		// przycisk "SZUKAJ"
		Button searchButton = new Button(parent, SWT.NONE);
		searchButton.setText("SZUKAJ");
		searchButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				searchAction.run();
			}

		});

		// Makes Enter in this shell press the search button.
		getViewSite().getShell().setDefaultButton(searchButton);

		// panel z informacjami
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		Group group = new Group(parent, SWT.NULL);
		group.setText("");
		group.setLayout(new FillLayout());
		group.setLayoutData(gridData);

		Text textArea = new Text(group, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		textArea.setText(Messages.getString("SearchFormView.Info1") + "\n\n"
				+ Messages.getString("SearchFormView.Info2") + "\n\n"
				+ Messages.getString("SearchFormView.Info3") + '\n');
		infoFont = new Font(Display.getDefault(), "Arial", 12, SWT.NORMAL);
		textArea.setFont(infoFont);
		textArea.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));

		// Applied last, so it overrides the default select(0); the saved Integer is unboxed to an
		// index.
		if (initialWhere != null) {
			gdzieCombo.select(initialWhere);
		}
	}

	private void createMainPanel(Composite parent) {
		mainPanel = new Composite(parent, SWT.NONE);
		mainPanel.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_DARK_BLUE));

		GridData gdMainPanel = new GridData();
		gdMainPanel.horizontalSpan = 2;
		gdMainPanel.grabExcessHorizontalSpace = true;
		gdMainPanel.horizontalAlignment = GridData.FILL;
		mainPanel.setLayoutData(gdMainPanel);

		// A stack layout shows only its topControl; searchPanel is its sole child and is put on
		// top.
		mainPanelLayout = new StackLayout();
		mainPanel.setLayout(mainPanelLayout);
		createSearchPanel(mainPanel);
		mainPanelLayout.topControl = searchPanel;
		mainPanelLayout.marginHeight = 0;
		mainPanelLayout.marginWidth = 0;
	}

	private void createSearchPanel(Composite parent) {
		searchPanel = new Composite(parent, SWT.BORDER);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.marginLeft = 0;
		gl.marginTop = 0;
		gl.horizontalSpacing = 5;
		searchPanel.setLayout(gl);

		Label textLabel = new Label(searchPanel, SWT.NULL);
		textLabel.setText("Tekst:");

		searchText = new Text(searchPanel, SWT.BORDER);
		GridData textGridData = new GridData();
		textGridData.horizontalAlignment = GridData.FILL;
		textGridData.grabExcessHorizontalSpace = true;
		searchText.setLayoutData(textGridData);

		onlyPositiveButton = new Button(searchPanel, SWT.CHECK);
		onlyPositiveButton.setText(Messages
				.getString("SearchFormView.onlyPositive")); //$NON-NLS-1$
		GridData onlyPositiveGridData = new GridData();
		onlyPositiveGridData.horizontalSpan = 2;
		onlyPositiveGridData.horizontalAlignment = GridData.FILL;
		onlyPositiveGridData.grabExcessHorizontalSpace = true;
		onlyPositiveButton.setLayoutData(onlyPositiveGridData);

		// init runs before createPartControl, so the restored text is already available here.
		if (initialSearchString != null) {
			searchText.setText(initialSearchString);
		}
	}

	/**
	 * Reads the widgets when it runs, so createPartControl must have built them first.
	 */
	private Action searchAction = new Action("Open") {

		@Override
		public void run() {
			SearchForm sf = new SearchForm();
			String s = gdzieCombo.getItem(gdzieCombo.getSelectionIndex());
			// Any label other than FOOD_LABEL selects the wording scope. Text and checkbox are
			// copied the same way in both branches.
			if (s.equals(FOOD_LABEL)) {
				// food
				sf.searchString = searchText.getText();
				sf.where = SearchForm.WHERE.FOOD;
				sf.onlyPositive = onlyPositiveButton.getSelection();
			} else {
				// wording
				sf.searchString = searchText.getText();
				sf.where = SearchForm.WHERE.WORDING;
				sf.onlyPositive = onlyPositiveButton.getSelection();
			}
			try {
				IWorkbenchWindow window = getSite().getWorkbenchWindow();

				// The search ID is the secondary view ID. The workbench reuses an open result view
				// with the same ID, opens a new one otherwise, and activates it. On
				// PartInitException the trace is printed and no data is set.
				SearchResultView v = (SearchResultView) window.getActivePage()
						.showView("eu.brivodor.desktop.views.SearchResultView", sf.getSearchId(),
								IWorkbenchPage.VIEW_ACTIVATE);
				v.setData(sf);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		searchText.setFocus();
	}

	@Override
	public void dispose() {
		titleFont.dispose();
		infoFont.dispose();
		super.dispose();
	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			initialSearchString = memento.getString("SEARCH_TEXT");
			initialWhere = memento.getInteger("SEARCH_WHERE");
		}
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// Saves the raw text and the combo index under the keys init reads back.
		memento.putString("SEARCH_TEXT", searchText.getText());
		memento.putInteger("SEARCH_WHERE",
				gdzieCombo.getSelectionIndex());
	}
}
