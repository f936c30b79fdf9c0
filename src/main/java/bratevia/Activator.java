/*
 * Manages the plug-in's life cycle and its shared icon set. start stores the running instance and
 * the OSGi bundle context in static fields, so getDefault and bundleContext are valid only from
 * start onwards, and getDefault only until stop. The IMAGE_* keys name descriptors that
 * initializeImageRegistry loads from this bundle's icons folder. The workbench calls it the first
 * time getImageRegistry is used, and other classes then fetch descriptors or images by those keys.
 */
package bratevia;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "BrateVia";

    // The shared instance
    private static Activator plugin;
    
    /**
     * Registry keys, each bound to exactly one icon file in initializeImageRegistry; callers must
     * use these constants rather than literal strings so their lookups hit the registered entry.
     */
    public static final String IMAGE_BOOK = "image.book";
    public static final String IMAGE_FOOD = "image.food";
    public static final String IMAGE_DATE = "image.date";
    public static final String IMAGE_WORDING_POSITIVE = "image.wording.positive";
    public static final String IMAGE_WORDING_PENDING = "image.wording.pending";
    public static final String IMAGE_WORDING_PENDING_MAYBE = "image.wording.pending.maybe";
    public static final String IMAGE_WORDING_POSITIVE_BUT_NOT_EC = "image.wording.positive.but.not.ec";
    public static final String IMAGE_WORDING_NEGATIVE = "image.wording.negative";
    public static final String IMAGE_WORDING_POSITIVE_SMALL = "image.wording.positive.small";
    public static final String IMAGE_EXPAND_ALL = "image.expand.all"; 
    public static final String IMAGE_COLLAPSE_ALL = "image.colapse.all"; 
    public static final String IMAGE_PLUS_GREEN = "image.plus.green"; 
    public static final String IMAGE_PDF = "image.pdf";
    public static final String IMAGE_APPLE = "image.apple";
    public static final String IMAGE_COPY = "image.copy";
    public static final String IMAGE_MINUS = "image.minus";
    public static final String IMAGE_WORDING_REJECTED = "image.wording.rejected";
  
    /**
     * Set in start and read by code that looks up OSGi services, such as the provisioning agent;
     * unlike plugin it is not reset in stop.
     */
    public static BundleContext bundleContext;

  
    /**
     * The constructor
     */
    public Activator() {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Published only after super.start has returned, so getDefault returns null until the
        // plug-in has fully started.
        plugin = this;
        bundleContext = context;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so getDefault returns null while the plug-in shuts down and
        // afterwards.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path
     *
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        // Resolves the path against this plug-in's bundle, e.g. "icons/pdf.gif", and does not put
        // the result into the image registry.
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
    
    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        super.initializeImageRegistry(reg);
        // Looked up by symbolic name, so PLUGIN_ID must equal the bundle's symbolic name for the
        // icon paths below to resolve.
        Bundle bundle = Platform.getBundle(PLUGIN_ID);
        // Only descriptors are stored here. The registry creates and owns the Image on its first
        // get, while callers that use getDescriptor(...).createImage() own their copies and must
        // dispose them, as WordingLabelProvider does.
        reg.put(IMAGE_BOOK, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/book.gif"), null)));
        reg.put(IMAGE_FOOD, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/food.gif"), null)));
        reg.put(IMAGE_DATE, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/dates.gif"), null)));
        reg.put(IMAGE_WORDING_POSITIVE, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/wording_positive.gif"), null)));
        reg.put(IMAGE_WORDING_POSITIVE_BUT_NOT_EC, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/wording_positive_but_not_ec.gif"), null)));
        reg.put(IMAGE_WORDING_POSITIVE_SMALL, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/wording_positive_small.gif"), null)));
        reg.put(IMAGE_WORDING_NEGATIVE, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/wording_negative.gif"), null)));
        reg.put(IMAGE_WORDING_REJECTED, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/wording_rejected.gif"), null)));
        reg.put(IMAGE_EXPAND_ALL, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/expandall.gif"), null)));
        reg.put(IMAGE_COLLAPSE_ALL, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/collapseall.gif"), null)));
        reg.put(IMAGE_PLUS_GREEN, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/plus_green.gif"), null)));
        reg.put(IMAGE_PDF, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/pdf.gif"), null)));
        reg.put(IMAGE_APPLE, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/z_jablko.gif"), null)));
        reg.put(IMAGE_COPY, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/copy.png"), null)));
        reg.put(IMAGE_MINUS, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/minus_green.gif"), null)));
        reg.put(IMAGE_WORDING_PENDING, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/pending.gif"), null)));
        reg.put(IMAGE_WORDING_PENDING_MAYBE, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/pending_maybe.gif"), null)));

    
    }

}
