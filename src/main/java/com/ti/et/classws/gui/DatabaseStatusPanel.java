/*
 * Status-bar icon label that shows a warning dialog about the offline database when it is clicked.
 * The constructor builds the localized message from the app title and the data-store directory. It
 * stores that message and the dialog title in static fields, which the static databaseMsgOffline
 * then reads.
 */
package com.ti.et.classws.gui;

import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.myfilesws.MyFilesApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.content.view.WrappingLinkLabel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel with status information about the database connection
 * 
 * 
 */
public class DatabaseStatusPanel extends JPanel implements ActionListener
{

    private static final long serialVersionUID = 1L;
    /**
     * These fields are static, so each new panel overwrites the title and message for every caller
     * of databaseMsgOffline; until a panel is built, both are null.
     */
    private static String frameTitle;
    private static String message;
    private Icon dbOfflineIcon;
    private MyFilesApplication myFilesApp = (MyFilesApplication) Application.getINSTANCE()
            .getAppDelegateManager().getDelegate("myfiles");
    private IResourceManagement resourceManager = myFilesApp.getParentApp().getAppDelegateManager()
            .getDelegate("nav").getResourceManager();

    /**
     * Create an instance of this panel
     * 
     * @param frameTitle
     *            Title string for the message
     * @param toolTipText
     *            Tooltip to be displayed over this panel
     */
    public DatabaseStatusPanel(String frameTitle, String toolTipText)
    {
        dbOfflineIcon =
                        resourceManager.createImageIcon(resourceManager
                                .lookupMessage("statusbar.databaseoffline.smallicon"));
        WrappingLinkLabel dbOfflineButton = new WrappingLinkLabel("", (ImageIcon) dbOfflineIcon);
        // The three values fill the placeholders of statusbar.databaseoffline.text in order: app
        // title, data-store directory, then the app title again.
        Object[] options =
                           new Object[]
                           {
                               ProductConfig.getAppTitle(),
                               NavOneHomeFactory.getInstance().getDataStoreDirectorySetInFile(),
                               ProductConfig.getAppTitle() };
        message = resourceManager.getFormattedString("statusbar.databaseoffline.text", options);
        DatabaseStatusPanel.frameTitle = frameTitle;
        dbOfflineButton.setToolTipText(toolTipText);
        dbOfflineButton.addActionListener(this);
        dbOfflineButton.setVisible(true);
        dbOfflineButton.setName(resourceManager.lookupMessage("statusbar.databaseoffline.name"));
        add(dbOfflineButton);
    }

    /**
     * Shows a message informing the database is Offline
     */
    public static void databaseMsgOffline()
    {
        // Every call creates a new JFrame to act as the dialog's parent.
        JOptionPane.showMessageDialog(new JFrame(), message, frameTitle, JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A click on the label arrives here through the listener added in the constructor.
        databaseMsgOffline();

    }
}
