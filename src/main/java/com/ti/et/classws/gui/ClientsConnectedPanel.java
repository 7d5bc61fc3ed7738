/*
 * Shows a clickable status-bar label with the number of connected clients, which a shared
 * background poller keeps up to date. The resources and the network-manager action come from the
 * "nav" delegate, which is reached through the "myfiles" delegate's parent application and
 * resolved in the field initializers and the constructor before the label is built. The
 * constructor builds the label first and only then registers with the poller. The poller's updates
 * call updateStatusPanel on the Swing thread to rewrite the label text.
 */
package com.ti.et.classws.gui;

import com.jidesoft.swing.JideBoxLayout;
import com.ti.et.app.nav.NavigatorActionManager;
import com.ti.et.myfilesws.MyFilesApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.content.view.WrappingLinkLabel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel that displays the number of calculators connected to Navigator.
 * 
 * 
 */
public class ClientsConnectedPanel extends JPanel
{

    private static final long serialVersionUID = 1L;
    /**
     * Initializing this class calls getInstance, which starts the shared polling thread if it is
     * not already running.
     */
    private static final ClientsConnectedPollingThread CONNECTED_HH_THREAD =
                                                                             ClientsConnectedPollingThread.getInstance();
    private static final int INTIAL_COUNT = 0;
    private Icon networkManagerIcon;
    private MyFilesApplication myFilesApp = (MyFilesApplication) Application.getINSTANCE()
            .getAppDelegateManager().getDelegate("myfiles");
    private IResourceManagement resourceManager;
    private NavigatorActionManager navActionManager = (NavigatorActionManager) myFilesApp
            .getParentApp().getAppDelegateManager().getDelegate("nav")
            .getActionManager();
    private WrappingLinkLabel clientsButton;
    private String clientsConnectedString;

    /**
     * Constructor
     */
    public ClientsConnectedPanel()
    {
        resourceManager = myFilesApp.getParentApp().getAppDelegateManager()
                .getDelegate("nav").getResourceManager();
        networkManagerIcon =
                             resourceManager.createImageIcon(resourceManager
                                     .lookupMessage("statusbar.networkmanager.smallicon"));
        createStatusPanel();
        // Registration comes last so the poller never calls updateStatusPanel on a panel whose
        // label is still null.
        CONNECTED_HH_THREAD.addPanelInstance(this);
    }

    /**
     * Creates the Calculator Status Panel GUI.
     */
    private void createStatusPanel()
    {
        clientsButton = new WrappingLinkLabel("0 Clients Connected", (ImageIcon) networkManagerIcon);

        setLayout(new JideBoxLayout(this));
        clientsButton.setVerticalAlignment(SwingConstants.CENTER);
        clientsButton.setFont(new Font(null));
        clientsButton.setAction(navActionManager
                .getAction("action.navigatorws.file.networkMgr"));

        // The suffix must be looked up before the updateStatusPanel call below, or the first text
        // would end in "null".
        clientsConnectedString =
                                 resourceManager
                                         .lookupMessage("statusbar.networkmanager.clientsconnected.text");
        updateStatusPanel(INTIAL_COUNT);
        clientsButton.setIcon(networkManagerIcon);
        clientsButton.setName(resourceManager
                .lookupMessage("statusbar.networkmanager.clientsconnected.name"));

        removeAll();
        validatePanel();
        add(clientsButton);
        validatePanel();
    }

    /**
     * Updates the status panel with the number of calculators connected
     * 
     * @param connectedCount
     *            number of connected HH
     */
    void updateStatusPanel(int connectedCount)
    {
        // The count and the localized suffix are joined by one space; for 3 clients the text is "3
        // " followed by that suffix.
        clientsButton.setText(connectedCount + " " + clientsConnectedString);

    }

    private void validatePanel()
    {
        validate();
        repaint();
    }
}
