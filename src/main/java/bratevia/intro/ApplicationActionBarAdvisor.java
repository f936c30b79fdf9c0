package bratevia.intro;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

import bratevia.Activator;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
    
    // Actions - important to allocate these only in makeActions, and then use them
    // in the fill methods.  This ensures that the actions aren't recreated
    // when fillActionBars is called with FILL_PROXY.
    private ActionFactory.IWorkbenchAction introAction;
    private ActionFactory.IWorkbenchAction aboutAction;
    

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    /**
     * Runs once per window, before the fill methods. Actions registered here get key bindings and
     * are disposed together with the window.
     */
    protected void makeActions(final IWorkbenchWindow window) {
        // The result is discarded. The call forces the image registry to be created and
        // initializeImageRegistry to run before any view asks for images.
        Activator.getDefault().getImageRegistry();
        
        // Creates the actions and registers them.
        // Registering is needed to ensure that key bindings work.
        // Registering also provides automatic disposal of the actions when
        // the window is closed.

        introAction = ActionFactory.INTRO.create(window);
        introAction.setText(Messages.ApplicationActionBarAdvisor_0);
        register(introAction);
        
        aboutAction = ActionFactory.ABOUT.create(window);
        register(aboutAction);
        
        final IAction resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window);
        register(resetPerspectiveAction);

        // Registered only, and kept in no field, so the global copy key binding works.
        register(ActionFactory.COPY.create(window));

    }

    /**
     * The second argument of each MenuManager is its id. postWindowOpen finds the help menu by the
     * id "help1", so renaming that id breaks the lookup.
     */
    protected void fillMenuBar(IMenuManager menuBar) {
        MenuManager fileMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_1, "file"); //$NON-NLS-1$
        MenuManager editMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_2, "edit"); //$NON-NLS-1$
        MenuManager additionsMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_3, "additions"); //$NON-NLS-1$
        MenuManager windowMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_5, "window"); //$NON-NLS-1$
        MenuManager helpMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_6, "help1"); //$NON-NLS-1$

        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        // "additions" is the standard group name that plug-in contributions target.
        menuBar.add(additionsMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        
        helpMenu.add(introAction);
        helpMenu.add(aboutAction);
        // The order entry is added only when the running product has the demo product id.
        if ("BrateVia.demoProduct".equals(Platform.getProduct().getId())) {
            System.err.println("DEMO!");
            helpMenu.add(new Action(Messages.ApplicationActionBarAdvisor_Order) {
                // This must match the id of a registered command. Its URL parameter id is this id
                // followed by ".url".
                private final String COMMAND = "eu.brivodor.desktop.commands.openBrowserCommand"; //$NON-NLS-1$

                @Override
                public void run() {
                    IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench()
                            .getService(IHandlerService.class);
                    ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
                    try {
                        Command command = cmdService.getCommand(COMMAND);
                        IParameter p = command.getParameter(COMMAND +".url");
                        Parameterization parm = new Parameterization(p, "http://www.app-vendor.example/demoOrder.do");
                        ParameterizedCommand parmCommand = new ParameterizedCommand(command, new Parameterization[] {parm});
                        handlerService.executeCommand(parmCommand, null);
 
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure here is printed and rethrown, including a missing command, a
                        // missing parameter or a missing handler.
                        throw new RuntimeException(COMMAND + " not found " + ex.getMessage(), ex);
                    }
                }
            });
        }
    }
    
    @Override
    protected void fillStatusLine(IStatusLineManager statusLine) {
        super.fillStatusLine(statusLine);
        // "BEGIN_GROUP" is the status line's standard leading group, so this item appears before
        // other contributions.
        StatusLineContributionItem slci = new StatusLineContributionItem("l2"); //$NON-NLS-1$
        slci.setText("www.app-vendor.example"); //$NON-NLS-1$
        statusLine.appendToGroup("BEGIN_GROUP", slci); //$NON-NLS-1$
    }
    
}
