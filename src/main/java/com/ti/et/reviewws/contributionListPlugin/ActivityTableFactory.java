package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;

import java.util.List;

import javax.swing.Icon;

/**
 * Factory for the single contributions table; it reports relevance 0 for every category list,
 * returns no icon, and uses one fixed string as title, description and display name.
 */
public class ActivityTableFactory implements IActivityExtensionFactory {
	/**
	 * Relevance value of this factory.
	 */
	private static final int DEFAULT_RELEVANCE = 11;

	/**
	 * Return instance of new extension instance.
	 * 
	 * @return
	 */
	@Override
	public IActivityExtension getExtensionInstance() {
		return new ActivityTableExtension();
	}

	/**
	 * Return description of this factory
	 * 
	 * @return
	 */
	@Override
	public String getDescription() {
		return "Contributions Table";
	}

	/**
	 * Not implemented
	 * 
	 * @param type
	 * @return
	 */
	@Override
	public Icon getIcon(int type) {
		return null;
	}

	/**
	 * Returns title of this table factory, this is general activity table so
	 * return generic title Contributions Table.
	 * 
	 * @return
	 */
	@Override
	public String getTitle() {
		return "Contributions Table";
	}

	/**
	 * Return string representation of this table. Always return table title.
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return this.getTitle();
	}

	/**
	 * Return display name of this visualization, which is its title.
	 * 
	 * @return
	 */
	@Override
	public String getDisplayName() {
		return this.getTitle();
	}

	/**
	 * Returns an integer that indicates this factory's relevance for the given
	 * category types. Always 0.
	 * 
	 * @return
	 */
	@Override
	public int canVisualize(List<String> categoryTypes) {
		// The relevance is 0 whatever category types are passed, including null or empty lists;
		// DEFAULT_RELEVANCE is not used here.
		return 0;
	}

	/**
	 * Indicate what instance should be returned <br>
	 * - PER_CONTRIBUTION return instance for each contribution <br>
	 * - GROUP or null return one instance that will visualize model
	 * 
	 * @return
	 */
	public FACTORY_MODE_TYPE getType() {
		// GROUP means the host asks for one extension instance that shows the whole model, not one
		// per contribution.
		return FACTORY_MODE_TYPE.GROUP;
	}
}
