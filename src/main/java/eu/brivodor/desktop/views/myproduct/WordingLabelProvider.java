/*
 * Supplies icons and text for the tree of wordings in the product view. Each instance creates its
 * own images from the plug-in's image registry and releases them in dispose. setData must be
 * called before IdNameWording elements are labelled, because getText looks up their forms in the
 * stored map; WordingForm elements are labelled from their own fields.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.WordingForm;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

import bratevia.Activator;

class WordingLabelProvider implements ILabelProvider {
    
    /**
     * Keyed by wording name; each list holds the forms whose food names appear in that wording's
     * label.
     */
    private Map<String, List<WordingForm>> wordingForm;
    
    /**
     * createImage makes a new Image owned by this provider, separate from the registry's cached
     * one, which is why dispose releases each of these fields.
     */
    private Image imgApple = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_APPLE).createImage();
    private Image imgPositive = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_WORDING_POSITIVE).createImage();
    private Image imgPositiveButNotEC = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_WORDING_POSITIVE_BUT_NOT_EC).createImage();
    private Image imgNegative = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_WORDING_NEGATIVE).createImage();
    private Image imgRejected = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_WORDING_REJECTED).createImage();
    private Image imgPending = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_WORDING_PENDING).createImage();
    private Image imgPendingMaybe = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_WORDING_PENDING_MAYBE).createImage();
    
    private Image imgFood = Activator.getDefault().getImageRegistry()
            .getDescriptor(Activator.IMAGE_FOOD).createImage();
    

    /**
     * No listeners are kept, so this provider never tells a viewer to refresh its labels.
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
        imgApple.dispose();
        imgPositive.dispose();
        imgPositiveButNotEC.dispose();
        imgNegative.dispose();
        imgRejected.dispose();
        imgPending.dispose();
        imgPendingMaybe.dispose();
        imgFood.dispose();
    }

    /**
     * Returning false means property changes never force a relabel; the viewer must refresh the
     * element itself.
     */
    @Override
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    @Override
    public Image getImage(Object f) {
        // Status to icon: 0 rejected, 1 negative, 2 and 4 pending, 3 positive, 5 and 6
        // pending-maybe, and any other status gets no icon. Elements that are not forms, such as
        // the wording nodes, get the apple icon.
        if (f instanceof WordingForm) {
            WordingForm w = (WordingForm) f;
            switch (w.getStatus()) {
            case 0: return imgRejected;
            case 1: return imgNegative;
            case 2:
            case 4: return imgPending;
            case 3: return imgPositive;
            case 5:
            case 6: return imgPendingMaybe;
            default:
                return null;
            }
        }
        return imgApple;
    }

    @Override
    public String getText(Object elem) {
        // Example: wording "W" with forms for foods A and B yields "W [A, B] ", including the
        // trailing space.
        if (elem instanceof IdNameWording) {
            IdNameWording wording = (IdNameWording) elem;
            StringBuffer sb = new StringBuffer();
            sb.append(wording.getName());
            sb.append(" [");
            for (WordingForm f : wordingForm.get(wording.getName())) {
                sb.append(f.getFood().getName());
                sb.append(", ");
            }
            // Strips the final ", " left by the loop.
            sb.delete(sb.length() - 2, sb.length());
            sb.append("] ");
            return sb.toString();
        } else if (elem instanceof WordingForm) {
            WordingForm wf = (WordingForm) elem;
            // With a positive text the label is that text followed by the names from getCous in
            // parentheses, e.g. "T (C1, C2)"; otherwise only the food's name is shown.
            if (wf.getPlPositive() != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(wf.getPlPositive());
                if (wf.getCous()!=null) {
                    sb.append(" (");
                    for (IdName cou : wf.getCous()) {
                        sb.append(cou.getName());
                        sb.append(", ");
                    }
                    sb.delete(sb.length() - 2, sb.length());
                    sb.append(")");
                }
                return sb.toString();
            } else {
                return wf.getFood().getName();
            }
        } else {
            return elem.toString();
        }
    }

    /**
     * Stores the map that getText reads; call this before the viewer asks for labels of
     * IdNameWording elements.
     */
    public void setData(Set<IdNameWording> wordings,
            Map<String, List<WordingForm>> wordingForm) {
        this.wordingForm = wordingForm;
    }
}
