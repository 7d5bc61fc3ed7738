/*
 * Status bar for the classroom perspective: it fetches the application's action manager as a
 * ClassActionManager, builds its items from it, then adds an empty item under the "vary"
 * constraint.
 */
package com.ti.et.classws.view;

import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.phoenix.statusBar.AppStatusBar;
import com.ti.et.phoenix.statusBar.ApplicationStateBarItem;
import com.ti.et.phoenix.statusBar.EmptyStatusBarItem;

import javax.swing.JToggleButton;

public class ClassStatusBar extends AppStatusBar {
	private static final long serialVersionUID = 1L;
	private ClassApplication mApp; // parent classws application
	private ApplicationStateBarItem appStatusItem;
	private EmptyStatusBarItem statusItem;
	private JToggleButton seatingChartButton;
	private JToggleButton studentListButton;

   private ClassActionManager mClassActionManager;

	public ClassStatusBar(ClassApplication mApp) {
		this.mApp = mApp;

      // The application's action manager must be a ClassActionManager, or construction fails here.
      mClassActionManager = (ClassActionManager) this.mApp.getActionManager();
		initStatusBarItems();
		addComponents();
	}
	
	
	
	private void initStatusBarItems(){
		statusItem = new EmptyStatusBarItem();
		
		seatingChartButton = new JToggleButton( mClassActionManager.getAction("action.classws.view.seatingChart")  );
		// Clears the label the button took from its action.
		seatingChartButton.setText("");
		
		studentListButton = new JToggleButton( mClassActionManager.getAction("action.classws.view.studentList") );
		studentListButton.setText("");
		
		
	}
	
	private void addComponents(){
		add(statusItem, "vary");
	}
}
