/*
 * Asks the user for a product amount in a given unit and returns it as a number. Callers set the
 * unit with setJm and the starting amount with setValue before the dialog opens, because
 * createDialogArea reads both when it builds the prompt and the text field. While the user types,
 * a modify listener keeps prevContent equal to the last text that parses as a number, with a comma
 * accepted as the decimal separator. getValue reads prevContent rather than the widget, so it
 * still works after the text field is disposed.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.views.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Okno zapytan o ilosc produktu
 *
 */
public class AmountDialog extends TitleAreaDialog {

    private Text amountText;
    /**
     * Shown in the prompt label; stays "mg" unless setJm is called before the dialog area is
     * built.
     */
    private String unit = "mg";
    /**
     * Last text from the field that parsed as a number, with any comma kept as typed; empty means
     * no amount. It seeds the field when it opens and is what getValue parses.
     */
    private String prevContent = "";
    
    public AmountDialog(Shell parentShell) {
        super(parentShell);
    }


    @Override
    protected Control createDialogArea(Composite parent) {
        
        // Two columns: the description spans both, then the prompt and the field share the next
        // row.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        parent.setLayout(layout);
        
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.FILL;
        gridData.horizontalSpan = 2;
        
        Label descriptionLabel = new Label(parent, SWT.NONE);
        descriptionLabel.setText(Messages.getString("AmountDialog.description1") + //$NON-NLS-1$
                Messages.getString("AmountDialog.description2") + //$NON-NLS-1$
                Messages.getString("AmountDialog.description3")); //$NON-NLS-1$
        descriptionLabel.setLayoutData(gridData);
        
        Label promptLabel = new Label(parent, SWT.NONE);
        // The unit is read once here, so calling setJm after the dialog area exists does not
        // change the label; with unit "g" the prompt ends in "g:".
        promptLabel.setText(Messages.getString("AmountDialog.prompt")+unit+":"); //$NON-NLS-1$ //$NON-NLS-2$
        
        gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.FILL;
        amountText = new Text(parent, SWT.BORDER);
        amountText.setText(prevContent);
        amountText.setLayoutData(gridData);
        amountText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                 // The comma becomes a dot only for the check, while prevContent keeps the text as
                 // typed: "1,5" passes as 1.5 and is stored as "1,5".
                 String s = amountText.getText().replace(",", ".");  //$NON-NLS-1$//$NON-NLS-2$
                 try {
                     Double.valueOf(s);
                     prevContent = amountText.getText();
                 } catch(Exception ee) {
                     // Every keystroke must leave parseable text, or the last good text comes
                     // back; a lone "-" or an emptied field is undone this way. Setting the text
                     // sends this event again, so the empty last good text is not set twice.
                     if (!amountText.getText().equals(prevContent)) {
                         amountText.setText(prevContent);
                     }
                 }
            }
        });
        // Takes the first cell of a further row, leaving a blank line under the field.
        Label spacerLabel = new Label(parent, SWT.NONE);
        spacerLabel.setText(" ");//$NON-NLS-1$
        
        return parent;
    }


    @Override
    public void create() {
        // The title area is built inside super.create(), so setTitle and setMessage must come
        // after it.
        super.create();
        setTitle(Messages.getString("AmountDialog.title")); //$NON-NLS-1$
        setMessage(Messages.getString("AmountDialog.subtitle"), IMessageProvider.NONE); //$NON-NLS-1$
    }

    
    /**
     * Parses the stored text, not the widget; empty or unparseable text gives 0.0, and "2,25"
     * gives 2.25.
     */
    public Double getValue() {
        try {
            return Double.valueOf(prevContent.replace(",", ".")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            return 0.0d;
        }
    }


    /**
     * Jednostka w jakiej jest podana wielkosc produktu
     * @param unit
     */
    public void setJm(String unit) {
        this.unit = unit;
    }

    /**
     * posiadana ilosc
     * @param amount
     */
    public void setValue (Double amount) {
        // Null, zero, negative values and anything below 0.000001 start with an empty field, which
        // getValue turns back into 0.0; 2.5 is shown as "2.5".
        if(amount == null || amount < 0.000001d) {
            prevContent = ""; //$NON-NLS-1$
        } else {
            prevContent = amount.toString();
        }
    }


    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so Enter in the dialog confirms it.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("AmountDialog.cancelButton"), false); //$NON-NLS-1$
    }

    
}
