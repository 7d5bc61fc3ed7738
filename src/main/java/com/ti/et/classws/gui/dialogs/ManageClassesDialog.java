/*
 * Modal wizard dialog that hosts one ManageClassesPanel for managing classes. The constructor
 * names the dialog and sets the OK button's text, mnemonic and name from the classroom resources,
 * then builds and adds the panel. The two action methods pass straight through to that panel,
 * which holds the map of class periods to pending actions.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.gui.wizards.WizardDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Frame;
import java.util.HashMap;

public class ManageClassesDialog extends  WizardDialog {
	
	
    private static final long serialVersionUID = 758284221993820896L;
    ClassApplication myApp = (ClassApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom");
    IResourceManagement myResources = myApp.getResourceManager();
    private ManageClassesPanel manageClassesPanel;
    
    public ManageClassesDialog(Frame frame) {
        // The true argument makes the dialog modal for the given frame.
        super(frame, true);
        setName(myResources.lookupMessage("dialog.manageClasses.name"));
        initUI();
    }

    public HashMap<ClassPeriod,Integer> getActions2Perform(){
        // The dialog keeps no copy of this map; it always returns the panel's current one.
        return manageClassesPanel.getActions2Perform();
    }
    
    public void removeAllActions2Perform(){
    	manageClassesPanel.removeAllActions2Perform();
    }
    protected void initUI() {
        setOKText(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("manageClassesDialog.ok.label"));
        setOKMnemonic(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMnemonic("manageClassesDialog.ok.mnemonic"));
        setOKName(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("manageClassesDialog.ok.name"));
        // The panel receives this dialog and is created before it is added as a wizard panel, so
        // both action methods can reach it once the constructor has returned.
        manageClassesPanel = new ManageClassesPanel(this);
        addWizardPanel(manageClassesPanel);
     }
}
