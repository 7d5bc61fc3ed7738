package com.ti.et.classws.gui.classrecord;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

import javax.swing.JMenu;

/**
 * This class enables selectively displaying mnemonics based upon the platform.
 * 
 */
public class JTIMenu extends JMenu
{
   private static final long serialVersionUID = 1L;

   /**
    * No mnemonic value
    */
   public static final int NO_MNEMONIC_VALUE = 0;

   /**
    * Default constructor
    */
   public JTIMenu()
   {
      super();
   }

   /**
    * Constructor. See {@link JMenu#JMenu(String)}.
    * 
    * @param label the menu's text
    */
   public JTIMenu(String label)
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
      // Mnemonics are turned off on Mac by passing NO_MNEMONIC_VALUE in place of the requested
      // key.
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
         // The space character stands in for no mnemonic on Mac, as the int overload uses
         // NO_MNEMONIC_VALUE.
         theMnemonic = ' ';
      }

      super.setMnemonic(theMnemonic);
   }
}
