package com.ti.et.reviewws;

import com.ti.education.nspirejdk.IMathRenderer;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityTypeConverter;
import com.ti.education.nspirejdk.activity.IActivityTypeConverter.InvalidContributionException;
import com.ti.education.nspirejdk.activity.comparators.GeneralComparator;
import com.ti.education.nspirejdk.activity.comparators.PointEquivalenceComparator;
import com.ti.education.nspirejdk.math.TIMathException;
import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.database.DatabaseState;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.assessment.AnswerId;
import com.ti.et.assessment.AnswerModel;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.ItemModel;
import com.ti.et.assessment.ItemModel.ItemType;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.PersonParticipant;
import com.ti.et.assessment.StudentItemResponseModel;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IResponseChangeListener;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;
import com.ti.et.fileConversion.implementation.FileConversionAPI;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.network.Network;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;
import com.ti.et.phoenix.settings.Settings;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.QuickPollMonitoringListener.QPType;
import com.ti.et.reviewws.controller.ReviewDocumentOpenedEvent;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.Contribution;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.pagesorter.view.MiniDataPanel;
import com.ti.et.reviewws.pagesorter.view.ReviewCardStackViewer;
import com.ti.et.reviewws.settingsModel.ReviewSettingsModel;
import com.ti.et.reviewws.view.ReviewFocusManager;
import com.ti.et.reviewws.view.ReviewPerspective;
import com.ti.et.reviewws.view.utils.GenericFocusTraversalPolicy;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ReviewWSAPI
{
   private static final Logger LOG = Logger.getLogger(ReviewWSAPI.class.getName());

   private static ReviewApplication app;
   private static IResourceManagement resourceManager;
   private static ReviewFocusManager reviewFocusManager;

   /**
    * Map from {@link ClassRecordEvent} to the opened {@link ActivityDocumentModel}.
    */
   private static Map<ClassRecordEvent, WS4ModelHolder> activeReviews = new HashMap<ClassRecordEvent, WS4ModelHolder>();
   private static List<IReviewWSListener> reviewWSListeners = new ArrayList<IReviewWSListener>();
   private static List<QuickPollMonitoringListener> qpMonitoringListeners = new ArrayList<QuickPollMonitoringListener>();
   private static boolean saveToPortfolioValue;
   private static boolean returnToDocument;
   private static boolean isShowingResponses;
   private static boolean dontPromptOnClose = false;

   public final static String TABLE_EXTENSION_PROXY = "tableExtensionProxy";

   private static ClassRecordEvent quickPollClassRecordEvent = null;
   private static DocController lastDocInMonitoring;
   private static int countPollsSentPerClassSession = 0;
   private static int tempDocype = 0;
   private final static int MAXIMUM_NUMBER_OF_QUICKPOLLS_PER_SESSION = 30;
   private static final String SPACE = " ";

   public static void init(ReviewApplication app)
   {
      ReviewWSAPI.app = app;
      resourceManager = getApplication().getResourceManager();
      reviewFocusManager = (ReviewFocusManager) app.getFocusManager();
      NameFormatManager.addNameFormatListener(new FireNameFormat());
      ClassSession.addListener(new ClassSessionListener());
      NspireJDK.addSendTableListener(new TableExtension());
      NspireJDK.addINspirePluginProxy(new TableExtension());
      Network.getInstance().addNspireNetworkInterfaceAvailabilityListener(
               new NspireNetworkInterfaceAvailabilityListener()
               {
                  public void nspireNetworkInterfaceAvailable(ICommProxy commProxy)
                  {
                     commProxy.addReponseChangeListener(new IResponseChangeListener()
                     {
                        public void responseSubmitted(INodeID nodeId,
                                                      String guid,
                                                      String response)
                        {
                           // Final copies let the runnable below capture the node, guid and
                           // response.
                           final INodeID node = nodeId;
                           final UserSession user =
                                    ClassSession.getCurrent().findUserSessionByDeviceID(node);
                           // Responses from devices without a logged-in user session are logged
                           // and dropped.
                           if (user == null)
                           {
                              if (LOG.isLoggable(Level.INFO))
                                 LOG.info("Received response from a student that is not logged in node="
                                          + node.getIDDisplayString() + " response=" + response);
                              return;
                           }
                           final String guid2 = guid;
                           final String response2 = response;
                           Runnable run = new Runnable()
                           {
                              public void run()
                              {
                                 String userName = user.getUserName();
                                 if (LOG.isLoggable(Level.FINE))
                                    LOG.fine("Student " + userName + " submitted the answer '"
                                             + response2 + "' to question '" + guid2 + "'");
                                 Participant participant = findPersonParticipant(userName);
                                 if (participant == null)
                                    LOG.severe("Unable to find a participant for student '"
                                               + userName + "'");
                                 else
                                    ActivityDocumentModel.addResponse(guid2,
                                                                      participant,
                                                                      response2,
                                                                      false);
                              }
                           };
                           // The runnable is executed at once, on the calling thread.
                           run.run();
                        }

                        public void responseChanged(INodeID nodeId,
                                                    String guid,
                                                    String response)
                        {
                           final INodeID node = nodeId;
                           final UserSession user =
                                    ClassSession.getCurrent().findUserSessionByDeviceID(node);
                           if (user == null)
                           {
                              if (LOG.isLoggable(Level.INFO))
                                 LOG.info("Received response from a student that is not logged in node="
                                          + node.getIDDisplayString() + " response=" + response);
                              return;
                           }
                           final String guid2 = guid;
                           final String response2 = response;
                           Runnable run = new Runnable()
                           {
                              public void run()
                              {
                                 String userName = user.getUserName();
                                 if (LOG.isLoggable(Level.FINE))
                                    LOG.fine("Student '" + userName
                                             + "' changed the answer to question '" + guid2
                                             + "' to '" + response2 + "'");
                                 Participant participant = findPersonParticipant(userName);
                                 if (participant == null)
                                    LOG.severe("Unable to find a participant for student '"
                                               + userName + "'");
                                 else
                                    ActivityDocumentModel.addResponse(guid2,
                                                                      participant,
                                                                      response2,
                                                                      true);
                              }
                           };
                           run.run();
                        }
                     });
                  }

                  public void nspireNetworkInterfaceInitException(String msg,
                                                                  Throwable ex)
                  {
                  }
               });
   }

   public static ADocumentApplication getApplication()
   {
      return app;
   }

   /**
    * Returns the master file associated to the given {@link ClassRecordEvent}, converted to the
    * default document type if necessary. The file is saved to a temporary folder of the system.
    * 
    * @param event
    *           The classroom record event to retrieve the document from.
    * @return The file of the document or null if the {@link ClassRecordEvent} doesn't have a
    *         primary file or it cannot be retrieved.
    */
   public static File getMasterFile(ClassRecordEvent event)
   {
      File masterFile = null;
      if (!event.doesPrimaryFileExist())
         return null;
      File tempFolder;
      try
      {
         tempFolder = FileUtilsGen.createTmpFolder("WS4", "DIR", null);
      }
      catch (IOException e1)
      {
         return null;
      }
      String fileName = event.getPrimaryFileName();
      String extension = FileUtils.getExtension(fileName);
      if (extension == null) 
         return null;
      File bufFile = null;
      if (".tnsp".equals(extension.toLowerCase()))
      { // The retrieved file is a .tnsp
         // Marks that this document came from a .tnsp. openForReview reads this flag right after
         // getMasterFile to pick the tab icon.
         tempDocype = 1;
         bufFile = new File(tempFolder,fileName);
         event.retrieveConvertedPrimaryFile(bufFile.getAbsolutePath());
         try 
         {
            // Extracting the .tns from the .tnsp.
            masterFile = PublishViewUtilities.extractTnsFromTnsp(bufFile);
         }
         catch (BadDocumentException bde)
         {
            LOG.log(Level.SEVERE, bde.getMessage(), bde);
            return null;
         }  
      }
      else // Returning the master file.
      { 
         String defaultExtension = FileConversionAPI.getInstance().getDefaultExtension();
         String fileNameWithoutExtension = FileUtils.filePathWithoutExtension(fileName);
         masterFile = new File(tempFolder, fileNameWithoutExtension + "." + defaultExtension);
         event.retrieveConvertedPrimaryFile(masterFile.getAbsolutePath());
      }
      return masterFile;
   }

   /**
    * Open the document associated with {@code event} for review, or switches to Review Perspective
    * if that document is already open in some form.
    * 
    * @param event The event that contains the document to open (its
    *           {@link ClassRecordEvent.getPrimaryFileName()} method is called to determine which
    *           file to open).
    */
   public static void openForReview(ClassRecordEvent event)
   {
      // Switch to Review Perspective
      app.getParentApp().getMainFrame().getPerspectiveManager().switchPerspective(
               "review");

      if (isValidForOpenInWS4(event, false))
      {
         openForReview(event, null, false);
         setFocusToActiveDocument(event);
      }
   }

   /**
    * Method that opens a CREvent in UIOnly mode
    * 
    * @param event CREvent to be opened
    * @return true if was opened succesfully. false other wise
    */
   private static boolean openForReviewUIOnly(ClassRecordEvent event)
   {
      // Need to do a download of the CREvent to obtain the .tns data.
      File masterFile = getMasterFile(event);
      if (masterFile == null)
      {
         LOG.severe("Class Record Event doesn't have a master document, imposible to open UIOnly");
         return false;
      }
      // Get correct icon
      ImageIcon ii =
               app.getResourceManager().getImageIcon(
                        "quickPoll.Document.TabIcon");
      if (!app.openDocument(masterFile, ii))
      {
         LOG.severe("Unable to open the document in Review WS");
         return false;
      }

      DocController dc = app.getNspireWindowForFile(masterFile);
      ((ReviewDocument) dc.getDocument()).setClassRecordEvent(event);
      return true;
   }

   /**
    * Method that starts a new QuickPoll
    * 
    * @param classEvent
    *           the CRevent will be opened UIOnly
    * @param masterSettings
    *           Settings to the linkedCard into the master
    * @param x10ExecutionContext
    *           x10Model to match to the link
    * @param missed
    *           Whether or not this session will resend the poll to those who didn't answer it
    * @return the {@link DocController} of the poll document, can be null
    */
   public static DocController startQuickPoll(ClassRecordEvent classEvent,
                                              Settings masterSettings,
                                              ExecutionContext x10ExecutionContext,
                                              boolean missed)
   {
      DocController dc = null;
      // The same event as the running quick poll means a follow-up question. The current page is
      // appended as a new problem to the open poll document, and the models are reloaded. A
      // different event starts a new poll and resets the per-session counter.
      if (classEvent.equals(getQuickPollClassRecordEvent()))
      {
         // Sending the next question
         dc = app.getNspireWindowForClassRecordEvent(classEvent);
         if (dc == null)
         {// Ensuring that the dc is not null
            if (!openForReviewUIOnly(classEvent))
               return null;
            dc = app.getNspireWindowForClassRecordEvent(classEvent);
         }
         // close() reads this flag, so the save-to-portfolio prompt is suppressed only for this
         // internal close. The finally block restores it even if close throws.
         dontPromptOnClose = true;
         try
         {
            close(classEvent);
         }
         catch (Exception e)
         {
            LOG.severe("Unable to close the document models for a new Quick Poll in Review WS");
         }
         finally
         {
            dontPromptOnClose = false;
         }
         if (dc != null)
         {
            app.getActivityGridViewer().removeDocControllerFromViewMap(dc);
            dc.setIsTeacherQP(true);
         }
         // The page to copy belongs to x10ExecutionContext, so that context must be current before
         // addCurrentPageToNewProblemInDoc. Afterwards the poll document's context is made current
         // again so the following save and reload act on the poll document.
         ApplWrapper.setCurrentExecutionContextN(x10ExecutionContext.getId());
         // dc is dereferenced here. A failed UI-only open has already returned null above.
         ApplWrapper.addCurrentPageToNewProblemInDoc(dc.getExecContext().getId(),
                                                     formatPollProblemName(missed));
         ApplWrapper.setCurrentExecutionContextN(dc.getExecContext().getId());
         ReviewDocument doc = (ReviewDocument) dc.getDocument();
         doc.redoVirtualModelofDocument();
         // The master file is fetched again into a fresh temporary folder. The saved document is
         // then written there and pushed back as the event's primary file before the models are
         // rebuilt from it.
         doc.setDocumentFile(getMasterFile(classEvent));
         doc.getDocumentIntendedData().updateDocumentIntendedSize(doc, false);
         doc.saveDocumentN(dc.getExecContext().getId(),
                           dc.getDocument().getDocumentFile().getAbsolutePath());
         try
         {
            classEvent.setPrimaryFile(dc.getDocument().getDocumentFile().getAbsolutePath());
         }
         catch (IOException e)
         {
            close(classEvent);
            LOG.log(Level.SEVERE, e.getMessage(), e);
         }
         // The holder is loaded in monitoring mode and marked as monitoring only after
         // initDocumentForReview. This keeps isActiveQuickPoll and close() consistent with the
         // reopened poll.
         WS4ModelHolder holder = loadModelFromCRE(classEvent, masterSettings, true);
         initDocumentForReview(dc, holder, true, classEvent);
         setFocusToActiveDocument(classEvent);
         holder.monitoringMode = true;
      }
      else
      {
         // Open the document and activate WS4 monitoring mode for all questions.
         countPollsSentPerClassSession = 0;
         startMonitoring(classEvent, masterSettings);
         setQuickPollClassRecordEvent(classEvent);
      }
      if (System.getProperty("ResponseSimulator") != null)
         ResponseSimulator.launchResponseSimulator();
      setFocusToLastQuickPoll(classEvent);
      // The counter is incremented after the follow-up problem was named with the old count. So
      // the first poll is named with count 0, which displays as 1.
      countPollsSentPerClassSession++;
      dc = app.getNspireWindowForClassRecordEvent(classEvent);
      notifySessionLogger(classEvent);
      // The quick-poll event is forgotten when the counter reaches the maximum. The next
      // startQuickPoll call then takes the else branch, which resets the counter to 0 and opens
      // the event afresh through startMonitoring.
      if (countPollsSentPerClassSession == MAXIMUM_NUMBER_OF_QUICKPOLLS_PER_SESSION)
         setQuickPollClassRecordEvent(null);
      lastDocInMonitoring = dc;
      return dc;

   }

   /**
    * Notifies the SessionLogger, all the startMonitoring events in the dc
    * 
    * @param classEvent - CREvent of the started poll
    */
   public static void notifySessionLogger(ClassRecordEvent classEvent)
   {
      DocController dc;
      dc = app.getNspireWindowForClassRecordEvent(classEvent);

      if (dc != null)
      {
         ReviewDocument dcd = ((ReviewDocument) dc.getDocument());

         for (String guid : dcd.getLastQuestionGuids())
         {
            String responseFormat = ApplWrapper.getResponseFormatByGuid(guid);
            // The reported size is the byte length of the document file sent to students, read
            // once per guid.
            long size = dc.getDocument().getDocumentFile().length();

            if (responseFormat != null)
            {
               // A response format with several contributions is split on "¦". A single-part
               // format, or no format at all, maps to the item with sequence -1. A multi-part
               // format maps to sequence 0.
               String[] contributions = responseFormat.split("¦");

               if (contributions.length <= 1)
               {
                  // activeReviews must already hold this event, because this runs only after the
                  // review models were loaded. A missing holder throws NullPointerException.
                  ActivityGuidModel agm =
                           activeReviews.get(classEvent).adm.getDataModel(itemIdGenerator(guid,
                                                                                          -1));
                  FireCurrentQPInfoParam param = new FireCurrentQPInfoParam(agm, size);
                  fireCurrentQPInfo(param);
               }
               else
               {
                  ActivityGuidModel agm =
                           activeReviews.get(classEvent).adm.getDataModel(itemIdGenerator(guid, 0));
                  FireCurrentQPInfoParam param = new FireCurrentQPInfoParam(agm, size);
                  fireCurrentQPInfo(param);
               }
            }
            else
            {
               ActivityGuidModel agm =
                        activeReviews.get(classEvent).adm.getDataModel(itemIdGenerator(guid, -1));
               FireCurrentQPInfoParam param = new FireCurrentQPInfoParam(agm, size);
               fireCurrentQPInfo(param);
            }
         }
      }
   }

   /**
    * @param param
    *           the data model of the started poll and the size of the document passed to the
    *           students.
    */
   private static void fireCurrentQPInfo(FireCurrentQPInfoParam param)
   {
      String id = param.getModel().getGuid();
      String questionText =
               param.getModel().getMathRenderer().getPlainText(param.getModel().getItemText());
      ItemType type = param.getModel().getItemModel().getItemType();
      if (type != null)
      {
         QPType qpType = QPType.getQPType(type);
         for (QuickPollMonitoringListener qpml : qpMonitoringListeners)
         {
            qpml.startQPInfo(new QuickPollStartEvent(id, qpType, questionText, param.getSize()));
         }
      }
   }

   /**
    * Method to inform all the listeners that a user start sending a quick poll question
    * 
    * @param userSession
    */
   public static void fireUserSentQP(UserSession userSession)
   {
      for (QuickPollMonitoringListener qpml : qpMonitoringListeners)
      {
         qpml.userSentQP(userSession);
      }
   }

   /**
    * Notifies to the session Logger, that the startMonitoring QP has been stopped
    */
   private static void fireCurrentQPStopped()
   {
      synchronized (qpMonitoringListeners)
      {
         for (QuickPollMonitoringListener qpml : qpMonitoringListeners)
         {
            qpml.stopQP();
         }
      }
   }

   /**
    * Formats the quick poll problem name appropriately
    * 
    * @param missed
    *           Whether or not this session is a designated resend session
    * @return the name of the poll problem
    */
   public static String formatPollProblemName(boolean missed)
   {
      // Once the per-session count reaches MAXIMUM_NUMBER_OF_QUICKPOLLS_PER_SESSION (30),
      // numbering restarts. With count 29 the name ends in 30, and with count 30 or more it ends
      // in 1 again.
      int countPollsSentPerClassSesion = countPollsSentPerClassSession >= MAXIMUM_NUMBER_OF_QUICKPOLLS_PER_SESSION ? 0
               : countPollsSentPerClassSession;
      if (missed)
         return app.getResourceManager().lookupMessage("poll.pollProblem.text")
                  + SPACE
                  + (countPollsSentPerClassSesion + 1)
                  + SPACE
                  + app.getResourceManager().lookupMessage("poll.pollProblem.reSent.text");
      else
         return app.getResourceManager().lookupMessage("poll.pollProblem.text") + SPACE
                  + (countPollsSentPerClassSesion + 1);
   }

   /**
    * Open the document associated with {@code event} for review, or switches to Review Perspective
    * if that document is already open in some form, and activate WS4 monitoring mode for it.
    * <p>
    * {@link ClassSession} should be opened and have any {@link Settings} that should apply when
    * computing the correct answers.
    * 
    * @param event The event that contains the document to open (its
    *           {@link ClassRecordEvent.getPrimaryFileName()} method is called to determine which
    *           file to open).
    * @param masterSettings Settings to use for correct answers, while the document is opened into
    *           review mode or into monitoring mode.
    */
   public static void startMonitoring(ClassRecordEvent event, Settings masterSettings)
   {
      // Switch to Review Perspective
      app.getParentApp().getMainFrame().getPerspectiveManager().switchPerspective(
               "review");

      if (!isValidForOpenInWS4(event, true))
         return;
      if (System.getProperty("EvolvingMasterTesting") != null)
      {
         if (activeReviews.size() == 1)
         {
            ClassRecordEvent[] newEvent =
                     activeReviews.keySet().toArray(new ClassRecordEvent[1]);
            ClassRecordEvent temp = ResponseSimulator.giveChanceToChangeMaster(newEvent[0]);
            if (temp != null)
               event = temp;
         }
      }
      openForReview(event, masterSettings, true);

      WS4ModelHolder holder = activeReviews.get(event);
      if (holder == null)
         return;
      ActivityGuidModel[] models = holder.adm.getDataModels();
      for (ActivityGuidModel model : models)
         model.setMonitoring(true);
      holder.monitoringMode = true;
      setFocusToActiveDocument(event);
   }

   /**
    * @param event
    *           The class record event whose model is opened for review.
    * @return The {@link AssessmentAnalysisModel} that is currently loaded for a class record event.
    */
   public static AssessmentAnalysisModel getAam(ClassRecordEvent event)
   {
      return activeReviews.get(event).aam;
   }

   public static void stopMonitoring(ClassRecordEvent event)
   {
      WS4ModelHolder holder = activeReviews.get(event);
      if (holder != null)
      {
         ActivityGuidModel[] models = holder.adm.getDataModels();
         for (ActivityGuidModel model : models)
            model.setMonitoring(false);
         holder.monitoringMode = false;
      }
      fireCurrentQPStopped();
   }

   public static void monitoringResentQP(ClassRecordEvent event)
   {
      WS4ModelHolder holder = activeReviews.get(event);
      if (holder != null)
      {
         ActivityGuidModel[] models = holder.adm.getDataModels();
         for (ActivityGuidModel model : models)
            model.setMonitoring(true);
         holder.monitoringMode = true;
      }
   }

   /**
    * Closes the {@link ActivityDocumentModel} for the given {@link ClassRecordEvent}.
    * 
    * @param event
    */
   public static boolean close(ClassRecordEvent event)
   {
      return close(event, dontPromptOnClose);
   }

   /**
    * Closes the {@link ActivityDocumentModel} for the given {@link ClassRecordEvent}.
    * Offers to save to portfolio when closing, unless {@code skipPromptOnClose} is true.
    * 
    * @param event
    * @param skipPromptOnClose
    */
   public static boolean close(ClassRecordEvent event, boolean skipPromptOnClose)
   {
      boolean result = true;
      WS4ModelHolder holder = activeReviews.get(event);
      if (holder == null)
      {
         LOG.warning("The Application can't close the document for review because it wasn't opened.");
      }
      else
      {
         // The analysis file is saved before any prompt, so it is written even when the user
         // cancels and the method returns false.
         AssessmentAnalysisTool.saveAnalysisFile(event,
                                                 holder.aam,
                                                 false);
         // With the database disconnected an error dialog is shown, and the portfolio prompt is
         // then skipped, since the save could not happen.
         if (NavOneHomeFactory.getInstance().getNavDataStoreHelper().getDatabaseState().equals(
                  DatabaseState.DISCONNECTED))
         {
            Object[] options =
                     { resourceManager.lookupMessage("databasestate.disconnected.dialog.ok") };
            JOptionPane pane =
                     new JOptionPane(
                              resourceManager.lookupMessage("databasestate.disconnected.dialog.closeapp.text"),
                              JOptionPane.ERROR_MESSAGE,
                              JOptionPane.OK_CANCEL_OPTION,
                              UIManager.getIcon("OptionPane.errorIcon"),
                              options);
            JDialog dialog =
                     pane.createDialog(app.getParentApp().getMainFrame(),
                                       resourceManager.lookupMessage("databasestate.disconnected.dialog.title"));
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            skipPromptOnClose = true;
         }
         if (!skipPromptOnClose)
         {
            askForSaveToPorfolio(event);
            // Cancel in the portfolio dialog, or a failed portfolio save, leaves returnToDocument
            // true. The document then stays open and nothing further is torn down.
            if (returnToDocument)
               return false;
         }
         fireReviewWSListener();
         if (holder.monitoringMode)
            stopMonitoring(event);
         // Every model shares one renderer created in initDocumentForReview, so disposing the last
         // one seen frees it. It is disposed only after the models are closed.
         IMathRenderer mathRenderer = null;
         for (ActivityGuidModel ac : holder.adm.getDataModels())
         {
            ac.removeActivityListener(holder.activityGuidModel2ActivityListener.get(ac));
            ac.removeActivityListener(holder.activityGuidModel2MiniDataPanel.get(ac));
            mathRenderer = ac.getMathRenderer();
            // Hidden contribution ids are copied into the settings model before it is serialised
            // by storeSettingsModel, so loadModelFromCRE can restore them.
            holder.adm.getSettingsModel().setHiddenContribution(ac.getItemId(),
                                                                ac.getHiddenContributionIds());
         }
         holder.activityGuidModel2ActivityListener.clear();
         holder.activityGuidModel2MiniDataPanel.clear();
         holder.aam.removeAnalysisModelListener(holder.analysisModelListener);
         AssessmentAnalysisTool.closeAAMForReviewWS(event);
         holder.adm.closeActivityDocumentModel();
         storeSettingsModel(event, holder.adm.getSettingsModel());
         // The holder is removed last. Until then, calls such as stopMonitoring above still find
         // it by event.
         activeReviews.remove(event);
         if(mathRenderer!=null){
            mathRenderer.dispose();
         }
      }
      return result;
   }

   public static boolean closeAll()
   {
      return closeAll(false);
   }

   /**
    * Closes all the documents in review.
    */
   public static boolean closeAll(boolean skipPromptOnClose)
   {
      boolean result = true;

      // Iterates over a copy, because closing each window calls close(event), which removes the
      // entry from activeReviews.
      Set<ClassRecordEvent> toClose = new HashSet<ClassRecordEvent>();
      for (ClassRecordEvent event : activeReviews.keySet())
         toClose.add(event);// To avoid concurrency problems

      Iterator<ClassRecordEvent> iterator = toClose.iterator();
      ClassRecordEvent event;
      if (toClose != null)
      {
         while (iterator.hasNext())
         {
            event = iterator.next();
            // Stops at the first window that refuses to close, and returns false. The rest stay
            // open.
            if (!app.getNspireWindowForClassRecordEvent(event).close(skipPromptOnClose))
            {
               result = false;
               break;
            }
         }
      }
      return result;
   }

   /**
    * Checks if it is an active quickPoll by checking on their classEvent.
    * 
    * @param event
    *           classEvent
    * @return True if the classEvent was launched as a quickPoll.
    */
   public static boolean isActiveQuickPoll(ClassRecordEvent event)
   {
      boolean isActive = false;
      WS4ModelHolder holder = activeReviews.get(event);
      if (holder != null)
         isActive = holder.monitoringMode;
      return isActive;
   }

   /**
    * Sets the current document that is shown in Review Workspace and give it the focus.
    * 
    * @param event
    *           the {@link ClassQueueHistoryElement} of the document model that should be shown.
    */
   private static void setFocusToActiveDocument(ClassRecordEvent event)
   {
      DocController dc = app.getNspireWindowForClassRecordEvent(event);
      app.getDocViewerManager().getActiveDocViewer().setActiveDocument(dc.getName());
      app.getParentApp().getMainFrame().getPerspectiveManager().switchPerspective(
               "review");

      ((ReviewPerspective) app.getPerspective()).requestFocusOnLeftPanel();

      dc.getDocumentMode().adjustViewModeOpenedDoc(false);
   }

   /**
    * Set the focus to the last question in the document.
    * 
    * @param event
    */
   private static void setFocusToLastQuickPoll(ClassRecordEvent event)
   {
      DocController dc = app.getNspireWindowForClassRecordEvent(event);
      if (dc != null)
         ((ReviewCardStackViewer) dc.getDocument().getCardStackViewer()).setFocusToLastQuestion();
   }

   /**
    * Creates the {@link ActivityDocumentModel} for review the given {@link ClassRecordEvent}
    * {@code event}.
    * 
    * @param event
    *           The event containing the document to prepare for review.
    * @param masterSettings
    * @param monitoring
    */
   private static void openForReview(ClassRecordEvent event, Settings masterSettings, boolean monitoring)
   {
      WS4ModelHolder holder = activeReviews.get(event);
      if (holder != null)
      {
         LOG.info("The current document is already opened in Review Workspace.");
         return;
      }
      File masterFile = getMasterFile(event);
      if (masterFile == null)
      {
         LOG.severe("Class Record Event doesn't have a master document");
         return;
      }
      ImageIcon ii = null;
      // Only non-quick-poll, non-monitoring opens can get the tnsp icon. That happens only when
      // the preceding getMasterFile call extracted from a .tnsp file and set tempDocype to 1. The
      // flag is reset here so the next open starts from the default again.
      if ((event.getClassRecordEventType() != ClassRecordEventType.QUICK_POLL)&& !monitoring){
         if(tempDocype == 1){
            ii = app.getResourceManager().getImageIcon("tnsp.Document.TabIcon");
            tempDocype = 0; // Matching the default state.
         }
      }
      else
         ii =
                  app.getResourceManager().getImageIcon("quickPoll.Document.TabIcon");
      if (!app.openDocument(masterFile, ii))
      {
         LOG.severe("Unable to open the document in Review WS");
         return;
      }
      DocController dc = app.getNspireWindowForFile(masterFile);
      dc.setIsTeacherQP(true);
      // A collected file opened without explicit settings uses the settings stored in its own open
      // document. An execution-context id of 0 is treated as having no document context.
      if (masterSettings == null && event.getClassRecordEventType() == ClassRecordEventType.COLLECT_FILE
               && dc.getExecContext() != null && dc.getExecContext().getId() != 0)
      {
         masterSettings = ApplWrapper.GetDocumentSettings(dc.getExecContext().getId());
      }
      holder = loadModelFromCRE(event, masterSettings, monitoring);
      if (holder != null)
      {
         initDocumentForReview(dc, holder, monitoring, event);
      }
   }

   /**
    * Initiates the {@link ReviewDocument} {@code doc} with the data contained in {@code holder}.
    * Sets the event listeners in all the {@link ActivityGuidModel}s in the doc, and sets the
    * relevant data models.
    * <p>
    * Fires the appropriate events for {@link ReviewDocumentListener}s
    * 
    * @param dc
    * @param holder
    * @param monitoring
    * @param event
    */
   private static void initDocumentForReview(DocController dc, WS4ModelHolder holder, boolean monitoring, ClassRecordEvent event)
   {
      ReviewDocument doc = (ReviewDocument) dc.getDocument();
      doc.setClassRecordEvent(event);
      doc.setActivityDocumentModel(holder.adm);
      doc.setParticipants(holder.aam.getParticipants());
      doc.redoVirtualModelofDocument();
      long k2HelperId = dc.getExecContext().getId();
      MathRenderer mathRenderer = new MathRenderer(k2HelperId);
      for (ActivityGuidModel model : holder.adm.getDataModels())
      {
         model.setMathRenderer(mathRenderer);
         model.setMonitoring(monitoring);
         model.setExecutionContext(k2HelperId);
         if (event.getClassRecordEventType() == ClassRecordEventType.QUICK_POLL)
            model.setQP(true);
         ActivityListener listener = new ActivityListener(event, holder, model);
         model.addActivityListener(listener);
         holder.activityGuidModel2ActivityListener.put(model, listener);
         MiniDataPanel mdp = ((ReviewCardStackViewer) doc.getCardStackViewer()).setActivityGuidModelToMiniDataPanel(model);
         if (mdp != null)
         {
            holder.activityGuidModel2MiniDataPanel.put(model, mdp);
         }
      }
      ReviewDocumentOpenedEvent documentOpened = new ReviewDocumentOpenedEvent(new Object(), 0, dc, reviewFocusManager.getLastDocController());
      reviewFocusManager.getReviewDocumentListenerIterator().fireReviewDocumentOpened(documentOpened);
   }

   /**
    * Creates a new {@link WS4ModelHolder} based on the data stored in {@code event}.
    * 
    * @param event
    * @param masterSettings If not null, this Settings would be applied to all the items of the
    *           {@link AssessmentAnalysisModel} that is created.
    * @param monitoring Whether the document is opened in monitoring mode.
    * @return A {@link WS4ModelHolder} that contains just loaded models, or null if the models cannot be
    *         created or open.
    */
   private static WS4ModelHolder loadModelFromCRE(ClassRecordEvent event, Settings masterSettings, boolean monitoring)
   {
      // Portfolio analysis models are rejected just as a missing model is, so only
      // review-workspace models are wrapped.
      AssessmentAnalysisModel aam = AssessmentAnalysisTool.loadAAMForReviewWS(event, monitoring);
      // Ensuring that the current aam model is a valid reviewWSAAM
      if (aam == null || aam.isPortfolioAAM())
      {
         LOG.severe("Unable to load the Assessment Model!!");
         return null;
      }
      WS4ModelHolder result = new WS4ModelHolder();
      result.aam = aam;
      result.adm = new ActivityDocumentModel();
      result.adm.setSettingsModel(restoreSettingsModel(event));

      if (masterSettings != null)
      {
         // The same master settings object is applied to every item of the analysis model, by
         // index over getItemIds.
         for (int i = 0, count = aam.getItemModels().size(); i < count; i++)
         {
            ItemId itemId = aam.getItemIds()[i];
            result.adm.getSettingsModel().setDocSettings(itemId, masterSettings);
         }
      }

      loadStudentResponses(aam, result.adm, null);
      // The holder is registered in activeReviews before listeners are attached. Callers look it
      // up by event right after this returns.
      activeReviews.put(event, result);
      result.analysisModelListener = new WS4AnalysisModelListener(result);
      aam.addAnalysisModelListener(result.analysisModelListener);

      for (ActivityGuidModel model : result.adm.getDataModels())
      {
         // Hidden contribution ids are restored from the settings model that close() filled in
         // before it stored the model. This is how hidden answers survive a close and reopen.
         Set hiddenContributions =
                  result.adm.getSettingsModel().getHiddenContribution(model.getItemId());
         if (hiddenContributions != null){
            model.setHiddenContributionIds(hiddenContributions);
         }
      }

      return result;
   }

   /**
    * Find the Participant that matches the userName.
    * 
    * @param userName
    * @return the {@link PersonParticipant} with a username matching {@code userName}.
    */
   public static Participant findPersonParticipant(String userName)
   {
      return PersonParticipant.findPersonParticipant(userName);
   }

   /**
    * Launches the "Save To Portfolio" dialog window
    */
   private static void askForSaveToPorfolio(ClassRecordEvent event)
   {
      // An event already in a portfolio is not prompted for and is not returned to. Otherwise the
      // default is to return to the document, and only the dialog buttons clear that.
      if (event.getPortfolioName() != null)
      { // do nothing
         returnToDocument = false;
      }
      else
      {
         returnToDocument = true;
         saveToPortfolioValue = false;
         showSaveToPortfolioDialog(event.getPrimaryFileName());
         if (saveToPortfolioValue)
         { // Save to portfolio
            saveToPortfolio(event);
         }
      }
   }

   /**
    * Saves the {@link ClassRecordEvent} to a portfolio.
    * 
    * @param event
    *           the {@link ClassRecordEvent} to save.
    */
   public static void saveToPortfolio(ClassRecordEvent event)
   {
      WS4ModelHolder holder = activeReviews.get(event);
      // Saving to a portfolio that fails leaves returnToDocument true, which keeps the document
      // open in close().
      if (event.getPortfolioName() == null)
         returnToDocument =
                  !ClassEventSaveToPortfolioHandler.saveClassEvent2Portfolio((ClassQueueHistoryElement) event,
                                                                             true,
                                                                             app.getParentApp().getMainFrame());
      AssessmentAnalysisTool.saveAnalysisFile(event, holder.aam, false, true);
   }

   /**
    * Helper method that shows a Portfolio Dialog
    * 
    * @param fileName
    */
   private static void showSaveToPortfolioDialog(String fileName)
   {
      Object[] messageArguments =
               { fileName };
      String dialogText =
               resourceManager.getFormattedString("reviewDocument.saveToPortfolio.dialog.text",
                                                  messageArguments);
      String title = resourceManager.lookupMessage("reviewDocument.saveToPortfolio.dialog.title");
      String name =
               "dlg"
                        + resourceManager.lookupMessage("reviewDocument.saveToPortfolio.dialog.name");
      final JDialog saveToPortfolioDialog = new JDialog();
      saveToPortfolioDialog.setTitle(title);
      saveToPortfolioDialog.setName(name);

      JLabel dialogLabel = new JLabel(dialogText);
      JButton dontSaveButton = createDialogButton("reviewDocument.saveToPortfolio.dialog.dontSave");
      JButton cancelButton = createDialogButton("reviewDocument.saveToPortfolio.dialog.cancel");
      JButton saveButton = createDialogButton("reviewDocument.saveToPortfolio.dialog.save");
      ImageIcon icon =
               app.getResourceManager().getImageIcon("reviewDocument.saveToPortfolio.dialog.icon");
      JLabel iconLabel = new JLabel(icon);

      dontSaveButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            returnToDocument = false;
            saveToPortfolioDialog.setVisible(false);
         }
      });
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            returnToDocument = true;
            saveToPortfolioDialog.setVisible(false);
         }
      });
      saveButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            saveToPortfolioValue = true;
            returnToDocument = false;
            saveToPortfolioDialog.setVisible(false);
         }
      });

      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.insets = new Insets(15, 10, 10, 10);
      panel.add(iconLabel, c);

      c.gridx = 1;
      c.insets = new Insets(10, 0, 10, 50);
      c.anchor = GridBagConstraints.WEST;
      panel.add(dialogLabel, c);

      c.insets = new Insets(10, 10, 10, 10);
      c.gridx = 0;
      c.gridy = 1;
      panel.add(dontSaveButton, c);

      JPanel cancelSave = new JPanel();
      cancelSave.add(cancelButton);
      cancelSave.add(saveButton);

      c.insets = new Insets(10, 0, 10, 15);
      c.gridx = 1;
      c.anchor = GridBagConstraints.EAST;
      panel.add(cancelSave, c);

      // Keyboard focus cycles save, don't save, cancel, and Enter triggers save.
      Vector<Component> buttonOrder = new Vector<Component>();
      buttonOrder.add(saveButton);
      buttonOrder.add(dontSaveButton);
      buttonOrder.add(cancelButton);
      saveToPortfolioDialog.setFocusTraversalPolicy(new GenericFocusTraversalPolicy(buttonOrder));

      saveToPortfolioDialog.setSize(200, 100);
      saveToPortfolioDialog.setLocationRelativeTo(app.getParentApp().getMainFrame());
      // The dialog is modal, so setVisible(true) blocks until a button hides it.
      // askForSaveToPorfolio reads the flags that the buttons set only after this returns.
      saveToPortfolioDialog.setModal(true);
      saveToPortfolioDialog.add(panel);
      saveToPortfolioDialog.getRootPane().setDefaultButton(saveButton);
      saveToPortfolioDialog.pack();
      saveToPortfolioDialog.setVisible(true);
   }

   private static JButton createDialogButton(String name)
   {
      JButton dialogButton = new JButton(resourceManager.lookupMessage(name));
      dialogButton.setName("butn" + resourceManager.lookupMessage(name + ".name"));
      return dialogButton;
   }

   private static boolean isValidForOpenInWS4(ClassRecordEvent event, boolean monitoring)
   {
      boolean valid = true;

      // Opens an analysis model only to validate the event, and always closes it again on failure.
      // A valid model stays open for the following load.
      AssessmentAnalysisModel aam = AssessmentAnalysisTool.loadAAMForReviewWS(event, monitoring);
      if (aam == null || aam.isPortfolioAAM())
      {
         if (event.doesPrimaryFileExist())
         {
            LOG.info("Master document doesn't have questions.");
            showNotQuestionWidgetsMessage();
         }
         else
         {
            LOG.info("Invalid document.");
            showNotMasterDocumentMessage(event.getPrimaryFileName());
         }
         AssessmentAnalysisTool.closeAAMForReviewWS(event);
         valid = false;
      }
      return valid;
   }

   private static void showNotMasterDocumentMessage(String documentName)
   {
      Object[] errorMessageArguments =
               { documentName };
      String errorTitle = resourceManager.lookupMessage("openInReviewWS.notMasterDocument.errorMessage.title");
      String errorMessage =
               resourceManager.getFormattedString(
                                                  "openInReviewWS.notMasterDocument.errorMessage.text",
                                                  errorMessageArguments);
      JOptionPane.showMessageDialog(app.getMainFrame(), errorMessage, errorTitle, JOptionPane.WARNING_MESSAGE);
   }

   private static void showNotQuestionWidgetsMessage()
   {
      String errorTitle = resourceManager.lookupMessage("openInReviewWS.noQuestions.errorMessage.title");
      String errorMessage = resourceManager.lookupMessage("openInReviewWS.noQuestions.errorMessage.text");
      JOptionPane.showMessageDialog(app.getMainFrame(), errorMessage, errorTitle, JOptionPane.WARNING_MESSAGE);
   }

   public static void setShowingStudentResponses(boolean showingResponses)
   {
      isShowingResponses = showingResponses;
   }

   public static boolean isShowingStudentResponses()
   {
      return isShowingResponses;
   }

   /**
    * Finds all of the student responses in {@code aam} and adds them to {@code adm}.
    * 
    * @param aam The analysis model to get the responses from.
    * @param adm The document model to store the response in.
    * @param participantId_AnyParticipantOK If non-null, only get the response from that one
    *           participant.
    */
   protected static void loadStudentResponses(AssessmentAnalysisModel aam,
                                              ActivityDocumentModel adm,
                                              Integer participantId_AnyParticipantOK)
   {
      // With a single participant id, only that participant's contributions are added. The
      // item-level analysis model, the response format and the teacher contributions are left
      // untouched.
      boolean singleParticipantOnly = participantId_AnyParticipantOK != null;
      for (ItemId itemId : aam.getItemIds())
      {
         ActivityGuidModel agm = adm.getDataModel(itemId);
         if (!singleParticipantOnly)
            agm.setAssessmentAnalysisModel(aam);
         ItemModel itemModel = aam.getItemModel(itemId);
         if (!singleParticipantOnly)
            agm.setResponseFormat(itemModel.getResponseFormat());
         Participant[] participants = aam.getParticipants();
         if (singleParticipantOnly)
         {
            Participant singleParticipant = aam.getParticipantById(participantId_AnyParticipantOK);
            participants = new Participant[]{singleParticipant};
         }
         addStudentContributions(aam, agm, itemModel, participants);
         if (!singleParticipantOnly)
            addTeacherContributions(aam, agm, itemModel);
      }
   }

   protected static void addStudentContributions(AssessmentAnalysisModel aam,
                                                 ActivityGuidModel agm,
                                                 ItemModel itemModel,
                                                 Participant[] participants)
   {
      // Multiple-choice and point-on-image choice items are "stitched". All chosen answers of one
      // participant are combined into a single contribution, instead of one contribution per
      // answer.
      boolean stitchedMltc = itemModel.getItemType() == ItemType.MULTIPLE_CHOICE_MULTI ||
                             itemModel.getItemType() == ItemType.MULTIPLE_CHOICE_SINGLE ||
                             itemModel.getItemType() == ItemType.POINT_ON_IMAGE_MCMR || 
                             itemModel.getItemType() == ItemType.POINT_ON_IMAGE_MCSR;
      boolean isNumberExpression = itemModel.isNumberExpression();

      for (Participant p : participants)
      {
         StudentItemResponseModel sirm = aam.getStudentResponses(itemModel.getItemId()).get(p);
         // Participants with no response model, or with no answer ids, add no contribution at all,
         // not even the empty-choice one.
         if (sirm == null || sirm.getAnswerIds() == null || sirm.getAnswerIds().length <= 0)
            continue;
         int mltcIndexBuf[] = new int[sirm.getAnswerIds().length];
         int mltcIndexBufPos = 0;
         int contribIndex = 0;
         boolean isResponse = false;
         for (AnswerId ansId : sirm.getAnswerIds())
         {
            // Answer ids beyond the number of contribution formats are ignored. For stitched items
            // contribIndex stays at 0, so every answer id passes this check.
            if (contribIndex < agm.getContributionFormats().size())
            {
               if (ansId != null)
               {
                  isResponse = true;
                  AnswerModel answerModel = aam.getAnswerModel(ansId);
                  if (stitchedMltc)
                  {
                     mltcIndexBuf[mltcIndexBufPos] =
                              aam.getResponseIndexByAnswerModel(itemModel.getItemId(), answerModel);
                     mltcIndexBufPos++;
                  }
                  else
                  {
                     if (isNumberExpression)
                     {
                        // Number-expression answers are re-marked against the item's tolerance
                        // range using the settings of the current activity document model. These
                        // are not necessarily the settings of the adm being filled.
                        Settings settings =
                                 ActivityDocumentModel.getCurrentActivityDocumentModel().getSettingsModel().getDocSettings(itemModel.getItemId());
                        answerModel.setCorrect(isInCorrectRange(itemModel, answerModel.getText(), settings));
                     }
                     else if (itemModel.isGradeByEquivalence() &&
                             !answerModel.isManuallyMarkedAsIncorrect())
                     {
                        answerModel.setCorrect(isEquivalentToPreviousCorrectContribution(itemModel,
                                                                                         aam,
                                                                                         answerModel));
                     }

                     Contribution c = new Contribution(p,
                                                       contribIndex,
                                                       answerModel.getText(),
                                                       sirm.getWorkingState(),
                                                       sirm.getTimestamp());
                     agm.addContribution(c);
                  }
               }
               // A null answer id still advances the index, so later answers keep their positions.
               if (!stitchedMltc)
                  contribIndex++;
            }
         }
         if (stitchedMltc)
         {
            // add one stitched contribution for a stitched MLTC item
            if (isResponse)
            {
               String stitchedText = aam.getMltcFormattedResponse(itemModel, mltcIndexBuf);
               Contribution c = new Contribution(p, contribIndex, stitchedText, sirm.getWorkingState(), sirm.getTimestamp());
               agm.addContribution(c);
            }
            // for MLTC/MSTC items when student doesn't answer add a proper contribution 
            else if (itemModel.getItemType() == ItemModel.ItemType.MULTIPLE_CHOICE_SINGLE || 
                    itemModel.getItemType() == ItemModel.ItemType.POINT_ON_IMAGE_MCSR)
            {
               Contribution c = new Contribution(p, contribIndex, "choice(_)", sirm.getWorkingState(), sirm.getTimestamp());
               agm.addContribution(c);
            }
            else
            {
               Contribution c = new Contribution(p, contribIndex, "choices({})", sirm.getWorkingState(), sirm.getTimestamp());
               agm.addContribution(c);               
            }
         }
      }
   }

   protected static void addTeacherContributions(AssessmentAnalysisModel aam,
                                                 ActivityGuidModel agm,
                                                 ItemModel itemModel)
   {
      PersonParticipant teacherParticipant = PersonParticipant.getTeacher();
      StudentItemResponseModel teacherResponse =
               aam.getStudentResponses(itemModel.getItemId()).get(teacherParticipant);
      if (teacherResponse == null)
         return;
      // The teacher's own answers are first added like a student's. The loop below then adds only
      // teacher-added data past the item's contribution formats, and only for non-stitched items.
      addStudentContributions(aam, agm, itemModel, new Participant[]{teacherParticipant});

      boolean stitchedMltc = itemModel.getItemType() == ItemType.MULTIPLE_CHOICE_MULTI ||
                             itemModel.getItemType() == ItemType.MULTIPLE_CHOICE_SINGLE ||
                             itemModel.getItemType() == ItemType.POINT_ON_IMAGE_MCMR || 
                             itemModel.getItemType() == ItemModel.ItemType.POINT_ON_IMAGE_MCSR;

      if (teacherResponse.isTeacherAddedData() && !stitchedMltc)
      {
         if (teacherResponse.getAnswerIds() == null)
            return;
         // Starts at the count of contribution formats, so answers already added above as regular
         // contributions are not added twice.
         for (int i = agm.getContributionFormats().size(); i < teacherResponse.getAnswerIds().length; i++)
         {
            AnswerModel answerModel = null;
            AnswerId ansId = teacherResponse.getAnswerIds()[i];
            if (ansId != null)
            {
               answerModel = aam.getAnswerModel(ansId);
               answerModel.setIsTeacherResponse(true);
            }
            else
            {
               LOG.log(Level.WARNING, "An AnswerId for the teacher was null!");
            }
            if (answerModel != null)
            {
               agm.addTeacherContribution(answerModel.getText(),
                                          teacherResponse.getWorkingState(),
                                          teacherResponse.getTimestamp());
            }
         }
      }
   }

   /**
    * Returns true if the contribution is correct within the range accepted by a Numeric Response
    * item.
    * 
    * @param itemModel
    * @param antonTestResult
    * @param docSettings
    * @return Returns true if the contribution is correct within the range accepted by a Numeric Response item.
    */
   public static boolean isInCorrectRange(ItemModel itemModel, String antonTestResult,Settings docSettings) 
   {
      String tolerance = itemModel.getTolerance();
      String value = itemModel.getValue();
      String answerModelResult = "";
      // Without settings, the current question's settings are used. If those are also unavailable
      // the answer counts as outside the range.
      if(docSettings == null){
         LOG.info("No Settings founded to calculate range, using default Settings");
         docSettings = getCurrentQuestionSettings();

         if(docSettings == null){
            return false;
         }
      }
      // Failures in conversion or evaluation are only logged. The answer text or value may then
      // stay as it was, and the comparisons below usually do not evaluate to "true".
      try
      {
         IActivityTypeConverter converter = NspireJDK.getActivityTypeConverterForContribution(antonTestResult);
         answerModelResult = converter.contributionToEvaluableText(null, antonTestResult);
         value = NspireJDK.getMathEngine().eval(value, docSettings);
      } catch (Exception e)
      {
         LOG.log(Level.SEVERE, e.getMessage(), e);
      }
      String noLessThan = "";
      String noGreaterThan = "";
      try{
         // Builds two engine expressions, value - abs(tolerance) <= answer and value +
         // abs(tolerance) >= answer. For value 10, tolerance 0.5 and answer 10.3 both evaluate to
         // true, so the answer is in range.
         noLessThan = (value + "- abs("+tolerance+") <= "+answerModelResult);
         noGreaterThan = (value + "+ abs("+tolerance+") >= "+answerModelResult);

         noLessThan = NspireJDK.getMathEngine().eval(noLessThan,docSettings);
         noGreaterThan = NspireJDK.getMathEngine().eval(noGreaterThan,docSettings);

      }
      catch(NumberFormatException nfe)
      {
         return false;
      } catch (TIMathException e)
      {
         LOG.log(Level.SEVERE, e.getMessage(), e);
      }
      // Only the exact string "true" from both evaluations (case ignored by parseBoolean) counts
      // as in range.
      return Boolean.parseBoolean(noLessThan) && 
             Boolean.parseBoolean(noGreaterThan);
   }

   /**
    * Compares an {@link AnswerModel} that represents a prior contribution to the item with all
    * previous contributions to the item. Returns true if it is equivalent to a previous
    * contribution. Uses only the contents of the {@link AnswerModel}.
    * 
    * @param itemModel The model to get the contributions from.
    * @param aam An {@link AssessmentAnalysisModel} to use to find all answers in.
    * @param answerModel The contribution to compare to previous uses.
    * @return true if this contribution is equivalent to a previous contribution, false otherwise.
    */
   public static boolean isEquivalentToPreviousCorrectContribution(ItemModel itemModel,
                                                             AssessmentAnalysisModel aam,
                                                             AnswerModel answerModel)
   {
      return isEquivalentToPreviousCorrectContribution(itemModel,
                                                       aam.getAnswerModels(itemModel.getItemId()),
                                                       answerModel,
                                                       false);
   }

   /**
    * Compares an {@link AnswerModel} that represents a prior contribution to the item with all
    * previous contributions to the item. Returns true if it is equivalent to a previous
    * contribution. Uses only the contents of the {@link AnswerModel}.
    * 
    * @param itemModel The model to get the contributions from.
    * @param answerModels The list of answerModels that were submitted for the item.
    * @param answerModel The specific contribution to check against.
    * @param skipSelf2Ways Iff true, then this will not consider the equivalence that {@code
    *           answerModel} is equivalent to itself (ie, answerModel.text is (x,y)-equivalent to
    *           the answerModel[i]==answerModel that has that same text)
    * @return true if this contribution is equivalent to a previous contribution, false otherwise.
    */
   public static boolean isEquivalentToPreviousCorrectContribution(ItemModel itemModel,
                                                             AnswerModel[] answerModels,
                                                             AnswerModel answerModel,
                                                             boolean skipSelf2Ways)
   {
      String antonTestResult = answerModel.getText();
      if (answerModels == null)
         return false;
      if (itemModel.getItemType() == ItemType.EQUATION_RESPONSE ||
          itemModel.getItemType() == ItemType.EXPRESSION_RESPONSE)
      {
         IActivityTypeConverter answerConverter =
                  NspireJDK.getActivityTypeConverterForContribution(antonTestResult);
         String answerModelResult;
         try
         {
            answerModelResult =
                     answerConverter.contributionToEvaluableText(null, antonTestResult);
         }
         catch (InvalidContributionException e1)
         {
            LOG.info("Invalid Contribution detected in isEquivalentToPreviousContribution()");
            return false;
         }
         // Equation and expression answers are compared with x as the independent variable and y
         // as the dependent one, and only against answers already marked correct.
         GeneralComparator gc = new GeneralComparator(null, answerConverter);
         gc.setIVar("x");
         gc.setDVar("y");
         for (AnswerModel answerModel2 : answerModels)
         {
            // When skipSelf2Ways is true, the answer is skipped when compared by identity with
            // itself, so it cannot match itself.
            if (answerModel2.isCorrect() && (!skipSelf2Ways || answerModel != answerModel2))
            {
               String anton2 = answerModel2.getText();
               String result2;
               try
               {
                  result2 = answerConverter.contributionToEvaluableText(null, anton2);
               }
               catch (InvalidContributionException e)
               {
                  LOG.info("Invalid Contribution detected in isEquivalentToPreviousContribution()");
                  // One stored correct answer that cannot be converted ends the search with false,
                  // even if a later answer would match.
                  return false;
               }
               if (gc.compareStrings(answerModelResult, result2) == 0)
                  return true;
            }
         }
      }
      else if (itemModel.getItemType() == ItemType.COORDINATE_RESPONSE)
      {
         PointEquivalenceComparator pec = new PointEquivalenceComparator();
         for (AnswerModel answerModel2 : answerModels)
         {
            if (answerModel2.isCorrect() && (!skipSelf2Ways || answerModel != answerModel2))
            {
               String anton2 = answerModel2.getText();
               if (pec.compare(antonTestResult, anton2) == 0)
                  return true;
            }
         }
      }
      return false;
   }

   /**
    * Method that returns the Settings of the current question
    * 
    * @return Settings, can be null
    */
   public static Settings getCurrentQuestionSettings()
   {
      ItemId itemId;
      Settings settings = null;
      // Without a current data model this returns null. Otherwise the fallbacks go from item
      // settings, to the focused document's settings, to the system settings file.
      if (ActivityDocumentModel.getDataModel() != null)
      {
         itemId = ActivityDocumentModel.getDataModel().getItemId();
         settings = ActivityDocumentModel.getCurrentActivityDocumentModel().getSettingsModel().getDocSettings(
                  itemId);
         if (settings == null)
         {
            settings =
                     ApplWrapper.GetDocumentSettings(app.focusManager().getCurrentDocController().getExecContext().getId());
         }
         if (settings == null)
         {
            settings = Settings.getSystemSettingsFromFile();
         }
      }
      return settings;
   }

   public static ClassRecordEvent getQuickPollClassRecordEvent()
   {
      return quickPollClassRecordEvent;
   }

   private static void setQuickPollClassRecordEvent(ClassRecordEvent quickPollClassRecordEvent)
   {
      ReviewWSAPI.quickPollClassRecordEvent = quickPollClassRecordEvent;
   }

   /**
    * Decides if {@code dc} is the last open QuickPoll in the session. (Useful for session monitoring
    * and other purposes).
    * 
    * @param dc
    * @param relIndex
    * @return true if {@code dc} is the last monitored document and {@code relIndex} refers to its
    *         last master document card
    */
   public static boolean isLastDocInMonitoring(DocController dc, int relIndex)
   {
      if (dc != null && dc.equals(lastDocInMonitoring))
      {
         ReviewDocument doc = (ReviewDocument) dc.getDocument();
         if (doc.getLastMasterDocumentCard() == doc.getRelativeIndex(relIndex))
            return true;
      }
      return false;
   }

   /**
    * Method that cleans up the monitoring session, reseting the counters and the last document
    * monitored.
    */
   private static synchronized void cleanUpSession()
   {
      quickPollClassRecordEvent = null;
      countPollsSentPerClassSession = 0;
      lastDocInMonitoring = null;
   }

   public static void addReviewWSListener(IReviewWSListener listener)
   {
      reviewWSListeners.add(listener);
   }

   private static void fireReviewWSListener()
   {
      for (IReviewWSListener l : reviewWSListeners)
      {
         l.documentInReviewWSClosed();
      }
   }

   public static void addQuickPollMonitoringListener(QuickPollMonitoringListener qpml)
   {
      qpMonitoringListeners.add(qpml);
   }

   public static void removeQuickPollMonitoringListener(QuickPollMonitoringListener qpml)
   {
      synchronized (qpMonitoringListeners)
      {
         qpMonitoringListeners.remove(qpml);
      }
   }

   /**
    * <p>
    * Stores the {@link ReviewSettingsModel} in a temporary file and sets it as the review settings
    * file of the {@link ClassRecordEvent}.
    */
   private static void storeSettingsModel(ClassRecordEvent event, ReviewSettingsModel model)
   {
      LOG.info("Storing Review Settings Model for " + event.getPrimaryFileName() + "...");
      FileOutputStream fos = null;
      ObjectOutputStream oos = null;
      try
      {
         File tempFile = FileUtilsGen.createTmpFile("ReviewSettings", ".blob");
         fos = new FileOutputStream(tempFile);
         oos = new ObjectOutputStream(fos);
         oos.writeObject(model);
         // The blob is handed to the event and the temporary file is then deleted. This assumes
         // setReviewSettingsFile has read the file by the time it returns.
         oos.close();
         event.setReviewSettingsFile(tempFile.getAbsolutePath());
         tempFile.delete();
      }
      catch (IOException e)
      {
         LOG.log(Level.SEVERE, e.getMessage(), e);
      }
      catch (NullPointerException e)
      {
         LOG.log(Level.SEVERE, "Something went wrong with line oos.writeObject(settingsModel)");
      }
   }

   /**
    * <p>
    * Restores the {@link ReviewSettingsModel} from the review settings file of the
    * {@link ClassRecordEvent}, or creates a new one if it cannot be read.
    */
   private static ReviewSettingsModel restoreSettingsModel(ClassRecordEvent event)
   {
      LOG.info("Restoring the Review Settings model for " + event.getPrimaryFileName() + "...");
      FileInputStream fis = null;
      MyObjectInputStream ois = null;
      ReviewSettingsModel set = null;
      try
      {
         File tempFile = FileUtilsGen.createTmpFile("ReviewSettings", ".blob");
         event.retrieveReviewSettingsFile(tempFile.getAbsolutePath());
         fis = new FileInputStream(tempFile);
         ois = new MyObjectInputStream(fis);
         set = (ReviewSettingsModel) ois.readObject();
         ois.close();
      }
      catch (IOException e)
      {
         LOG.log(Level.WARNING, "Review Settings Model does not exist!");
         set = new ReviewSettingsModel();
      }
      catch (ClassNotFoundException e)
      {
         set = new ReviewSettingsModel();
      }
      return set;
   }

   /**
    * Builds an ItemId from a question guid with a fixed second component of 1 and the given
    * sequence. A guid that UUID.fromString rejects is treated as 32 hex digits without dashes and
    * is re-split in 8-4-4-4-12 groups, then lower-cased. For example,
    * "0123456789ABCDEF0123456789ABCDEF" becomes "01234567-89ab-cdef-0123-456789abcdef". A guid
    * shorter than 32 characters throws StringIndexOutOfBoundsException from substring, and a
    * reformatted string that is still invalid throws from the second fromString.
    */
   public static ItemId itemIdGenerator(String guid, int seq)
   {
      UUID uuid = null;
      try
      {
         uuid = UUID.fromString(guid);
      }
      catch (Exception e)
      {
         guid =
                  guid.substring(0, 8) + "-" + guid.substring(8, 12) + "-"
                  + guid.substring(12, 16) + "-" + guid.substring(16, 20) + "-"
                           + guid.substring(20, 32);
         guid = guid.toLowerCase();

         uuid = UUID.fromString(guid);
      }
      return new ItemId(uuid, (byte) 1, seq);
   }

   public static interface IReviewWSListener
   {
      /**
       * Notifies the listener that the {@link ClassRecordEvent} associated with the called close
       * method is closed.
       */
      public void documentInReviewWSClosed();
   }

   /**
    * {@link ClassSessionListener} that listens to ClassSession changes
    */
   static class ClassSessionListener implements ClassSession.Listener
   {
      public void open(ClassPeriod period)
      {
      }

      public void close()
      {
         // When the class session closes, the quick-poll event, poll counter and last monitored
         // document are reset, so the next poll starts a new sequence.
         cleanUpSession();
      }

      public void closed()
      {
      }

      public void addUserSession(UserSession session)
      {
      }

      public void removeUserSession(UserSession session)
      {
      }
   }
}
