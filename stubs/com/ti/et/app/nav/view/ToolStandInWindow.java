/*
 * Stand-in for the programs outside this code that the Tools menus start (the Transfer Tool and
 * the Network Manager): a plain window that names the tool.
 */
package com.ti.et.app.nav.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The window that stands in for a classroom tool that is a program of its own (the Transfer Tool,
 * the Network Manager): it says which tool it stands for and that the tool is not part of this
 * program.
 */
public class ToolStandInWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * @param title   the tool's name
     * @param message what the window tells about the tool
     * @param name    the window's component name
     */
    public ToolStandInWindow(String title, String message, String name) {
        super(title);
        setName(name);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        JLabel label = new JLabel("<html>" + message + "</html>", SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        getContentPane().add(label, BorderLayout.CENTER);
        setSize(420, 200);
    }
}
