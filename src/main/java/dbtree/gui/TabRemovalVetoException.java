/*
 * Checked exception a listener throws from removingTab to keep a tab.
 */
package dbtree.gui;

public class TabRemovalVetoException extends Exception
  {
    public TabRemovalVetoException()
      {
        super();
      }
    public TabRemovalVetoException( String message )
      {
        super( message );
      }
  }
