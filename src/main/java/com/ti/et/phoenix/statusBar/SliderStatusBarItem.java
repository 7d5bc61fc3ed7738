package com.ti.et.phoenix.statusBar;

import com.jidesoft.status.StatusBarItem;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * A status bar item with a labelled slider of percents; a subclass hears the value the user
 * settles on.
 */
abstract class SliderStatusBarItem extends StatusBarItem {

    private static final long serialVersionUID = 1L;

    private final JLabel label;
    private final JLabel percent = new JLabel();
    private final JSlider slider;

    /**
     * @param name the item's component name
     * @param labelKey the key of the label in the host's strings
     */
    SliderStatusBarItem(String name, String labelKey, int min, int max, double value) {
        super(name);
        label = new JLabel(MessageUtils.lookupMessage(labelKey));
        // The value is clamped and then rounded. With limits 50..200, 250.6 starts at 200 and 99.5
        // starts at 100. The slider rejects a min above its max.
        slider = new JSlider(min, max, (int) Math.round(Math.max(min, Math.min(max, value))));
        slider.setName(name + "Slider");
        // Not focusable, so a click does not take the keyboard focus away.
        slider.setFocusable(false);
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        percent.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        // Set before the listener exists, so the percent is right from the start.
        showPercent();
        add(label, BorderLayout.WEST);
        add(slider, BorderLayout.CENTER);
        add(percent, BorderLayout.EAST);
        slider.addChangeListener(e -> {
            showPercent();
            // During a drag only the percent changes; valueChosen runs once on release. A value
            // set in code, not adjusting, also reaches it.
            if (!slider.getValueIsAdjusting()) {
                valueChosen(slider.getValue());
            }
        });
    }

    /** Called when the user settles on a value, in percent. */
    protected abstract void valueChosen(int value);

    /**
     * The label, slider and percent are enabled one by one so the whole item greys out together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        slider.setEnabled(enabled);
        percent.setEnabled(enabled);
    }

    private void showPercent() {
        percent.setText(slider.getValue() + "%");
    }
}
