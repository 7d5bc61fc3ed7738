/*
 * Sets up the classroom sub-application inside a parent Application. The constructor loads
 * preferences and string/icon resources, builds and registers the perspective, and creates focus
 * and action managers, moving the parent's splash-screen progress bar forward after each step.
 * init() replaces the focus and action managers with new instances and then calls initActions on
 * the new action manager, which is the only place actions are initialised. The getters hand these
 * objects to the framework, while the main frame and splash screen are always fetched from the
 * parent.
 */
package com.ti.et.classws;

import com.ti.eps.nav.integration.ResUtilsConfigurator;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.controller.nc.NNCClassActionManager;
import com.ti.et.classws.view.ClassFocusManager;
import com.ti.et.classws.view.ClassPerspective;
import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.AbstractApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.app.view.SplashScreen;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassApplication extends AbstractApplication {

	private static final Logger LOG = Logger.getLogger(ClassApplication.class
			.getName());
	/**
	 * Parent application; the main frame and splash screen are read through it rather than stored
	 * here.
	 */
	private Application mParentApp;

	private ClassPerspective myPerspective;
	private ClassActionManager mActionManager;
	private ClassFocusManager mFocusManager;

	/**
	 * Set in the constructor; it stays null if an earlier constructor step throws, because the
	 * catch there swallows the exception.
	 */
	public IResourceManagement resourceManagement;
	public IUserPropertyManagement userPropertyManagement;
	private static final String PREF_FILE_NAME = "ClassPreferences";

	public void didClose() {
	}

	public void didOpen() {
	}

	public ClassApplication(Application parentApp) {
		try {
			LOG.info("ClassApp is created!!!");
			// This is the same key the action classes pass to getDelegate when they look this
			// application up.
			setName("classroom");
			this.mParentApp = parentApp;
			SplashScreen splashScreen = this.mParentApp.getSplashScreen();
			// Each of the six progress steps below adds 1 times this multiplier, so a multiplier
			// of 5 moves the bar forward 30 in total.
			final int splashScreenProgressMultiplier = this.mParentApp
					.getSplashScreenProgressMultiplier();
			splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * splashScreenProgressMultiplier);
			// Preferences come from a file named ClassPreferences in the product's preference
			// folder; the third argument is passed as null.
			this.userPropertyManagement = UserPropertyManagementFactory.getUserPropertyManagement(
					ProductConfig.getAppPrefsFolder(), PREF_FILE_NAME, null);
			splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * splashScreenProgressMultiplier);
			this.resourceManagement = ResourceManagementFactory.getResourceManagement("classroomstrings", "/classroomicons/");
			// The perspective is built after resource management is set, and is then registered
			// with the parent against this application.
			myPerspective = new ClassPerspective(this);
			splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * splashScreenProgressMultiplier);
			this.mParentApp.registerPerspective(this, myPerspective);
			mFocusManager = new ClassFocusManager(this);
			splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * splashScreenProgressMultiplier);
			// The laptop configuration uses the NNC action manager and otherwise the plain
			// classroom one; init makes the same choice again.
			mActionManager = ProductConfig.isLaptopEnabled() ? 
					new NNCClassActionManager(this) 
					: new ClassActionManager(this);
			splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * splashScreenProgressMultiplier);
			ResUtilsConfigurator.config(this.resourceManagement);
			splashScreen.setProgressBarValue(splashScreen.getProgressBarValue() + 1 * splashScreenProgressMultiplier);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "can't initialize Class Application", e);
		}
	}

	public void init() {
		try {
			mFocusManager = new ClassFocusManager(this);
			mActionManager = ProductConfig.isLaptopEnabled() 
					? new NNCClassActionManager(this) 
					: new ClassActionManager(this);
			// initActions runs on the manager just created in this method, not on the one the
			// constructor built.
			getActionManager().initActions();
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "can't initialize Class Application", e);
		}
	}

	@Override
	public IUserPropertyManagement getUserPropertyManager() {
		return userPropertyManagement;
	}

	@Override
	public IResourceManagement getResourceManager() {
		return resourceManagement;
	}


	@Override
	public IActionManager getActionManager() {
		return mActionManager;
	}

	@Override
	public IFocusManager getFocusManager() {
		return mFocusManager;
	}

	@Override
	public MainFrame getMainFrame() {
		return mParentApp.getMainFrame();
	}

	@Override
	public Application getParentApp() {
		return mParentApp;
	}

	public SplashScreen getSplashScreen() {
		return mParentApp.getSplashScreen();
	}

	/** gets the application's name */
	public String getApplicationName() {
		// This fixed label differs from the "classroom" name passed to setName in the constructor.
		return "ClassApplication";
	}

	/**
	 * @return Returns the perspective.
	 */
	@Override
	public IPerspective getPerspective() {
		return myPerspective;
	}

}
