/*
 * Supplies the icon and text of each tree node. Wordings get an icon chosen by their status, and
 * any other element gets the food icon; foods carrying an amount show it against their norm, plain
 * foods just their name. Each instance creates its own six images from the plugin's image registry
 * when constructed and disposes them in dispose, so the provider must be disposed once and not
 * used afterwards.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.myproduct.IdNameWithAmount;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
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
class FoodLabelProvider implements ILabelProvider  {
    
    /**
     * createImage makes a new image owned by this provider, which is why dispose releases each
     * one.
     */
    private Image imgPositive = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.positive").createImage(); //$NON-NLS-1$
    private Image imgNegative = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.negative").createImage(); //$NON-NLS-1$
    private Image imgRejected = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.rejected").createImage(); //$NON-NLS-1$
    private Image imgPending = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.pending").createImage(); //$NON-NLS-1$
    private Image imgPendingMaybe = Activator.getDefault().getImageRegistry().getDescriptor("image.wording.pending.maybe").createImage(); //$NON-NLS-1$
    private Image imgFood = Activator.getDefault().getImageRegistry().getDescriptor("image.food").createImage(); //$NON-NLS-1$
    

    @Override
    public Image getImage(Object element) {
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
    public String getText(Object element) {
        // Tested before IdName, so an element of both types gets the amount label.
        if (element instanceof IdNameWithAmount) {
            IdNameWithAmount id = (IdNameWithAmount)element;
            // Example: name "Apple", amount 50, unit "mg", norm 200 and percent 25 give "Apple [
            // 50.00mg / 200.00mg = 25.00% ZDS]"; %.2f follows the default locale, so the separator
            // may be a comma.
            if(id.getAmount()>0.00001d) {
                return String.format("%s [ %.2f%s / %.2f%s = %.2f%% ZDS]", id.getName(), id.getAmount(), id.getUnit().name, id.getNorm(), id.getUnit().name, id.getPercent()); //$NON-NLS-1$
            } else {
                // An amount of 0.00001 or less shows only the norm, e.g. "Apple [ ZDS :  200.00mg
                // ]".
                return String.format("%s [ ZDS :  %.2f%s ]", id.getName(), id.getNorm(), id.getUnit().name); //$NON-NLS-1$
            }
        } else if (element instanceof IdName) {
            return ((IdName)element).getName();
        }
        // Any element that is neither kind falls back to its toString.
        return element.toString();
    }
    


    /**
     * Listeners are ignored, since this provider never sends label change events.
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }
    

    @Override
    public void dispose() {
        imgPositive.dispose();
        imgNegative.dispose();
        imgRejected.dispose();
        imgPending.dispose();
        imgPendingMaybe.dispose();
        imgFood.dispose();
    }
    

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means no property update makes the viewer redraw a label.
        return false;
    }
    

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }
    

}
