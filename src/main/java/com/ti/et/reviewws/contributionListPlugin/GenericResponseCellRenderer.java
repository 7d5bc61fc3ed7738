package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.IMathRenderer;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityTypeConverter;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.ReviewWorkspaceProperties;
import com.ti.et.reviewws.model.EmptyActivityModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * It will handle converting String value from IContributed to RichText then to
 * image to set on JLabel to render it.
 * 
 */
public class GenericResponseCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Passing -1 as the width lets the renderer pick its own width for the tooltip.
	 */
	private static final int CHOOSE_BEST_TOOLTIP_WIDTH = -1;
	private static final int MAX_TOOLTIP_WIDTH = 500;

	private static final long serialVersionUID = 1L;

	private final static Logger LOGGER = Logger
			.getLogger(GenericResponseCellRenderer.class.getName());
	/**
	 * Shared by all instances; setActiveModel ignores null, so the last non-null model stays
	 * active.
	 */
	static public IActivityModel model;

	// A pattern for extracting the X and Y portions from the point strings
	// returned by the mathRenderer.
	private static final Pattern pointPattern = Pattern.compile("(\\u2212?[\\d\\.]+),\\s?(\\u2212?[\\d\\.]+)");

	private int mColumnWidth;
	private static Set<IContributionId> hiddenContributions = null;

	static public void setActiveModel(IActivityModel anActiveModel) {
		if (anActiveModel != null) {
			model = anActiveModel;
			// hiddenContributions stays null until a model is set, and text lookups in response
			// mode dereference it.
			hiddenContributions = model.getHiddenContributionIds();
		}
	}

	/**
	 * Translates the raw data content of a point (as received from the
	 * activity model) into something more readable.
	 * 
	 * The X and Y numbers are extracted, any minus sign (U+2212) is replaced
	 * by '-', and the result is formatted as (X,Y).
	 * 
	 * @returns a string containing the X and Y coordinates of the point, like
	 *          (1,-5.5), or NAN if they cannot be extracted
	 */
	public static String getPointRepresentationFromRaw(String point) {
		String result;
		String lop = "(";
		String rop = ")";

		// find() takes the first match anywhere, so text around the point is ignored; "−1, 5.5"
		// gives "(-1,5.5)".
		Matcher m = pointPattern.matcher(point);

		if (m.find()) { // check to see if regex matched at all
			String x_str = m.group(1);
			String y_str = m.group(2);
            x_str = x_str.replace('\u2212', '-');
            y_str = y_str.replace('\u2212', '-');
			result = lop + x_str + "," + y_str + rop;
		} 
		else
			result = "NAN";
		return result;
	}

	/*
	 * @see
	 * javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent
	 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// value needs to be overridden by what we retrieve from the
		// ActivityModel

		String msg = "";

		// The cast runs before the instanceof test, so a non-null value of another type throws
		// here rather than being skipped.
		IContribution oValue = (IContribution) value;
		if (value instanceof IContribution
				&& model instanceof EmptyActivityModel) 
			msg = "";
		else if (value instanceof IContribution) {

			msg = this.getTextToShow(oValue);
		}

		super.getTableCellRendererComponent(table, msg, isSelected, hasFocus,
				row, column);
		// The text goes to the label and the same text is also drawn as a math image in the icon,
		// sized to the column width set by setMathImageWidth.
		setIcon(getIconImage(msg, mColumnWidth, isSelected));
		setBorder(noFocusBorder);
		return this;
	}

	private ImageIcon getIconImage(String msg, int width,
			boolean isSelected) {
		IMathRenderer mathRenderer = model.getMathRenderer();
		ImageIcon icon = null;
		// Empty or null text, or a model without a math renderer, gives no icon.
		if (mathRenderer != null && msg!=null && msg.length()!=0) {
			java.awt.Image im = null;
			// When the cell is selected the image is drawn in white (0xffffff) so it can be read
			// on the selection background.
			if (isSelected) {

				// render image with white color argument:
				im = mathRenderer.renderMathString(msg, true, 20,
										width, -1,
										IMathRenderer.Justification.LEFT, 0xffffff);
			} else {
				// render image defaults:
				im = mathRenderer.renderMathString(msg, true, 20, width, -1,
										IMathRenderer.Justification.LEFT);
			}
			icon = new ImageIcon(im);
		}
		return icon;
	}

	public static Font getFontForRenderering(boolean isSelected, boolean notBeingShown, boolean notBeingContributed) {
		Font fontToUse = ReviewWorkspaceProperties.DEFAULT_FONT;
		if (notBeingShown)
			fontToUse = fontToUse.deriveFont(Font.ITALIC);
		else if (notBeingContributed)
        	fontToUse = fontToUse.deriveFont(Font.ITALIC);
        return fontToUse;
	}
	
	public static Color getTextColorForRenderering(boolean isSelected, boolean notBeingShown, boolean notBeingContributed ) {
        Color topLabelcolor = ReviewWorkspaceProperties.DEFAULT_FONT_COLOR;
        if (isSelected) {
            if (notBeingShown)
                topLabelcolor = ReviewWorkspaceProperties.STUDENT_SELECTED_HIDDEN_CONTRIBUTION_COLOR;
            else if (notBeingContributed)
                topLabelcolor = ReviewWorkspaceProperties.STUDENT_SELECTED_NO_CONTRIBUTION_COLOR;
            else
                topLabelcolor = ReviewWorkspaceProperties.STUDENT_SELECTED_CONTRIBUTION_COLOR;
        } else if (notBeingShown) {
        	topLabelcolor = ReviewWorkspaceProperties.STUDENT_HIDDEN_CONTRIBUTION_COLOR;
        } else if (notBeingContributed) {
            topLabelcolor = ReviewWorkspaceProperties.STUDENT_NO_CONTRIBUTION_COLOR;
        }
        return topLabelcolor;
	}
	
	public Dimension getRenderedDimension(IContribution contribution) {
		return getRenderedDimension(contribution, mColumnWidth);
	}
	
	/**
	 * Returns a (0,0) size when there is nothing to draw or no renderer, so callers can always
	 * read its width.
	 */
	private Dimension getRenderedDimension(IContribution contribution, int width)  {
		IMathRenderer mathRenderer = model.getMathRenderer();
		Dimension size = null;
		String text = getTextToShow(contribution);
		if (text == null) {
			size = null;
		}
		else if (mathRenderer != null && text.length() != 0) {
			size = mathRenderer.getRenderSize(text, true, 20, width);
		} 
		else {
			// Nothing to render, so the size is empty.
			size = new Dimension(0, 0);
		}
		return size;
	}
	
	private String getTextToShow(IContribution contribution) {
		
		if (contribution == null)
			return "";

		if(model instanceof EmptyActivityModel)
			return "";
				
		ADocumentApplication app = ReviewWSAPI.getApplication();
		String msg = "";
		String raw_resp = contribution.getValue();
		IContributionId contribution_id = contribution.getId();

		// In response mode, hidden or blank responses show nothing. Otherwise only a status
		// message is shown: working, responded or no response.
		if (ReviewWSAPI.isShowingStudentResponses()) {
			if (contribution_id != null && hiddenContributions.contains(contribution_id)) {
				// this response has been intentionally hidden
				msg = "";
			} 
			else if (raw_resp != null && !raw_resp.equals("")) {
				// this student has a response we can show!
				raw_resp = raw_resp.trim();
				msg = getNspireRichTextFromContribution(raw_resp);
			} else
				msg = "";
		} 
		else {
			// Now see if they have 'not responded'
			// or they 'have responded'
			IParticipant participant = contribution.getParticipant();

			// The working status counts only for participants in the students-that-responded set;
			// other working participants fall through to the next checks.
			if (contribution.getWorkingStatus()
					&& model.getStudentsThatRespondedSet().contains(participant))
				msg = app.getResourceManager().lookupMessage(
						"app.panel.review.studentPanel.working");

			else if (model.getStudentsAndTeacherThatRespondedSet().contains(
							participant))
				msg = app.getResourceManager().lookupMessage(
						"app.panel.review.studentPanel.responded");
			else
				msg = app.getResourceManager().lookupMessage(
						"app.panel.review.studentPanel.noresponse");
		}

		return msg;
	}

	public ImageIcon getToolTipImageIcon(IContribution contribution) {
		
		ImageIcon icon = null;

		String msg = getToolTipTextToShow(contribution);

		if (msg != null && msg.length()!=0) {
			// Tooltips are first measured at the renderer's chosen width and wrapped at 500 only
			// when wider than that.
			if(getRenderedDimension(contribution, CHOOSE_BEST_TOOLTIP_WIDTH).getWidth() > MAX_TOOLTIP_WIDTH) {
				icon = getIconImage(msg, MAX_TOOLTIP_WIDTH, false);
			}
			else
				icon = getIconImage(msg, CHOOSE_BEST_TOOLTIP_WIDTH, false);
			
		}
		return icon;
	}

	private String getToolTipTextToShow(IContribution contribution) {

		if (contribution == null)
			return "";
		
		String msg = "";
		String raw_resp = contribution.getValue();
		IContributionId contribution_id = contribution.getId();

		if (ReviewWSAPI.isShowingStudentResponses()) {
			if (contribution_id !=null && hiddenContributions.contains(contribution_id))
				// this response has been intentionally hidden
				msg = "";

			else if (raw_resp != null && !raw_resp.equals("")) {
				// this student has a response we can show!
				raw_resp = raw_resp.trim();
				// A trailing space is added to the tooltip text; outside response mode the tooltip
				// is always empty.
				msg = getNspireRichTextFromContribution(raw_resp) + " ";
			} else
				msg = "";
		} 

		return msg;
	}

	public void setDisplayFont(Font f) {
		setFont(f);
	}

	public void setMathImageWidth(int w) {
		mColumnWidth = w;
	}

	/**
	 * Call the appropriate plug-in Type Converter for the contribution data
	 * 
	 * @param sOriginalValue
	 * @return
	 */
	public String getNspireRichTextFromContribution(String sOriginalValue) {
		IActivityTypeConverter converter = NspireJDK
				.getActivityTypeConverterForContribution(sOriginalValue);
		if (converter != null) {
			try {
				// Falls back to the raw text when no converter matches or the converter rejects
				// the value.
				return converter.contributionToNspireRichText(model, sOriginalValue);
			} catch (IActivityTypeConverter.InvalidContributionException ice) {
				return sOriginalValue;
			}
		} else
			return sOriginalValue;
	}

}
