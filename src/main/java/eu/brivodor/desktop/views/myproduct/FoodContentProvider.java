/*
 * Feeds a tree viewer from a map of foods to their wording arrays: the foods are the top-level
 * nodes and each food's wordings are its leaves. getElements stores the input map in
 * wordingByFood, so the viewer must call it before getChildren, getParent or hasChildren, which
 * all read that field.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;

import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A wnetrze produktu
 *
 */
class FoodContentProvider implements ITreeContentProvider {

    /**
     * Set only by getElements; its keys are the root nodes and its values their children.
     */
    Map<IdName, IdNameWording[]> wordingByFood;
    
    @Override
    public void dispose() {
    }
    

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
    

    @Override
    public Object[] getChildren(Object element) {
        return wordingByFood.get(element);
    }

    
    @Override
    public Object[] getElements(Object input) {
        // Input that is not a Map yields null and leaves any earlier map in place.
        if (input instanceof Map<?, ?>) {
            wordingByFood = (Map<IdName, IdNameWording[]>)input;
            return wordingByFood.keySet().toArray();
        }
        return null;
    }

    
    /**
     * Dla wordingu znajduje produkt, do ktorego nalezy; produkt nie ma rodzica.
     */
    @Override
    public Object getParent(Object element) {
        if (element instanceof IdName) {
           return null;
        }
        if (element instanceof IdNameWording) {
            for(IdName food: wordingByFood.keySet()) {
                for(IdNameWording idw: wordingByFood.get(food)) {
                    // Identity, not equals: only the very object held in the array finds its food.
                    // The search walks every food, so its cost grows with the total number of
                    // wordings.
                    if(idw == element) {
                        return food;
                    }
                }
            }
            return null;
        }
        return null;
    }

    
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof IdNameWording) {
            return false;
        }
        // A food whose wording array is empty gets no expand marker.
        if (wordingByFood.get(element).length > 0) {
            return true;
        }
        return false;
    }
    

}
