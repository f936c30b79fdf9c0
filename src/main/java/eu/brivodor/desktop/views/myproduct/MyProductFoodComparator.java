/*
 * Orders foods by their position in the list given at construction, so sorting follows that list's
 * order.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.form.IdName;

import java.util.Comparator;
import java.util.List;

public class MyProductFoodComparator implements Comparator<IdName> {

    private List<IdName> myProducts;
    
    public MyProductFoodComparator(List<IdName> myProducts) {
       this.myProducts = myProducts;
    }
    
    
    @Override
    public int compare(IdName idn0, IdName idn1) {
        int i0 = myProducts.indexOf(idn0);
        int i1 = myProducts.indexOf(idn1);
        // indexOf uses equals, and a food missing from the list gets -1 and sorts before all
        // listed ones; positions 3 and 1 give 2.
        return i0 - i1;
    }

}
