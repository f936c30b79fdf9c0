/*
 * Supplies per-column icons and text for a viewer with columns, showing the same food and wording
 * data as FoodLabelProvider. Column 0 holds the icon and the name; column 1 holds, for foods with
 * an amount, the amount against the norm. Like FoodLabelProvider, it builds six images from the
 * plugin's image registry per instance and releases them in dispose, so the provider must be
 * disposed once and not used afterwards.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.myproduct.IdNameWithAmount;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import bratevia.Activator;

/**
 * Wyswietla wordingi w postaci drzewa:
 * <ul>
 * <li>pozycja 1 (ps)</li>
 *   <ul>
 *     <li>wording 1</li>
 *     <li>wording 2</li>
 *   </ul>
 * </ul>
 *
 */
class FoodTableLabelProvider implements ITableLabelProvider  {
    
    private Image imgPositive = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.positive").createImage(); //$NON-NLS-1$
    private Image imgNegative = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.negative").createImage(); //$NON-NLS-1$
    private Image imgRejected = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.rejected").createImage(); //$NON-NLS-1$
    private Image imgFood = Activator.getDefault().getImageRegistry().getDescriptor("image.food").createImage(); //$NON-NLS-1$
    private Image imgPending = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.pending").createImage(); //$NON-NLS-1$
    private Image imgPendingMaybe = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.pending.maybe").createImage(); //$NON-NLS-1$


    @Override
    public Image getColumnImage(Object element, int i) {
        // Icons appear only in the first column; every later column returns null.
        if(i>0) {
            return null;
        }
        if (element instanceof IdNameWording) {
            IdNameWording w = (IdNameWording)element;
            // Status 0 is rejected, 1 negative, 2 and 4 pending, 3 positive, 5 and 6
            // pending-maybe; any other status shows no icon.
            switch(w.getStatus()) {
                case 0: return imgRejected;
                case 1: return imgNegative;
                case 2: return imgPending;     //TODO sprawdzic
                case 3: return imgPositive;
                case 4: return imgPending;
                case 5: return imgPendingMaybe;
                case 6: return imgPendingMaybe;
                default: return null;
            }
        } else {
            return imgFood;
        }
    }
    

    @Override
    public String getColumnText(Object element, int i) {
        // Tested before IdName, so an element of both types gets the amount columns.
        if (element instanceof IdNameWithAmount) {
            IdNameWithAmount id = (IdNameWithAmount)element;
            if(i == 0) {
                return id.getName();
            } else if (i == 1) {
                // Example: amount 50, unit "mg", norm 200 and percent 25 give "50.00mg / 200.00mg
                // = 25.00% ZDS"; %.2f follows the default locale.
                if(id.getAmount()>0.00001d) {
                    return String.format("%.2f%s / %.2f%s = %.2f%% ZDS", id.getAmount(), id.getUnit().name, id.getNorm(), id.getUnit().name, id.getPercent()); //$NON-NLS-1$
                } else {
                    // An amount of 0.00001 or less shows only the norm, e.g. "ZDS :  200.00mg".
                    return String.format("ZDS :  %.2f%s", id.getNorm(), id.getUnit().name); //$NON-NLS-1$
                }
            }
        } else if (element instanceof IdName) {
            if(i==0) {
                return ((IdName)element).getName();
            }
            // Plain foods leave every column after the name empty.
            return ""; //$NON-NLS-1$
        }
        // Any element that is neither kind falls back to its toString.
        return element.toString();
    }


    @Override
    public void addListener(ILabelProviderListener listener) {
    }
    

    @Override
    public void dispose() {
        // Each image was created by this instance, so each is disposed here exactly once.
        imgPositive.dispose();
        imgNegative.dispose();
        imgRejected.dispose();
        imgFood.dispose();
        imgPending.dispose();
        imgPendingMaybe.dispose();
    }
    

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means no property update makes the viewer redraw a cell.
        return false;
    }
    

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }
    

}
