/*
 * Builds this network mode's preference data panel: the available seat count, the local addresses
 * paired with the proxy server's port, and a randomize-screens option. createDataPanel stacks
 * three sections in a single-column form, with seats at row 1, the titled address panel at row 3
 * and options at row 5. The seat count comes from the native wrapper, the addresses from
 * ShinyCommproxyUtils, and the port from the proxy server owned by the current NNCNetwork.
 */
package com.ti.et.classws.gui.dialogs.nc;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.education.nav.shinycommproxy.ShinyCommproxyServer;
import com.ti.education.nav.shinycommproxy.ShinyCommproxyUtils;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.et.classws.gui.dialogs.PreferenceDialog;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.network.NNCNetwork;
import com.ti.et.phoenix.network.Network;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.net.InetAddress;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NNCPreferenceDialog extends PreferenceDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param parent
	 */
	public NNCPreferenceDialog(JFrame parent, Roster roster) {
		super(parent, roster);
	}

	@Override
	protected void commitTeacherAccountInfo() throws InvalidInformationException, DuplicateUserNameException,
			IllegalUsernameModificationException {

	}

	@Override
	protected void addListeners() {

	}

	/**
	 * Creates the data panel for the dialog.
	 * 
	 * @return the data panel
	 */
	@Override
	protected JPanel createDataPanel() {

		final JPanel panel = new JPanel(new BorderLayout(10, 10));

		final IResourceManagement rm = getResourceManagement();

		// The outer titled panel ends up holding only the address list, and is itself placed into
		// row 3 of the form at the end.
		panel.setBorder(BorderFactory.createTitledBorder(rm.lookupMessage("pref.groups.networkInfo")));

		int numSeats = 0;
		JPanel networkPanel = new JPanel();
		networkPanel.setLayout(new BoxLayout(networkPanel, BoxLayout.Y_AXIS));
		networkPanel.setBorder(BorderFactory.createTitledBorder(rm.lookupMessage("pref.fields.availableseats.text")));

		JLabel label;

		String availSeats = rm.lookupMessage("pref.fields.availableseats.desc");

		label = new JLabel(getHtmlFormatString(availSeats));

		// The seat count is shown as plain text beneath its description label.
		numSeats = ApplWrapper.getNavSeats();

		JLabel numSeatLabel = new JLabel("" + numSeats);

		networkPanel.add(label);
		networkPanel.add(numSeatLabel);

		JPanel ipPanel = new JPanel();
		ipPanel.setLayout(new BoxLayout(ipPanel, BoxLayout.Y_AXIS));

		ipPanel.setBorder(BorderFactory.createTitledBorder(rm.lookupMessage("pref.fields.ipAddresses.text")));
		panel.add(ipPanel);

		CellConstraints cc = new CellConstraints();
		// Rows 1, 3 and 5 hold content; the 4dlu rows between them are spacing.
		FormLayout formLayout = new FormLayout("p", "p, 4dlu, p, 4dlu, p, 4dlu");
		JPanel dataPanel = new JPanel(formLayout);
		// The checkbox goes in column 1 and its label in column 3; the trailing 5px column pads
		// the right edge.
		FormLayout settingLayout = new FormLayout("right:pref, 4dlu, left:pref:grow, 5px", "p, 4dlu, p");
		JPanel settingPanel = new JPanel(settingLayout);
		settingPanel.setBorder(BorderFactory.createTitledBorder(rm.lookupMessage("pref.groups.options")));
		JCheckBox checkBox = createRandomizeScreensCheckBox();
		setRandomizeScreensCheckBox(checkBox);
		JLabel checkLabel = createRandomizeScreensLabel();
		checkLabel.setLabelFor(checkBox);
		setRandomizeScreensCheckBox(checkBox);
		settingPanel.add(checkBox, cc.xy(1, 1));
		settingPanel.add(checkLabel, cc.xy(3, 1));
		dataPanel.add(settingPanel, cc.xy(1, 5));
		// The cast throws ClassCastException if the current Network is not an NNCNetwork.
		ShinyCommproxyServer shinyCommProxyService = ((NNCNetwork) Network.getInstance()).getNNCShinyNetworkComponent()
				.getShinyCommproxyServer();

		List<InetAddress> validIps = ShinyCommproxyUtils.getAvailableInetAddress();

		int port = shinyCommProxyService.getPort();

		String ipString = rm.lookupMessage("pref.fields.ipAddresses.desc");

		JLabel ipDescLabel = new JLabel(getHtmlFormatString(ipString));

		ipPanel.add(ipDescLabel);

		ipPanel.add(Box.createVerticalStrut(10));

		// Adds one bullet label per available address, each followed by a vertical gap, so an
		// empty list leaves only the description.
		for (InetAddress address : validIps) {

			String portSuffix = ":" + port;

			String cname = address.getCanonicalHostName();
			String ip = address.getHostAddress();
			// Each entry reads canonical name plus ":port"; the numeric form is appended in
			// parentheses only when it differs.
			String ipLabelText = "\u2022 " + address.getCanonicalHostName() + portSuffix;

			// When reverse lookup finds no name, getCanonicalHostName returns the numeric address
			// itself, so the parenthetical would only repeat it and is skipped.
			if (!ip.equalsIgnoreCase(cname)) {
				ipLabelText += " (" + ip + portSuffix + ")";

			}

			JLabel ipAddressLabel = new JLabel(getHtmlFormatString(ipLabelText));

			ipPanel.add(ipAddressLabel);

			ipPanel.add(Box.createVerticalStrut(10));

		}

		// Sections are placed last, once their contents are built; each uses an explicit cell, so
		// the order of these add calls does not change the layout.
		dataPanel.add(networkPanel, cc.xy(1, 1));
		dataPanel.add(panel, cc.xy(1, 3));
		return dataPanel;
	}

}
