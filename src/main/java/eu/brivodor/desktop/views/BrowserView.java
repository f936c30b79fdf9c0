/*
 * Hosts an SWT Browser inside a workbench view, renames the view's tab to each page title, and
 * puts back and forward buttons in the view's menu and toolbar. The address to show can arrive in
 * three ways: restored from the memento in init before any widget exists, passed by callers
 * through setUrl, or a built-in default when neither supplied one. createPartControl loads
 * whichever is present once the browser is built. saveState writes the browser's current address
 * back so the next session reopens the same page.
 */
package eu.brivodor.desktop.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class BrowserView extends ViewPart {

    /**
     * Workbench view identifier, equal to the fully qualified class name.
     */
    public static final String ID = "eu.brivodor.desktop.views.BrowserView";

    /**
     * Null until createPartControl runs; setUrl checks it so that an address given earlier is only
     * stored and then loaded when the control is built.
     */
    protected Browser browser = null;
    /**
     * Last requested address, filled from the memento in init or by setUrl, and read once by
     * createPartControl to choose the first page.
     */
    protected String url;

    private Action backAction;
    private Action forwardAction;
    private Action printAction;
    private Action findAction;
    private Action printPreviewAction;

    @Override
    public void createPartControl(Composite parent) {
        browser = new Browser(parent, SWT.NONE);

        // Each time the loaded page reports a new title, the view's tab label is replaced with it.
        browser.addTitleListener(new TitleListener() {

            @Override
            public void changed(TitleEvent event) {
                setPartName(event.title);
            }
        });
        // An address restored in init or given through setUrl before the control existed takes
        // precedence; otherwise a fixed default page loads.
        browser.setUrl(url != null ? url : "http://www.declarations.example/");

        // contributeToActionBars adds the action fields, so they have to be created first.
        makeActions();
        contributeToActionBars();
    }

    protected void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    /**
     * The separator after back and forward leaves a break below the navigation entries in the view
     * menu.
     */
    private void fillLocalPullDown(IMenuManager manager) {
        manager.add(backAction);
        manager.add(forwardAction);
        manager.add(new Separator());
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(backAction);
        manager.add(forwardAction);
    }

    protected void makeActions() {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final ISharedImages images = workbench.getSharedImages();
        // Delegates to the browser's own history; nothing tracks whether a previous page exists,
        // so the action is never disabled here.
        this.backAction = new Action() {

            @Override
            public void run() {
                BrowserView.this.browser.back();
            }
        };

        this.backAction.setText(Messages.getString("BrowserView.Back"));
        backAction.setToolTipText(Messages.getString("BrowserView.Back_Tooltip"));

        backAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_BACK));

        forwardAction = new Action() {

            @Override
            public void run() {
                BrowserView.this.browser.forward();
            }
        };

        forwardAction.setText(Messages.getString("BrowserView.Forward"));
        forwardAction.setToolTipText(Messages.getString("BrowserView.Forward_Tooltip"));
        forwardAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD));

        printAction = new Action() {

            @Override
            public void run() {
                // Runs script in the page so that the page itself opens its print dialog.
                BrowserView.this.browser.execute("window.print()");
            }
        };

        printAction.setText(Messages.getString("BrowserView.Print"));
        printAction.setToolTipText(Messages.getString("BrowserView.Print_Tooltip"));

        printAction.setImageDescriptor(images.getImageDescriptor("IMG_ETOOL_PRINT_EDIT"));

        printPreviewAction = new Action() {

            @Override
            public void run() {
                // Inserts a zero-size embedded object into the page, calls ExecWB on it, then
                // clears its markup so nothing is left in the document; this works only where the
                // browser engine supports that object.
                BrowserView.this.browser
                        .execute("var browserStub = '<OBJECT ID=\"webBrowser\" WIDTH=0 HEIGHT=0 CLASSID=\"CLSID:8856F961-340A-11D0-A96B-00C04FD705A2\"></OBJECT>';"
                                + "document.body.insertAdjacentHTML('beforeEnd', browserStub);"
                                + "webBrowser.ExecWB(7, 1);" + "webBrowser.outerHTML = '';");
            }
        };

        printPreviewAction.setText(Messages.getString("BrowserView.PrintPreview"));
        printPreviewAction.setToolTipText(Messages.getString("BrowserView.PrintPreview_Tooltip"));
        findAction = new Action() {

            @Override
            public void run() {
                // Posts synthetic key events to the display instead of calling a browser method,
                // so the focused control receives them as if typed.
                final Display display = BrowserView.this.browser.getDisplay();

                // Simulate Ctrl+F to open the browser's find dialog
                Event e = new Event();
                // The sequence is Ctrl down, F down, F up, Ctrl up; one Event object is reused, so
                // keyCode and character are reset between posts to describe one key at a time.
                e.type = SWT.KeyDown;
                e.keyCode = SWT.CONTROL;
                display.post(e);
                e.keyCode = 0;
                e.character = 'F';
                display.post(e);
                e.type = SWT.KeyUp;
                display.post(e);
                e.keyCode = SWT.CONTROL;
                e.character = 0;
                display.post(e);
            }
        };

        findAction.setText(Messages.getString("BrowserView.Search"));
        findAction.setToolTipText(Messages.getString("BrowserView.SearchTooltip"));
    }

    @Override
    public void setFocus() {
        // Relies on createPartControl having run, since browser is null before that.
        this.browser.setFocus();
    }

    public void setUrl(String url) {
        // Compares with the stored field, not the page shown: after setUrl("a") and a click to
        // page b, setUrl("a") returns here and the browser stays on b.
        if (url.equals(this.url)) {
            return;
        }

        this.url = url;

        // Before the control exists only the field changes, and createPartControl loads it later.
        if (this.browser != null) browser.setUrl(url);

    }

    public Browser getBrowser() {
        return browser;
    }

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        // The workbench calls init before createPartControl, which is why the restored address can
        // become the first page.
        super.init(site, memento);

        if (memento != null) {
            // Key "URL" matches the one saveState writes.
            this.url = memento.getString("URL");
        }
    }

    @Override
    public void saveState(IMemento memento) {
        super.saveState(memento);

        // Stores the page actually shown, which can differ from the url field after the user
        // follows links.
        memento.putString("URL", this.browser.getUrl());
    }
}
