package com.ti.et.classws.gui.utilities.wizard;

import java.awt.Component;

/**
 * A page of the {@link AddClassesWizard}: the component it shows and the pages the Next and Back
 * buttons lead to. A page is known by the identifier it is registered under; the page after the
 * last is the {@link FinishIdentifier}, and a page with nothing before or after it answers null.
 */
public class AddClassesWizardPanelDescriptor {

    /** The "page" after the last page: Next there finishes the wizard. */
    public static final FinishIdentifier FINISH = new FinishIdentifier();

    /**
     * Fixed when the page is made; the same component shows each time the page is shown.
     */
    private final Component panelComponent;
    private Object panelIdentifier;

    /**
     * @param panelComponent the component the page shows
     */
    protected AddClassesWizardPanelDescriptor(Component panelComponent) {
        this.panelComponent = panelComponent;
    }

    public final Component getPanelComponent() {
        return panelComponent;
    }

    /** @return the identifier the page is registered under */
    public final Object getPanelDescriptorIdentifier() {
        return panelIdentifier;
    }

    /**
     * Package-private so only code in this package assigns the identifier; until then
     * getPanelDescriptorIdentifier answers null.
     */
    final void setPanelDescriptorIdentifier(Object panelIdentifier) {
        this.panelIdentifier = panelIdentifier;
    }

    /**
     * @return the identifier of the page Next leads to, {@link #FINISH} on the last page, or null
     *         when Next leads nowhere
     */
    public Object getNextPanelDescriptor() {
        // Subclasses override this; by default Next leads nowhere.
        return null;
    }

    /** @return the identifier of the page Back leads to, or null when there is none */
    public Object getBackPanelDescriptor() {
        return null;
    }

    /**
     * Marks the end of the wizard: a page whose next page is this is the last one.
     */
    public static final class FinishIdentifier {

        /**
         * The private constructor keeps FINISH the only instance, so comparing with == against
         * FINISH is enough.
         */
        private FinishIdentifier() {
        }

        @Override
        public String toString() {
            // Printed identifiers read as FINISH.
            return "FINISH";
        }
    }
}
