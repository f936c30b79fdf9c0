/*
 * Builds the initial page layout. The editor area is hidden and two view folders are arranged
 * around it: a left one opened with three list and search views, and a main one that starts empty
 * and only reserves places for views opened later.
 */
package bratevia.intro;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

    /**
     * Creates the initial layout for a page.  
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        // Not fixed, so the user may move, resize and close these views.
        layout.setFixed(false);
        
        // Folder #1 to be visible at left
        IFolderLayout leftFolder = layout.createFolder("leftFolder", IPageLayout.LEFT, (float) 0.30, layout.getEditorArea());
        
        // Folder #2 with rest
        IFolderLayout mainFolder = layout.createFolder("mainFolder", IPageLayout.RIGHT, (float) 0.70, layout.getEditorArea());
        
        // add placeholders
        leftFolder.addPlaceholder("eu.brivodor.desktop.views.FoodListView:*");
        // A placeholder ending in ":*" matches the view with any secondary ID, so several
        // instances of it open in the same folder.
        leftFolder.addPlaceholder("eu.brivodor.desktop.views.PdfListView:*");
        leftFolder.addPlaceholder("eu.brivodor.desktop.views.SearchFormView:*");
        
        leftFolder.addView("eu.brivodor.desktop.views.FoodListView");
        leftFolder.addView("eu.brivodor.desktop.views.PdfListView");
        leftFolder.addView("eu.brivodor.desktop.views.SearchFormView");

        // add placeholders
        mainFolder.addPlaceholder("eu.brivodor.desktop.views.FoodView:*");
        mainFolder.addPlaceholder("eu.brivodor.desktop.views.BrowserView:*");
        mainFolder.addPlaceholder("eu.brivodor.desktop.views.PdfView:*");
        mainFolder.addPlaceholder("eu.brivodor.desktop.views.SearchResultView:*");
        mainFolder.addPlaceholder("eu.brivodor.desktop.views.WordingView:*");
        // Without ":*" this placeholder matches only the instance with no secondary ID.
        mainFolder.addPlaceholder("eu.brivodor.desktop.views.myproduct.MyProductView");
    }
}
