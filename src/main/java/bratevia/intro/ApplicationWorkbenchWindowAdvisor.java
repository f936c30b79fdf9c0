/*
 * Configures each workbench window and drives the automatic update check. preWindowOpen trims the
 * bundle version to major.minor, counts down a per-version intro counter in the workbench
 * preferences, and sets the window size, title and bars. postWindowOpen schedules a delayed
 * background job that resolves a p2 update. If one is found, the UI thread asks the user and runs
 * MakeUpdate in a progress dialog, which installs the update, sets the justUpdated preference and
 * restarts the workbench. On the next start that flag makes postWindowOpen skip one check and
 * clear it, and a read-only data folder blocks both the offered update and the update command.
 */
package bratevia.intro;

import eu.brivodor.desktop.data.DataServiceImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.internal.p2.core.helpers.ServiceHelper;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.commands.ICommandService;
import org.osgi.framework.Bundle;

import bratevia.Activator;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
    /**
     * Starting value of the intro countdown when no valid count is stored, so the intro is
     * requested on the first two starts of each version.
     */
    private static final String INTRO_COUNTER_MAX = "2";
    /**
     * Prefix of the per-version counter key: with version "1.4" the key is "introCounter_1.4", so
     * a new major or minor version starts a fresh countdown.
     */
    private static final String INTRO_COUNTER = "introCounter_"; //$NON-NLS-1$
    /**
     * Boolean preference in the plug-in's store, set by MakeUpdate just before the restart and
     * consumed by postWindowOpen.
     */
    private static final String JUSTUPDATED = "justUpdated"; //$NON-NLS-1$
    
    /**
     * Installs an already resolved update inside a ProgressMonitorDialog; it runs on a worker
     * thread, so anything that touches the workbench must go through the Display.
     */
    private class MakeUpdate implements IRunnableWithProgress {

        private UpdateOperation updateOperation;

        public MakeUpdate(UpdateOperation updateOperation) {
            this.updateOperation = updateOperation;
        }

        public void run(IProgressMonitor monitor) {
            IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
            // 200 units in total; the install job receives 100 of them through newChild(100).
            SubMonitor sub = SubMonitor.convert(monitor, Messages.ApplicationWorkbenchWindowAdvisor_0, 200);
            ProvisioningJob provisioningJob = updateOperation.getProvisioningJob(monitor);
            // no provisioning job available, nothing to run
            if (provisioningJob == null) {
                System.err.println("job == null");
                return;
            }
            IStatus jobStatus = provisioningJob.runModal(sub.newChild(100));
            System.err.println(this + " : " + jobStatus);
            // The flag is saved before the restart so that postWindowOpen in the restarted
            // workbench sees it. A failed or cancelled job installed nothing and restarts nothing.
            if (!jobStatus.matches(IStatus.ERROR | IStatus.CANCEL)) {
                // mark that we have just updated, don't check again for updates
                // when restart
                prefStore.setValue(JUSTUPDATED, true);
                // syncExec blocks this worker thread until the restart call has run on the UI
                // thread, where workbench calls must be made.
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        PlatformUI.getWorkbench().restart();
                    }
                });
            }
            // check for problems during update.
            if (jobStatus != null
                    && jobStatus.getSeverity() == IStatus.CANCEL)
                throw new OperationCanceledException();
        }

    }

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    /**
     * Each window gets its own action bar advisor, which builds that window's menus and status
     * line.
     */
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }
    
    public void preWindowOpen() {
        Bundle bundle = Activator.getDefault().getBundle();
        @SuppressWarnings("unchecked")
        Dictionary<String,String> dict = bundle.getHeaders();

        // A missing header falls back to "0.0", which the pattern below leaves unchanged.
        String version = dict.get("Bundle-Version"); //$NON-NLS-1$
        if (version == null) {
            version = "0.0"; //$NON-NLS-1$
        }
        System.err.println("version : " + version); //$NON-NLS-1$
        
        // Only four-part versions are trimmed: "2.3.1.abc" becomes "2.3", while "1.0.0", or a
        // qualifier containing a hyphen, does not match and is kept whole, which gives a different
        // counter key.
        Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.([\\d\\w]+)");  //$NON-NLS-1$
        Matcher m = p.matcher(version);
        if (m.matches()) {
            version = m.group(1) + "." + m.group(2); //$NON-NLS-1$
        }
        
        // check Introduction counter for current version of application
        checkIntroCounter(version);
        
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        // Initial size is 700 by 550 pixels; the status line must be shown for the text added by
        // the action bar advisor's fillStatusLine to be visible.
        configurer.setInitialSize(new Point(700, 550));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setShowProgressIndicator(true);
        configurer.setTitle("Brivodor"); //$NON-NLS-1$
    }

    private void checkIntroCounter(String version) {
        // check, if we should open Introduction window
        String introCount = PlatformUI.getPreferenceStore().getString(
                INTRO_COUNTER + version);
        // A missing, empty or non-numeric value resets to the maximum, e.g. a stored "x" is
        // treated as "2".
        if (introCount == null || introCount.isEmpty() || !introCount.matches("\\d+"))
            introCount = INTRO_COUNTER_MAX;

        Long c = Long.valueOf(introCount);
        // Trace: nothing stored gives 2, stores "1" and requests the intro; the next start stores
        // "0" and requests it again; after that the count stays 0 and showIntro is not set here.
        if (c > 0) {
            c--;
            PlatformUI.getPreferenceStore().putValue(INTRO_COUNTER + version,
                    Long.valueOf(c).toString());
            PlatformUI.getPreferenceStore().putValue("showIntro", "true");
        }
    }

    /**
     * Runs once the window is visible; the update check only gets scheduled here, so it does not
     * delay opening the window.
     */
    public void postWindowOpen() {
        // check for update..
        final IProvisioningAgent agent = (IProvisioningAgent) ServiceHelper.getService(
                Activator.bundleContext, IProvisioningAgent.SERVICE_NAME);
        if (agent == null) {
            System.err.println("agent == null"); //$NON-NLS-1$
        }
        // skip update if we have just updated.
        IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
        // The first start after an update skips the check and clears the flag, so the start after
        // that checks again.
        if (prefStore.getBoolean(JUSTUPDATED)) {
            prefStore.setValue(JUSTUPDATED, false);
            return;
        }
        // Resolving against the repositories can take long, so it runs as a background job off the
        // UI thread.
        Job job = new Job(Messages.ApplicationWorkbenchWindowAdvisor_14) {
            
            protected IStatus run(IProgressMonitor monitor) {
                ProvisioningSession session = new ProvisioningSession(agent );
                SubMonitor sub = SubMonitor.convert(monitor, Messages.ApplicationWorkbenchWindowAdvisor_15, 200);
                
                final UpdateOperation updateOperation = new UpdateOperation(session);
                // Resolution uses 100 of the 200 units.
                IStatus status = updateOperation.resolveModal(sub.newChild(100));
                System.err.println(status);
                // Order matters: the nothing-to-update code is tested first, then cancellation and
                // error. Only an update that resolved without error reaches the dialog.
                if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
                    // nothing to update
                    return status;
                }
                if (status.getSeverity() == IStatus.CANCEL) {
                    throw new OperationCanceledException();
                }
                if (status.getSeverity() == IStatus.ERROR) {
                    return status;
                }
                // asyncExec hands the dialogs to the UI thread and lets the job return at once,
                // without waiting for the user's answer; the final updateOperation is captured for
                // that later step.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        // With a read-only data folder the user is only informed, and nothing is
                        // installed.
                        boolean readOnly = DataServiceImpl.getInstance().isFolderReadOnly();
                        if (readOnly) {
                            MessageDialog.openInformation(null,
                                    Messages.ApplicationWorkbenchWindowAdvisor_16,
                                    Messages.UpdateAvailableButReadOnly);
                            return;
                        }
                        boolean ans = MessageDialog
                                .openConfirm(
                                        null,
                                        Messages.ApplicationWorkbenchWindowAdvisor_16,
                                        Messages.ApplicationWorkbenchWindowAdvisor_17);
                        if (ans) {
                            try {
                                // fork=true runs MakeUpdate on a separate thread and
                                // cancelable=true enables the dialog's cancel button; exceptions
                                // thrown inside MakeUpdate arrive wrapped in
                                // InvocationTargetException.
                                new ProgressMonitorDialog(null).run(true, true,
                                        new MakeUpdate(updateOperation));
                            } catch (InvocationTargetException x) {
                                x.printStackTrace();
                            } catch (InterruptedException y) {
                            }
                        }
                    }
                });
                return status;
            }
        };
        // A delay of 10000 ms, so the check starts ten seconds after the window opens.
        job.schedule(10000);
        
        IContributionItem ici = getWindowConfigurer().getActionBarConfigurer().getMenuManager().find("help1");
        ((MenuManager) ici).find("eu.brivodor.desktop.update");
        
        // Read once each time a window opens; later changes to the folder's state do not touch the
        // command handler.
        boolean readOnly = DataServiceImpl.getInstance().isFolderReadOnly();

        ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
        
        Command cmd = commandService.getCommand("org.eclipse.equinox.p2.ui.sdk.update");
        
        // disable the update command when the data folder is read-only
        if (readOnly) {
            // Removes the p2 update command's current handler, so the command has nothing to
            // execute while none is set.
            cmd.setHandler(null);
            System.err.println("Setting cpmmand handler to null");
        }
    }
}
