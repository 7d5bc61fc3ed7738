/*
 * Triggers collection of previously sent files through the navigation actions facade, enabled only
 * while a class session is open and every selected queue history entry qualifies.
 */
package com.ti.et.classws.actions.controller.tools;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Action to trigger collection of sent files.
 */
public class CollectSentFilesAction extends ClassBaseAbstractAction
{

   private static final long serialVersionUID = 1L;
   private static final Logger logger = Logger.getLogger(CollectSentFilesAction.class.getName());

   public CollectSentFilesAction(IResourceManagement resourceManager, String id)
   {
      super(resourceManager, id);
      
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // No selection is passed, so the facade itself decides what to collect.
      NavOneHomeFactory.getInstance().getNavActionsFacade().collectSentFiles();
   }

   /**
    * Enabled only when every selected history element has action code 0 or 3.
    */
   @Override
   public void updateEnableState()
   {
      // Without a current class session the action is always disabled.
      if (ClassSession.getCurrent() != null)
      {
         ArrayList<ClassQueueHistoryElement> selectedQueueToSelect = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().getMultipleSelectedHistoryElement();
         // An empty selection disables; otherwise a single null entry or action code other than 0
         // or 3 disables and stops the scan. Example: codes 0 and 3 enable, codes 0 and 2 disable.
         boolean enabled = (selectedQueueToSelect.size() > 0);
         for (ClassQueueHistoryElement element : selectedQueueToSelect)
         {
            if (null == element || !(element.getAction() == 0 || element.getAction() == 3))
            {
               enabled = false;
               break;
            }
         }
         setEnabled(enabled);
      }
      else
         setEnabled(false);
   }
}
