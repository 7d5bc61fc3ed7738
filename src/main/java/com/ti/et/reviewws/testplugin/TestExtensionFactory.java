package com.ti.et.reviewws.testplugin;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.et.reviewws.ReviewWSAPI;

import java.util.List;

import javax.swing.Icon;

/**
 * Class TestExtensionFactory provides methods for querying information about the TestExtension,
 * as well as for querying whether or not it can handle a given contribution format,
 * and creating instances of the extension.
 */
public class TestExtensionFactory implements IActivityExtensionFactory {
	private static final int DEFAULT_RELEVANCE_VALUE = 1;

	/*
	 * DEFAULT_RELEVANCE_VALUE defines the extension's relevance value to be 1.
	 */


	/**
	 * Returns a new instance of the TestExtension
	 */
	public IActivityExtension getExtensionInstance() {
		// Each call creates a fresh extension; state such as the action list is never shared
		// between instances.
		return new TestExtension();
	}

	//Returns a description of this extension
	public String getDescription() {
		return "Test Plugin Description";
	}

	public Icon getIcon( int aType ) {
		// The icon is looked up on each call and the requested type is ignored, so every size gets
		// the same icon.
		return ReviewWSAPI.getApplication().getResourceManager().getImageIcon("testplugin.icon");
	}

	public String getTitle() {
		return "Test Plugin Title";
	}

	public String getDisplayName() {
		return "Test Plugin Displayable Name";
	}


	public String toString() {return getTitle();}

	public IActivityExtensionFactory.FACTORY_MODE_TYPE getType()
	{
		// INDIVIDUAL mode is reported regardless of the activity being visualized.
		return IActivityExtensionFactory.FACTORY_MODE_TYPE.INDIVIDUAL;
	}


	/**
	 * Query if this extension can handle the specified contribution format.
	 * 
	 * @param formats - a list of contribution formats.
	 * @return DEFAULT_RELEVANCE_VALUE for any formats.
	 */
	public int canVisualize(List<String> formats) {

		// Every format list, including an empty one, gets the same relevance, so this factory
		// never declines a format.
		return DEFAULT_RELEVANCE_VALUE;

	}

}
