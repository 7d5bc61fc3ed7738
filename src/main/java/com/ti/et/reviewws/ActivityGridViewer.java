/*
 * Shows a Swing review panel: a question pane sits above a tile area, and the tile area shows one
 * ActivityView for the active item. Tiles are cached per DocController and per ItemId. When
 * ActivityDocumentModel reports a new active item, GuidListener saves the outgoing tile and its
 * data-view settings, then reshows the last tile used for the new item or builds a default one. A
 * keyboard-focus listener highlights the panel border whenever focus sits inside an ActivityView.
 * Whenever the shown tile changes, registered IActiveExtensionListener objects receive the new
 * extension, or null.
 */
package com.ti.et.reviewws;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSplitPane;
import com.ti.education.nspirejdk.IMathRenderer;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.settingsModel.IDataViewSettings;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.ItemModel;
import com.ti.et.phoenix.app.PlugInManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.plaf.PreviewPanel;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ActivityTileModel;
import com.ti.et.reviewws.settingsModel.ReviewSettingsModel;
import com.ti.et.reviewws.view.QuestionTextPane;
import com.ti.et.reviewws.view.ReviewFocusManager;
import com.ti.et.reviewws.view.utils.ReviewImageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ActivityGridViewer {

	private final static Logger LOG = Logger.getLogger(ActivityGridViewer.class.getName());

	/**
	 * Font size used to render the question text into an image for the question pane.
	 */
	public static final int IMAGE_FONT_SIZE = 20;

	/**
	 * Inner panel with padding, placed in the centre of previewPanel; it holds the split pane.
	 */
	private JPanel viewerComponent;
	private PreviewPanel previewPanel;
	private JideSplitPane splitPane;
	private JPanel tilePanel;
	private ActivityView currentActivityView;
	private QuestionTextPane questionTextPane;

	/**
	 * Pixel location of the split-pane divider. It is loaded from the user property (default 88),
	 * updated whenever the divider moves, and applied again each time the question pane refreshes.
	 */
	private int customQuestionPaneHeight;

	/**
	 * Requested size of the background image for image-based question types.
	 */
	private static final int REVIEW_IMAGE_WIDTH = 500;
	private static final int REVIEW_IMAGE_HEIGHT = 400;

	/**
	 * A copy of the active item, controller and settings, taken when GuidListener runs; saves
	 * before the switch use these old values.
	 */
	private ItemId activeItemId;
	private DocController activeDocController;
	private ReviewSettingsModel activeSettingsModel;



	/**
	 * A single instance is reused, so the identity check in activityViewSelectedChanged also finds
	 * tiles built from the default factory.
	 */
	private final DefaultAnalysisFactory defaultAnalysisFactory = new DefaultAnalysisFactory();

	/**
	 * For each controller and item, the tiles created so far, at most one per factory instance
	 * when they are created through activityViewSelectedChanged.
	 */
	private final ConcurrentHashMap<DocController, ConcurrentHashMap<ItemId, List<ActivityView>>> tileSetsDocController = new ConcurrentHashMap<DocController, ConcurrentHashMap<ItemId, List<ActivityView>>>();

	/**
	 * For each controller and item, the tile that was showing when that item was left; it is
	 * restored when the item becomes active again.
	 */
	private final ConcurrentHashMap<DocController, ConcurrentHashMap<ItemId, ActivityView>> lastTileSelectedByGuidList = new ConcurrentHashMap<DocController, ConcurrentHashMap<ItemId, ActivityView>>();

	private ReviewApplication mApp;

	private final ArrayList<IActiveExtensionListener> extensionUpdateListenerList = new ArrayList<IActiveExtensionListener>();

	/**
	 * Both borders are 3 pixels wide, so switching between the highlight and the empty border
	 * leaves the layout size unchanged.
	 */
	private final Border highlightBorder;
	private final Border controlBorder;

	private HighlightBorderHelper highlightBorderHelper;

	public ActivityGridViewer(ReviewApplication reviewApplication) {
		highlightBorder = BorderFactory.createMatteBorder(3, 3, 3, 3, UIManager.getColor("textHighlight"));
		controlBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);

		mApp = reviewApplication;
		setCustomQuestionPaneHeight(reviewApplication.getUserPropertyManager().getInteger(
				"QuestionTextPane_Height", 88));
		// The borders must be built first, because setupUI applies controlBorder.
		setupUI();
		addListeners();
	}

	private void addListeners() {
		ActivityDocumentModel.addActiveGuidListener(new GuidListener());
		ReviewWSAPI.addReviewWSListener(new ReviewWSListener());

		// The listener is registered without a property name, so it sees every focus-manager
		// property change. A new value that is not a Component counts as focus outside any tile.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
				new PropertyChangeListener() {

					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (!mApp.isReviewPerspectiveActive()) {
							return;
						}
						boolean isAnalysisInFocus = false;
						Component c = null;
						if (evt.getNewValue() instanceof Component) {
							c = (Component) evt.getNewValue();
						}
						// Walks up the parent chain of the newly focused component; any
						// ActivityView ancestor means a tile has focus.
						while (c != null) {
							if (c instanceof ActivityView) {
								isAnalysisInFocus = true;
								setSelectedBorder(true);
								break;
							}
							c = c.getParent();
						}
						if (!isAnalysisInFocus) {
							setSelectedBorder(false);
						}
					}

				});
	}

	private void setSelectedBorder(boolean focused) {
		if (focused) {
			previewPanel.setBorder(highlightBorder);
		} else {
			previewPanel.setBorder(controlBorder);
		}
	}

	public JPanel getViewerComponent() {
		return previewPanel;
	}

	private void setupUI() {
		previewPanel = new PreviewPanel(new BorderLayout());
		previewPanel.setBorder(controlBorder);
		previewPanel.setBackground(CardViewer.backgroundColor);
		// A resize redraws the question image, because its render width comes from the pane's
		// parent width.
		previewPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateViews();
			}
		});

		viewerComponent = new JPanel(new BorderLayout());
		int borderWidth = 10;
		int bottomBorderWidth = 20;
		viewerComponent.setBorder(new EmptyBorder(borderWidth, borderWidth, bottomBorderWidth, borderWidth));
		previewPanel.add(viewerComponent, BorderLayout.CENTER);

		splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		// Storing each divider move here keeps the user's drag when updateQuestionTextPane later
		// resets the divider to the saved height.
		splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				int newValue = ((Number) evt.getNewValue()).intValue();
				setCustomQuestionPaneHeight(newValue);
			}
		});
		viewerComponent.add(splitPane, BorderLayout.CENTER);

		viewerComponent.setOpaque(false);

		questionTextPane = new QuestionTextPane();
		questionTextPane.setName("pane"
				+ mApp.getResourceManager().lookupMessage("app.panel.review.questionTextPane.name"));
		JideScrollPane jsp = new JideScrollPane(questionTextPane, JideScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JideScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Keeps the question pane between 50 and 200 pixels in each dimension inside the split.
		jsp.setMinimumSize(new Dimension(50, 50));
		jsp.setMaximumSize(new Dimension(200, 200));
		splitPane.addPane(jsp);

		tilePanel = new JPanel();
		tilePanel.setLayout(new BorderLayout());
		tilePanel.setOpaque(false);
		splitPane.setOpaque(false);
		splitPane.addPane(tilePanel);
		// A click on the question area or the split pane passes focus to the shown tile, which
		// makes the focus listener turn on the highlight border.
		highlightBorderHelper = new HighlightBorderHelper();
		jsp.addMouseListener(highlightBorderHelper);
		splitPane.addMouseListener(highlightBorderHelper);

	}

	private void updateViews() {
		updateQuestionTextPane();
		tilePanel.doLayout();
		tilePanel.revalidate();
		viewerComponent.repaint();
	}

	/**
	 * Picks a factory in this order: the class name saved for this item in the settings, then the
	 * first installed factory whose canVisualize returns 11 for the item's contribution formats,
	 * then the default factory. A new tile is always built and added to the item's list. With no
	 * active controller or item, nothing is shown.
	 */
	private void setTileToDefaultForActiveGuid() {
		ActivityView defaultActivityView = null;
		if (activeDocController != null && activeItemId != null) {
			List<ActivityView> tilesForGuid = getTileListForGuid(activeDocController, activeItemId);
			ActivityGuidModel dataModel = ActivityDocumentModel.getDataModel();
			Set<IActivityExtensionFactory> extensions = NspireJDK.getActivityExtensions();
			IActivityExtensionFactory extensionFactoryToUse = null;

			if (activeSettingsModel != null) {

				String lastSelectedDataViewTypeByGuid = activeSettingsModel.getLastDataViewPerQuestion().get(
						activeItemId);
				if (lastSelectedDataViewTypeByGuid != null) {
					try {
						// The saved name is first resolved with this class's loader. Instantiation
						// and access failures are logged and leave the factory null, so the scan
						// below still runs.
						extensionFactoryToUse = (IActivityExtensionFactory) Class.forName(
								lastSelectedDataViewTypeByGuid).newInstance();
					} catch (InstantiationException ex) {
						LOG.log(Level.SEVERE, ex.getMessage(), ex);
					} catch (IllegalAccessException ex) {
						LOG.log(Level.SEVERE, ex.getMessage(), ex);
					} catch (ClassNotFoundException ex) {
						boolean loaded = false;
						// A class not found here is tried with each plug-in URL class loader in
						// turn, and the first one that instantiates it wins.
						for (int i = 0; i < PlugInManager.urlClassLoaders.size(); i++) {
							try {
								extensionFactoryToUse = (IActivityExtensionFactory) Class.forName(
										lastSelectedDataViewTypeByGuid, true,
										PlugInManager.urlClassLoaders.get(i))
										.newInstance();
								// Only a failure with every plug-in loader is logged as severe.
								loaded = true;
								break;
							} catch (Exception e) {
								// Try the next classloader
								LOG.log(Level.FINEST, e.getMessage(), e);
							}
						}
						if (!loaded) {
							LOG.log(Level.SEVERE, ex.getMessage(), ex);
						}
					}
				}
			}

			if (extensionFactoryToUse == null) {
				for (IActivityExtensionFactory factory : extensions) {

					// Ask whether this factory can visualize the contribution
					// formats of the data model; take the first one reporting 11.
					int status = factory.canVisualize(dataModel.getContributionFormats());
					if (status == 11) {
						extensionFactoryToUse = factory;
						break;
					}
				}
			}

			if (extensionFactoryToUse == null) {

				// Fall back to the default analysis factory.
				extensionFactoryToUse = defaultAnalysisFactory;
			}

			defaultActivityView = createNewTileForExtensionFactory(extensionFactoryToUse);
			tilesForGuid.add(defaultActivityView);

		}
		setActivityViewShowing(defaultActivityView);
	}

	public void closeTile() {
		setActivityViewShowing(null);
	}

	/**
	 * Creates the per-controller map and the per-item list the first time they are needed, so it
	 * never returns null and callers can add to the result directly.
	 */
	private List<ActivityView> getTileListForGuid(DocController dc, ItemId itemId) {
		List<ActivityView> ret = null;
		ConcurrentHashMap<ItemId, List<ActivityView>> tileListsPerDocController = tileSetsDocController.get(dc);
		if (tileListsPerDocController == null) {
			tileListsPerDocController = new ConcurrentHashMap<ItemId, List<ActivityView>>();
			tileSetsDocController.put(dc, tileListsPerDocController);
		}
		ret = tileListsPerDocController.get(itemId);
		if (ret == null) {
			ret = new Vector<ActivityView>();
			tileListsPerDocController.put(itemId, ret);
		}
		return ret;
	}

	/**
	 * Returns null when this controller or item has no saved tile.
	 */
	private ActivityView getLastActiveTileForGuid(DocController dc, ItemId itemId) {
		ActivityView ret = null;
		ConcurrentHashMap<ItemId, ActivityView> lastActiveTileList = lastTileSelectedByGuidList.get(dc);
		if (lastActiveTileList != null) {
			ret = lastActiveTileList.get(itemId);
		}

		return ret;
	}

	private void saveLastActiveTileForGuid(DocController dc, ItemId itemId) {
		// Nothing is saved when no tile is showing, so an earlier saved tile for this item is
		// kept.
		if (dc == null || itemId == null || getActivityViewShowing() == null) {
			return;
		}
		ConcurrentHashMap<ItemId, ActivityView> lastActiveTileList = lastTileSelectedByGuidList.get(dc);
		if (lastActiveTileList == null) {
			lastActiveTileList = new ConcurrentHashMap<ItemId, ActivityView>();
			lastTileSelectedByGuidList.put(dc, lastActiveTileList);
		}
		lastActiveTileList.put(itemId, getActivityViewShowing());
	}

	/**
	 * Saves the current tile first, so returning to this item later restores it. The loop matches
	 * by factory identity and keeps the last match. A new tile is built only when no existing tile
	 * matches. With a null factory or no active item, the tile area is cleared.
	 */
	public void activityViewSelectedChanged(IActivityExtensionFactory _extensionFactory) {
		saveLastActiveTileForGuid(activeDocController, activeItemId);
		ActivityView match = null;
		if (_extensionFactory != null && activeDocController != null && activeItemId != null) {
			List<ActivityView> tilesForGuid = getTileListForGuid(activeDocController, activeItemId);
			for (ActivityView tile : tilesForGuid) {
				IActivityExtensionFactory testFactory = tile.getExtensionFactory();
				if (testFactory == _extensionFactory) {
					match = tile;
				}
			}
			if (match == null) {
				match = createNewTileForExtensionFactory(_extensionFactory);
				tilesForGuid.add(match);
			}
		}
		setActivityViewShowing(match);
	}

	private ActivityView createNewTileForExtensionFactory(IActivityExtensionFactory _extensionFactory) {
		IActivityExtension extension = _extensionFactory.getExtensionInstance();

		ActivityGuidModel currentDataModel = ActivityDocumentModel.getDataModel();
		ActivityTileModel tileModel = new ActivityTileModel(currentDataModel);
		// Settings are looked up by item and then by the factory's canonical class name, the same
		// keys saveDataViewSettings writes. They are applied before init.
		if (activeSettingsModel != null && activeSettingsModel.getDataViewinformation() != null
				&& activeSettingsModel.getDataViewinformation().get(activeItemId) != null) {
			Map<String, IDataViewSettings> settingsByDataViewTypeByGuid = activeSettingsModel
					.getDataViewinformation().get(activeItemId);
			IDataViewSettings settings = settingsByDataViewTypeByGuid.get(_extensionFactory.getClass()
					.getCanonicalName());
			if (settings != null) {
				extension.setDataViewSettings(settings);
			}

		}
		extension.init(tileModel);

		return new ActivityView(_extensionFactory, extension, tileModel, this);
	}

	/**
	 * The tile panel holds at most one component. Listeners get the new tile's extension, or null
	 * when the panel is cleared, and then the question pane and layout refresh.
	 */
	private void setActivityViewShowing(ActivityView avView) {
		currentActivityView = null;
		tilePanel.removeAll();
		if (avView != null) {
			tilePanel.add(avView, BorderLayout.CENTER);
			this.currentActivityView = avView;
			extensionUpdated(avView.getExtension());
		} else {
			extensionUpdated(null);
		}
		updateViews();
	}

	public ActivityView getActivityViewShowing() {
		ActivityView ret = null;
		// The cast works because only setActivityViewShowing adds components to tilePanel, and it
		// adds only an ActivityView.
		if (tilePanel.getComponentCount() > 0) {
			ret = (ActivityView) tilePanel.getComponent(0);
		}
		return ret;
	}

	public void registerExtensionUpdateListener(IActiveExtensionListener _listener) {
		extensionUpdateListenerList.add(_listener);
	}

	private void updateQuestionTextPane() {
		ActivityGuidModel dataModel = ActivityDocumentModel.getDataModel();

		if (dataModel != null) {
			Image image = null;
			// Image-based question types show a background image for the item's part. For
			// LABEL_ON_IMAGE, part -1 is mapped to part 0.
			if (dataModel.getItemModel().getItemType() == ItemModel.ItemType.LABEL_ON_IMAGE
					|| dataModel.getItemModel().getItemType() == ItemModel.ItemType.POINT_ON_IMAGE_MCMR
					|| dataModel.getItemModel().getItemType() == ItemModel.ItemType.POINT_ON_IMAGE_MCSR) {
				int part = dataModel.getItemId().getPart();
				if (part == -1 && dataModel.getItemModel().getItemType() == ItemModel.ItemType.LABEL_ON_IMAGE) {
					part = 0;
				}
				ReviewImageUtils reviewImageUtils = new ReviewImageUtils(dataModel.getItemId(), activeDocController
						.getExecContext().getId());
				image = reviewImageUtils.getGraphBackgroundImage(part, REVIEW_IMAGE_WIDTH, REVIEW_IMAGE_HEIGHT);
			} else {
				image = getImageFromCurrentModelItemText();
			}

			// A null image leaves the image already on the question pane in place.
			if (image != null) {
				questionTextPane.setImage(image);
			}
			// Moves the first divider back to the stored custom height each time the pane
			// refreshes.
			int divider = splitPane.indexOfDivider(splitPane.getDividerAt(0));
			splitPane.setDividerLocation(divider, getCustomQuestionPaneHeight());
		}

	}

	public void extensionUpdated(IActivityExtension _ext) {
		updateQuestionTextPane();
		for (IActiveExtensionListener l : extensionUpdateListenerList) {
			l.activeExtensionChanged(_ext);
		}

	}

	private Image getImageFromCurrentModelItemText() {
		Image retImage = null;
		IActivityModel model = ActivityDocumentModel.getDataModel();
		if (model != null) {
			IMathRenderer renderer = model.getMathRenderer();
			// The width of the question pane's parent caps the render width. Before layout it is
			// 0, so this returns null and the earlier image stays.
			int textPaneWidth = questionTextPane.getParent().getWidth();
			if (renderer != null && textPaneWidth > 0) {
				// The size needed for the text at the fixed font size is measured first, then the
				// text is rendered at exactly that size.
				Dimension size = renderer.getRenderSize(model.getItemText(), true, ActivityGridViewer.IMAGE_FONT_SIZE,
						textPaneWidth);
				retImage = renderer.renderMathString(model.getItemText(), true,
						ActivityGridViewer.IMAGE_FONT_SIZE, size.width, size.height);
			}
		}
		return retImage;
	}

	private class HighlightBorderHelper extends MouseAdapter {

		public HighlightBorderHelper() {

		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (currentActivityView != null) {
				currentActivityView.requestFocusInWindow();
			}
		}
	}

	/**
	 * Order matters here: the tile and settings are saved while the active fields still hold the
	 * outgoing item and controller, and only then are the fields moved to the new item.
	 */
	private class GuidListener implements ActivityDocumentModel.ActiveGuidListener {

		@Override
		public void activeGuidChanged(ItemId oldGuid, ItemId newGuid) {
			String oldGuidVal = oldGuid != null ? oldGuid.getQuestionUUID().toString() : "null";
			String newGuidVal = newGuid != null ? newGuid.getQuestionUUID().toString() : "null";
			LOG.warning("GUID Changed, old=" + oldGuidVal + " new=" + newGuidVal);

			saveLastActiveTileForGuid(activeDocController, activeItemId);
			saveDataViewSettings();
			activeItemId = newGuid;
			activeDocController = getCurrentDocController();

			// setActiveGuid sets the new current document before it fires listeners, so this reads
			// the settings of the document being switched to.
			activeSettingsModel = ActivityDocumentModel.getCurrentActivityDocumentModel().getSettingsModel();
			if (activeItemId != null) {
				if (getLastActiveTileForGuid(activeDocController, activeItemId) == null) {
					setTileToDefaultForActiveGuid();

				} else {
					setActivityViewShowing(getLastActiveTileForGuid(activeDocController, activeItemId));
				}
			} else {
				setActivityViewShowing(null);
			}
		}

	}

	private DocController getCurrentDocController() {
		DocController dc = null;
		ReviewFocusManager reviewApplicationFocusMgr = (ReviewFocusManager) mApp.getFocusManager();
		if (reviewApplicationFocusMgr != null) {
			dc = reviewApplicationFocusMgr.getCurrentDocController();
		}

		return dc;
	}

	public void setCustomQuestionPaneHeight(int customQuestionPaneHeight) {
		this.customQuestionPaneHeight = customQuestionPaneHeight;
	}

	public int getCustomQuestionPaneHeight() {
		return customQuestionPaneHeight;
	}

	private class ReviewWSListener implements ReviewWSAPI.IReviewWSListener {

		/**
		 * Saves the data view settings when the document in ReviewWS is closed.
		 */
		@Override
		public void documentInReviewWSClosed() {
			saveDataViewSettings();
		}
	}

	/**
	 * Shuts down the extension of every cached tile of this controller and drops both its tile map
	 * and its last-selected map. The shown tile is cleared, with listeners notified, only when no
	 * controller remains. The tile panel is emptied in every case.
	 */
	public void removeDocControllerFromViewMap(DocController dc) {
		if (dc != null) {
			     // The views per item of this controller
			ConcurrentHashMap<ItemId, List<ActivityView>> tileSetMap = tileSetsDocController
					.get(dc);
			if (tileSetMap != null) {
				List<ItemId> removeGuids = new ArrayList<ItemId>();
				for (ItemId value : tileSetMap.keySet()) {
					List<ActivityView> views = tileSetMap.get(value);
					for (ActivityView av : views) {
						LOG.info("Shutting down extension view : " + av);
						av.getExtension().shutdown();
					}
					removeGuids.add(value);
				}
				for (ItemId removeGuid : removeGuids) {
					tileSetMap.remove(removeGuid);
				}
			}
			tileSetsDocController.remove(dc);
			lastTileSelectedByGuidList.remove(dc);
			if (tileSetsDocController.size() == 0) {
				setActivityViewShowing(null);
			}
			tilePanel.removeAll();
		}

	}

	/**
	 * Records the shown factory's class name as the last data view for the active item, along with
	 * its current settings under the same item and name. By the time GuidListener calls this,
	 * setActiveGuid has already moved the outgoing document to previous, so the settings are
	 * pushed into that document through setSettingsModel.
	 */
	private void saveDataViewSettings() {
		if (activeSettingsModel != null && getActivityViewShowing() != null) {
			String key = getActivityViewShowing().getExtensionFactory().getClass().getCanonicalName();
			activeSettingsModel.getLastDataViewPerQuestion().put(activeItemId, key);
			activeSettingsModel.addDataViewInformation(activeItemId, key, getActivityViewShowing().getExtension()
					.getDataViewSettings());

			if (ActivityDocumentModel.getPreviousActivityDocumentModel() != null) {
				ActivityDocumentModel.getPreviousActivityDocumentModel().setSettingsModel(activeSettingsModel);
			}
		}
	}
}
