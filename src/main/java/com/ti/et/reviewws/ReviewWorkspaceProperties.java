/*
 * Collects shared constants for the review workspace as interface fields, so each one is
 * implicitly public, static and final and is read by name or by implementing the interface. Most
 * are dotted string keys whose first segment (app.panel, menu, action, or dialog and message
 * roots) groups them. The rest are name prefixes and suffixes that can be joined onto those keys,
 * plus fonts, colors, int style flags and boolean defaults. No constant holds behaviour, and two
 * prefixes are built from earlier constants.
 */
package com.ti.et.reviewws;

import java.awt.Color;
import java.awt.Font;

/** Interface of property constants (keys and default values) used within this project */
public interface ReviewWorkspaceProperties {

	/**
	 * Each value's leading segment, not the constant's name, shows its key family: the first three
	 * here start with app, the next with action and the one after with menu.
	 */
	String REVIEW_PERSPECTIVE_KEY = "app.review.perspective";
	String REVIEW_TOOLBAR_KEY = "app.panel.review.toolBar";
	String REVIEW_MENUBAR_KEY = "app.panel.review.menuBar";
	String CONTRIBUTION_OPTIONS_ACTION_KEY = "action.review.contributionTableOptions";
	String ACTIVITY_TABLE_TOOLBAR_KEY = "menu.review.studentPanel.toolBar";
	/**
	 * These two are not dotted keys: one is a bare base name with no extension or locale part, and
	 * the other is a path with leading and trailing slashes, so an icon name can be appended
	 * directly, giving /reviewicons/ followed by that name.
	 */
	String REVIEW__WORKSPACE_LOCALIZATION_FILENAME = "reviewstrings";
	String REVIEW_WORKSPACE_ICON_DIRECTORY = "/reviewicons/";

	/**
	 * Another bare base name rather than a dotted key, like the localization file name above.
	 */
	String REVIEW_PREFERENCES_FILENAME = "ReviewPreferences";

    String REVIEW_PAGESORTER_TREE_KEY = "app.panel.review.pageSorter.tree";
    String REVIEW_TOOLS_NO_DOCS_OPENED = "app.panel.pageSorter.noDocumentsOpened";

    /**
     * Short component-type prefixes with no separator, so joining two of them gives a run-together
     * token rather than a dotted key.
     */
    String UI_MENU_ITEM_PREFIX = "menu";

    String UI_BUTTON_ITEM_PREFIX = "butn";

    String UI_CHECKBOX_ITEM_PREFIX = "chkb";

    String UI_RADIO_BUTTON_PREFIX = "rbut";

    String UI_PANE_PREFIX = "pane";

    String UI_DIALOG_PREFIX = "dlg";

    String UI_TABLE_NAME_PREFIX = "tbl";

    String REVIEW_WS_PREFIX = "W4";

    /**
     * Concatenation gives menu plus W4, that is menuW4, and the button variant below gives butnW4.
     * Both parts are compile-time constants, so the result is one too and is copied into any class
     * that uses it; such classes must be recompiled after either part changes.
     */
    String WK4_UI_MENU_ITEM_PREFIX = UI_MENU_ITEM_PREFIX + REVIEW_WS_PREFIX;

    String WK4_UI_BUTTON_ITEM_PREFIX = UI_BUTTON_ITEM_PREFIX + REVIEW_WS_PREFIX;

	String REVIEW_DATA_VIEW_SWITCHER_KEY = "app.panel.review.dataViewSwitcherStatusBarItem";

    /**
     * Unlike the dotted keys, these two values are plain identifiers in underscore or camel case;
     * the boolean defaults further down share their wording.
     */
    String SHOWING_STUDENT_RESPONSES_PROPERTY = "Showing_Responses_Status";

    String SHOWING_CORRECT_PROPERTY = "ShowingCorrectAnswer";
    
    String QUESTION_TEXT_PANE_KEY = "app.panel.review.questionTextPane";
	
	/**
	 * Menu keys start with menu.review, except HELP_MENU_KEY, which is plain menu.help; the
	 * handheld and press-to-test entries that follow use menu and action keys without the review
	 * segment.
	 */
	String FILE_MENU_KEY = "menu.review.file";
	String SETTINGS_MENU_KEY = "menu.review.settings";
	String EDIT_MENU_KEY = "menu.review.edit";
	String VIEW_MENU_KEY = "menu.review.view";
	String CLASS_DATA_VIEW_MENU_KEY = "menu.review.dataview";
	String TOOLS_MENU_KEY = "menu.review.tools";
	String QUICK_POLL_OPTIONS_MENU_KEY = "menu.review.tools.quickPollOptions";
	String SCREEN_CAPTURE_MENU_KEY = "menu.review.screenCapture";
	String CLASS_MENU_KEY = "menu.review.class";
	String SELECT_CLASS_MENU_KEY = "menu.review.selectClass";
    String STUDENT_NAME_FORMAT_MENU_KEY = "menu.review.studentNameFormat";
	String WINDOW_MENU_KEY = "menu.review.window";
	String HELP_MENU_KEY = "menu.help";
	String MANAGE_HANDHELDS = "menu.review.manageHandHelds";
	String CLEAR_HANDHELDS = "action.clearHandhelds";
	String DOCUMENT_SETTINGS = "action.documentSettingsHH";
	String ENTER_PTT = "action.enterPressToTest";
	String EXIT_PTT = "action.exitPressToTest";
    String SAVE_TO_PORTFOLIO_ACTION_KEY = "action.review.saveToPortfolio";
    String SAVE_QP_AS_TNS_ACTION_KEY = "action.review.saveQPasTNS";
    String CLOSE_ACTION_KEY = "action.review.close";
    String COPY_ACTION_KEY = "action.review.copy";
    String DELETE_ACTION_KEY = "action.review.delete";
    String SELECT_ALL_ACTION_KEY = "action.review.selectAll";
    String MARK_CORRECT_ACTION_KEY = "action.review.markCorrect";
    String MARK_INCORRECT_ACTION_KEY = "action.review.markIncorrect";
    String PREVIOUS_ITEM_ACTION_KEY = "action.review.prevItem";
    String NEXT_ITEM_ACTION_KEY = "action.review.nextItem";
    String APP_MENU_ACTION_KEY = "action.review.reviewTools";
    String PAGE_SORTER_ACTION_KEY = "action.review.pageSorter";
    String STUDENTS_ACTION_KEY = "action.review.students";
    String SHOW_CORRECT_ACTION_KEY = "action.review.showCorrect";
    String SHOW_RESPONSES_ACTION_KEY = "action.review.showResponses";
    String HIDE_SELECTED_ACTION_KEY = "action.review.hideSelected";
    String SHOW_SELECTED_ACTION_KEY = "action.review.showSelected";
    String MORE_FILES_MENU_ACTION_KEY = "action.review.moreDocumentsAction";
    /**
     * These three break the lowercase dotted pattern and share the root ReviewWindow.inDocBrowser.
     * The MENU_ITEM constant holds the .docName value and the TOOLTIP constant holds the .menuItem
     * value, so use the constants and don't derive a value from a name.
     */
    String NO_OPEN_DOCUMENTS_KEY = "ReviewWindow.inDocBrowser";
    String NO_OPEN_DOCUMENTS_MENU_ITEM_KEY = "ReviewWindow.inDocBrowser.docName";
    String NO_OPEN_DOCUMENTS_TOOLTIP_ITEM_KEY = "ReviewWindow.inDocBrowser.menuItem";
    
    String AUTO_HIDE_LEFT_PANEL_ACTION_KEY = "action.autohidePanel";
    
    String EXIT_ACTION_KEY = "action.exit";

    String CHANGE_LOCAL_ACTION_KEY = "action.changeLocale";

    String RESET_PERSPECTIVE_ACTION = "action.resetPerspective";

    String CONTENT_WORKSPACE_ACTION = "action.myfilesPerspective";

    String DOCUMENTS_WORKSPACE_ACTION = "action.nspirePerspective";
    
    String CLASSROOM_WORKSPACE_ACTION = "action.classPerspective";

    String REVIEW_WORKSPACE_ACTION = "action.reviewPerspective";

    String PORTFOLIO_WORKSPACE_ACTION = "action.portfolioPerspective";

    String VIEW_SCREEN_CAPTURE_WINDOW_ACTION = "action.viewScreenCapture";

    String STANDARD_SCREEN_CAPTURE_ACTION = "action.standardScreenCapture";

    String CAPTURE_SELECTED_HH_ACTION = "action.captureSelectedHandheld";
    
    String SEND_QP_TO_MISSING_ACTION = "action.review.file.sendQPToMissin";
	
    /**
     * From here through VIEW_CLASS_CAPTURE_ACTION_KEY the keys sit under action.navigatorws rather
     * than action.review, apart from CHANGE_DATABASE_LOCATION_ACTION, which is plain
     * action.changeDatabaseLocation.
     */
    String ALLOW_DOCUMENT_ACCESS_ACTION = "action.navigatorws.tools.allowDocumentAccess";

    String ALLOW_RESUBMIT_ACTION = "action.navigatorws.tools.allowResubmit";

    String QUICK_POLL_ACTION_KEY = "action.navigatorws.file.quickPoll";
    
    String START_STOP_POLL_ACTION_KEY = "action.navigatorws.file.startStopPoll";

    String NETWORK_MANAGER_ACTION_KEY = "action.navigatorws.file.networkMgr";
    
    String BEGIN_END_CLASS_ACTION_KEY = "action.navigatorws.classroom.beginEndClass";

    String CHANGE_DATABASE_LOCATION_ACTION = "action.changeDatabaseLocation";
    
    String PAUSE_RESUME_CLASS_ACTION_KEY = "action.navigatorws.classroom.pauseResumeClass";

    String SELECT_CLASS_ACTION_KEY = "action.navigatorws.classroom.selectClass";

    String RESET_STUDENT_PASSWORDS_ACTION_KEY = "action.navigatorws.classroom.resetStudentPasswords";

    String LAUNCH_TRANSFER_TOOL_ACTION_KEY = "action.navigatorws.file.launchTT";

    String INSTALL_DICTIONARY_ACTION_KEY = "action.navigatorws.tools.installDictionary";

    String CAPTURE_CLASS_ACTION_KEY = "action.navigatorws.window.screenCapture";

    String VIEW_CLASS_CAPTURE_ACTION_KEY = "action.navigatorws.tools.captureClassWindow";

	String ANALYSIS_TOOLBOX_PANEL_KEY = "app.panel.analysistoolbox";

	String CONTRIBUTIONS_PANEL_KEY = "app.panel.review.contributions";
	
	/**
	 * Each column key is this header key plus a dot and one word (visible, student, response,
	 * time), while the hidden-name text key below hangs off the contributions key instead.
	 */
	String CONTRIBUTIONS_PANEL_TABLE_HEADER_KEY = "app.panel.review.contributions.tableHeader";
	
	String CONTRIBUTIONS_PANEL_TABLE_VISIBLE_COLUMN_NAME = "app.panel.review.contributions.tableHeader.visible";
	
	String CONTRIBUTIONS_PANEL_TABLE_STUDENT_COLUMN_NAME = "app.panel.review.contributions.tableHeader.student";
	
	String CONTRIBUTIONS_PANEL_TABLE_RESPONSE_COLUMN_NAME = "app.panel.review.contributions.tableHeader.response";
	
	String CONTRIBUTIONS_PANEL_TABLE_TIME_COLUMN_NAME = "app.panel.review.contributions.tableHeader.time";
	
	String HIDE_STUDENT_NAME_TEXT_KEY = "app.panel.review.contributions.hiddenNameText";

    String SHOW_NAME_COLUMN_ACTION_KEY = "action.review.showNameColumn";

    String SHOW_RESPONSE_COLUMN_ACTION_KEY = "action.review.showResponseColumn";

    String SHOW_TIME_COLUMN_ACTION_KEY = "action.review.showTimeColumn";

    /**
     * Font is immutable, so this single shared instance can be handed out as is; it names the
     * logical SansSerif family, plain style, size 18.
     */
    Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 18);

    Color DEFAULT_FONT_COLOR = Color.BLACK;
	
	/**
	 * These decoration values are int style flags from Font, not Font objects: ITALIC is 2 and
	 * BOLD is 1, so they fit the style argument of the Font constructor or deriveFont(int), and
	 * OR-ing them gives 3 for bold italic.
	 */
	int STUDENT_NO_CONTRIBUTION_FONT_DECORATION = Font.ITALIC;
	
	Color STUDENT_NO_CONTRIBUTION_COLOR = Color.RED;
	
	int STUDENT_HIDDEN_CONTRIBUTION_FONT_DECORATION = Font.ITALIC;
	
	Color STUDENT_HIDDEN_CONTRIBUTION_COLOR = Color.GRAY;
	
	int STUDENT_CORRECT_RESPONSE_FONT_DECORATION = Font.BOLD;
	
	Color STUDENT_CORRECT_RESPONSE_COLOR = Color.BLUE;
	
	/**
	 * 0xFFFFFF packs red, green and blue as 0xFF each, so all three selected-state colors are
	 * opaque white; they are separate constants with equal values.
	 */
	Color STUDENT_SELECTED_NO_CONTRIBUTION_COLOR = new Color(0xFFFFFF);
	
	Color STUDENT_SELECTED_HIDDEN_CONTRIBUTION_COLOR = new Color(0xFFFFFF);
	
	Color STUDENT_SELECTED_CONTRIBUTION_COLOR = new Color(0xFFFFFF);

	String STUDENT_PANEL_KEY = "app.panel.review.studentPanel";
	
	String STUDENT_PANEL_NO_RESPONSE_TEXT_KEY = "app.panel.review.studentPanel.noresponse";

	String STUDENT_PANEL_WORKING_RESPONSE_TEXT_KEY = "app.panel.review.studentPanel.working";
	
	String STUDENT_PANEL_RESPONDED_TEXT_KEY = "app.panel.review.studentPanel.responded";
	
	/**
	 * Time-column styles match the student ones above: gray italic for hidden, blue bold for
	 * correct.
	 */
	Color TIME_HIDDEN_CONTRIBUTION_COLOR = Color.GRAY;
	
	int TIME_HIDDEN_CONTRIBUTION_FONT_DECORATION = Font.ITALIC;
	
	int TIME_CORRECT_RESPONSE_FONT_DECORATION = Font.BOLD;
	
	Color TIME_CORRECT_RESPONSE_COLOR = Color.BLUE;
	
	String CONTEXT_MENU_PANEL_KEY = "app.panel.review.contextMenu";
	
	String CONTEXT_MENU_GADGET_KEY = "gadget.contextmenu";
	
	String ORGANIZE_CATEGORY_KEY = "app.panel.review.contextMenu.category.organize";
	
	String GRAPH_TOOLS_CATEGORY_KEY = "app.panel.review.contextMenu.category.graphTools";
	
	String CONTENT_MENU_DEFAULT_ICON_KEY = "app.panel.review.contextMenu.defaultIcon";
	
	String PAGE_SORTER_PANEL_KEY = "app.panel.review.pageSorter";
	
	String PAGE_SELECTED_BORDER_IMAGE_KEY = "background.pagesorter.minicard";
	
	/**
	 * Responses start shown and the correct answer starts hidden.
	 */
	boolean DEFAULT_SHOW_RESPONSES_STATE = true;
	
	boolean DEFAULT_SHOW_CORRECT_ANSWER_STATE = false;
	
	/**
	 * Each of the three button keys below is this dialog key plus one more segment (dontSave,
	 * cancel, save).
	 */
	String REVIEWDOCUMENT_SAVETOPORTFOLIO_DIALOG_KEY = "reviewDocument.saveToPortfolio.dialog";
	
	String SAVETOPORTFOLIO_DONT_SAVE_BUTTON_KEY = "reviewDocument.saveToPortfolio.dialog.dontSave";
	
	String SAVETOPORTFOLIO_CANCEL_BUTTON_KEY = "reviewDocument.saveToPortfolio.dialog.cancel";
	
	String SAVETOPORTFOLIO_SAVE_BUTTON_KEY = "reviewDocument.saveToPortfolio.dialog.save";

	String QUICKPOLL_SAVETOPORTFOLIO_DIALOG_KEY = "quickpoll.saveToPortfolio.dialog";
	
	String NOQUESTIONWIDGETS_MESSAGE_KEY = "openInReviewWS.noQuestions.errorMessage";
	
	String NOTMASTERDOCUMENT_MESSAGE_KEY = "openInReviewWS.notMasterDocument.errorMessage";
	
	String WARNING_ICON_KEY = "reviewDocument.saveToPortfolio.dialog.icon";

    String QUICKPOLL_TABICON = "quickPoll.Document.TabIcon";

    String TNSP_TABICON = "tnsp.Document.TabIcon";

	String STUDENT_DATA_LABEL_KEY = "app.panel.review.pageSorter.aggregateData.studentLabel";
	
	String X_OF_Z_LABEL_KEY = "app.panel.review.pageSorter.aggregateData.openForReviewLabel";

	String X_Y_Z_LABEL_KEY = "app.panel.review.pageSorter.aggregateData.quickPollLabel";

   String NO_DOCUMENT_TEXT = "app.panel.review.nodocPanel.text";
	
   String NO_DOCUMENT_ICON = "app.panel.review.nodocPanel.icon";
	
   String NO_DOCUMENT_BACKGROUND = "app.panel.review.nodocPanel.background";
	
	/**
	 * Suffixes begin with a dot so they can be appended straight to a base key; for example
	 * CLOSE_ACTION_KEY plus TEXT_PROPERTY_SUFFIX gives action.review.close.text. The tooltip
	 * suffix's value is .description, not .tooltip.
	 */
	String NAME_PROPERTY_SUFFIX = ".name";
	
	String TEXT_PROPERTY_SUFFIX = ".text";
	
	String TITLE_PROPERTY_SUFFIX = ".title";
	
	String TOOLTIP_PROPERTY_SUFFIX = ".description";
	
	String MENU_ICON_PROPERTY_SUFFIX = ".icon";
	
	String MNEMONIC_PROPERTY_SUFFIX = ".mnemonic";
	
	String ACCELERATOR_PROPERTY_SUFFIX = ".accelerator";
	
	/**
	 * Icon suffixes come in small, medium and Mac variants next to the generic .icon above.
	 */
	String SMALL_ICON_PROPERTY_SUFFIX = ".smallIcon";
	
	String MEDIUM_ICON_PROPERTY_SUFFIX = ".mediumIcon";
	
	String MAC_ICON_PROPERTY_SUFFIX = ".macIcon";

	String ERROR_MESSAGE_TITLE_TABLE_PLUGIN = "pluginDialog.review.tableErrorMessage.title";
    String ERROR_MESSAGE_TEXT_TABLE_PLUGIN = "pluginDialog.review.tableErrorMessage.text";
    String NEW_DOCUMENT_TITLE_TABLE_PLUGIN = "pluginDocument.review.newDocument.title";
    String ERROR_SEND_DATA_DOCUMENT_TITLE = "pluginDialog.review.error.document.title";
    String ERROR_MESSAGE_FAIL_SEND_DATA = "pluginDialog.review.error.sendDataToDocument.text";
    String ERROR_MESSAGE_UNABLE_TO_OPEN = "pluginDialog.review.error.createNewDocument.text";

    /**
     * Three keys under databasestate.disconnected.dialog, the last with a deeper closeapp.text
     * segment.
     */
    String ERROR_MESSAGE_DATABASE_DISCONNECTED_OK = "databasestate.disconnected.dialog.ok";
    String ERROR_MESSAGE_DATABASE_DISCONNECTED_TITLE = "databasestate.disconnected.dialog.title";
    String ERROR_MESSAGE_DATABASE_DISCONNECTED_CLOSE_APP = "databasestate.disconnected.dialog.closeapp.text";
}
