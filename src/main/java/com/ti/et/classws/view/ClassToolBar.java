/*
 * Toolbar for the classroom perspective. The constructor caches the application's action and
 * resource managers and the action manager of the parent application's "nav" delegate, and sets a
 * default preferred size except on Mac. init() must be called afterwards to fill the bar: shared
 * application items come first, then groups of action buttons divided by separators, in call
 * order.
 */
package com.ti.et.classws.view;

import com.ti.et.classws.ClassApplication;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.toolpalette.PhxToolBar;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;
import com.ti.et.resourceManagement.exports.IResourceManagement;

public class ClassToolBar extends PhxToolBar{
	private static final long serialVersionUID = 1L;
	private ClassApplication mApp;
	IActionManager mActionManager;
	IResourceManagement mResourceManager;

	private IActionManager mNavigatorActionManager;

	/**
	 * Constructor
	 * 
	 * @param mApp
	 *            is the class application
	 */
    public ClassToolBar(final IApplication mApp) {
	    super("classtoolbar"); //$NON-NLS-1$

	    // Application info
	    this.mApp = (ClassApplication) mApp;
        this.mActionManager = this.mApp.getActionManager();
        this.mResourceManager = this.mApp.getResourceManager();
        
        // The send-to-class button needs a delegate registered under "nav" in the parent
        // application; its action manager is kept apart from the class one.
        mNavigatorActionManager = mApp.getParentApp().getAppDelegateManager().getDelegate("nav").getActionManager();
        
        if (!PlatformManagementFactory.isMac()) {
        	// defualtToolBarDimension is inherited from PhxToolBar; on Mac the preferred size is
        	// left unset.
        	this.setPreferredSize(defualtToolBarDimension);
        } 
    }

	/**
	 * Initializing tool bar
	 */

	public void init() {

		// The main frame's application toolbar adds its shared items to this bar first, given the
		// capture-selected-handheld action.
		mApp.getMainFrame().getAppToolBar().addAppToolBarItems(this, mActionManager
				.getAction("action.captureSelectedHandheld"));
		addSeparator();
		
		// Student Management Tool Items
		createToolBarButton(mActionManager.getAction("action.classws.classroom.addClasses"))
				.setName((String) mActionManager.getAction("action.classws.classroom.addClasses").getValue("ObjectName"));

		// Each button's component name is the action's "ObjectName" value cast to String; a
		// non-String value fails the cast.
		createToolBarButton(mActionManager.getAction("action.classws.classroom.addStudent"))
				.setName((String) mActionManager.getAction("action.classws.classroom.addStudent").getValue("ObjectName"));

		createToolBarButton(mActionManager.getAction("action.classws.classroom.editStudent")).setName(
				(String) mActionManager.getAction("action.classws.classroom.editStudent").getValue("ObjectName"));

		createToolBarButton(mActionManager.getAction("action.classws.classroom.removeStudent")).setName(
				(String) mActionManager.getAction("action.classws.classroom.removeStudent").getValue("ObjectName"));

		addSeparator();
		
		createToolBarButton(mActionManager.getAction("action.classws.edit.cut"))
				.setName((String) mActionManager.getAction("action.classws.edit.cut").getValue("ObjectName"));
		
		createToolBarButton(mActionManager.getAction("action.classws.edit.copy"))
				.setName((String) mActionManager.getAction("action.classws.edit.copy").getValue("ObjectName"));
		
		createToolBarButton(mActionManager.getAction("action.classws.edit.paste"))
				.setName((String) mActionManager.getAction("action.classws.edit.paste").getValue("ObjectName"));

		addSeparator();
		
		// Unlike the buttons above, this button and the two after it get no component name.
		createToolBarButton(mNavigatorActionManager.getAction("action.navigatorws.tools.sendToClass"));
		
		
		// Student Management Tool Items
		createToolBarButton(mActionManager.getAction("action.classws.file.collectSelected"));
		// Buttons appear in call order, so moving a call moves its button.
		createToolBarButton(mActionManager.getAction("action.classws.tools.deleteFromClass"));
	}

}
