/*
 * Callbacks MyTabbedPaneUI makes before and after removing a tab; removingTab may block removal by
 * throwing TabRemovalVetoException.
 */
package dbtree.gui;

import java.awt.Component;

import javax.swing.JTabbedPane;

public interface MyTabbedPaneUIListener
  {
    /**
     * @throws TabRemovalVetoException
     *           if a listener says no.
     */
    void removingTab( JTabbedPane jtp, int tab, Component tabComponent ) throws TabRemovalVetoException;

    void tabRemoved( JTabbedPane jtp, int tab, Component tabComponent );


  }
