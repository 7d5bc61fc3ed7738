/*
 * Reacts to the live presenter viewer process ending. It always asks the commproxy server to stop
 * presenting on the stored node, and for a non-zero exit code it also shows an error dialog naming
 * the stored port. The port and node are set by NNCLivePresenterAction before each launch;
 * processStarted does nothing.
 */
package com.ti.et.classws.actions.controller.tools.nc;

import com.ti.education.nav.shinycommproxy.lp.IProcessListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ShinyLPListener implements IProcessListener {
    private int port;
    private INodeID nodeID;

    void setPort(int port) {
        this.port = port;
    }

    public void setActiveNode(INodeID nodeID) {
        this.nodeID = nodeID;
    }

    public void processExited(int exitCode) {
        // The stop command is sent on a separate thread so the caller, which may be the Swing
        // event thread, is not blocked by network work; failures are only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    NNCLivePresenterAction.getShinyCommproxyServer().stopPresenter(ShinyLPListener.this.nodeID);
                } catch (Exception e) {
                    NNCLivePresenterAction.LOGGER.log(Level.SEVERE, "Exception while sending stop presenter command to node " + ShinyLPListener.this.nodeID, e);
                }
            }
        }.start();
        // A non-zero exit code is reported to the user as a viewer error.
        if (exitCode != 0) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Text comes from the classroom delegate's resource manager, with the viewer
                    // port formatted into the message.
                    IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
                    String title = rm.lookupMessage("action.classws.tools.livePresenter.viewer.process.error.title");
                    String msg = rm.getFormattedString("action.classws.tools.livePresenter.viewer.process.error.msg", new Object[] { Integer.toString(port) });
                    JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
                }
            };

            // Swing dialogs must be shown on the event thread, so the dialog runs directly there
            // and is queued from any other thread.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    public void processStarted(String processName) {
    }
}
