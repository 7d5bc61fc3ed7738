package com.ti.et.classws.gui.classrecord;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * This class enables selectively displaying mnemonics based upon the platform.
 * 
 */
public class JTIMenuItem extends JMenuItem
{
   private static final long serialVersionUID = 1L;

   /**
    * No mnemonic value
    */
   public static final int NO_MNEMONIC_VALUE = 0;

   /**
    * Constructor. See {@link JMenuItem#JMenuItem(Action)}.
    * 
    * @param anAction the Action for the menu item to use to set the Menu Item properties
    */
   public JTIMenuItem(Action anAction)
   {
      super(anAction);
   }

   /**
    * Constructor. See {@link JMenuItem#JMenuItem(String)}.
    * 
    * @param label the menu item's label
    */
   public JTIMenuItem(String label)
   {
      super(label);
   }

   /**
    * On Mac OS X the mnemonic is replaced by NO_MNEMONIC_VALUE before calling the super's method.
    * See {@link javax.swing.AbstractButton#setMnemonic(int)}.
    */
   @Override
   public void setMnemonic(int mnemonic)
   {
      int theMnemonic = mnemonic;
      // Passing NO_MNEMONIC_VALUE on Mac means the item shows no underlined mnemonic there.
      if (NavPlatformManagement.isMac())
      {
         theMnemonic = NO_MNEMONIC_VALUE;
      }

      super.setMnemonic(theMnemonic);
   }

   /**
    * On Mac OS X the mnemonic is replaced by a space before calling the super's method.
    * See {@link javax.swing.AbstractButton#setMnemonic(char)}.
    */
   @Override
   public void setMnemonic(char mnemonic)
   {
      char theMnemonic = mnemonic;
      if (NavPlatformManagement.isMac())
      {
         // On Mac the char is replaced by a space, so no letter in the label gets a mnemonic.
         theMnemonic = ' ';
      }

      super.setMnemonic(theMnemonic);
   }
}
