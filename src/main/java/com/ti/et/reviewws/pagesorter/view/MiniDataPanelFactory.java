package com.ti.et.reviewws.pagesorter.view;

import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;

import javax.swing.ImageIcon;

/**
 * The MiniDataPanelFactory will act as a MiniCardFactory, but
 * instead it will make new MiniDataPanels
 * 
 * The is essentially the MiniCardPanelFactory
 * without the FTL stuff and Popups. 
 *
 */
public class MiniDataPanelFactory  {

    private ReviewApplication mApp;
	private IResourceManagement resourceManagement;
	public final String ICON = "app.panel.review.pageSorter.aggregateData.icon";
	private ImageIcon icon;

    /**
     * constructor
     * 
     * @param iApp
     */
    public MiniDataPanelFactory(ADocumentApplication iApp) {
        mApp = (ReviewApplication) iApp;
        resourceManagement = iApp.getResourceManager();
        // The icon is loaded once per factory and shared by every panel it creates.
        icon = resourceManagement.createImageIcon(resourceManagement.lookupMessage(ICON));
    }

	/**
	 * Creates a MiniDataPanel with the given label id, using a null
	 * icon if no icon was loaded.
	 *
	 * @return
	 */
	public MiniDataPanel createMiniDataPanelWithLabelId(String labelId) {
		ImageIcon imageIcon = null;
		if ( icon != null ) {
			imageIcon = icon;
		}
		
		MiniDataPanel miniDataCardPanel = null;
		
		if ( imageIcon != null ) {
			miniDataCardPanel = new MiniDataPanel(imageIcon, labelId);
		} else {
			// Without a loaded icon each panel gets a null icon from the resource manager rather
			// than a null reference.
			miniDataCardPanel = new MiniDataPanel(resourceManagement.createNullIcon(), labelId);
		}
		return miniDataCardPanel;
	}
}
