/*
 * Modal dialog that collects a saved connection configuration, a user name and a password, and
 * tries to open a database connection with them. setDBTreeConfiguration builds the combo box and
 * the whole layout, prefilling user and password from the chosen configuration, and
 * actionPerformed routes button, Enter and combo events. Okay hands processOkayClick to
 * ThreadUtils; processOkayClick connects through DBTreeConnectionFactory behind a progress dialog
 * and hides this dialog only on success. Cancel, Escape or closing the window set choseCancel and
 * hide it. After show returns, callers read choseCancel, getSelectedConnection and
 * getSelectedDBTreeConnectionConfiguration.
 */
package dbtree.gui;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;
import dbtree.util.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class NewConnectionDialog extends JDialog implements ActionListener
  {
    JTextField                        txtUser              = new JTextField( 20 );
    JPasswordField                    txtPassword          = new JPasswordField( 20 );
    /**
     * Replaced by each setDBTreeConfiguration call; null only until the constructor's first call.
     */
    JComboBox                         cmbConnection        = null;
    JButton                           btnOkay              = new JButton( "Okay" );
    JButton                           btnCancel            = new JButton( "Cancel" );
    /**
     * Results of Okay, reset to null by show; connection is assigned only when the factory returns
     * without throwing.
     */
    DBTreeConnectionConfiguration     dbTreeConnection     = null;
    DBTreeConnection                  connection           = null;
    boolean                           choseCancel          = false;

    public NewConnectionDialog( DBTreeFrame frame )
      {
        super( frame, "New Connection", true );

        txtPassword.addActionListener( this );
        txtUser.addActionListener( this );
        btnOkay.addActionListener( this );
        btnCancel.addActionListener( this );
        addWindowListener( new WindowAdapter() {
          public void windowClosing( WindowEvent e )
            {
              processCancelClick();
            }
        } );

        setDBTreeConfiguration( frame.getDBTreeConfiguration() );
      }

    public void focusPasswordBox()
      {
        txtPassword.requestFocus();
      }

    public void setDBTreeConfiguration( DBTreeConfiguration configuration )
      {
        // SAVE SELECTED CONNECTION SO WE CAN SEE IF IT PREVIOUSLY WAS SET...
        long id = -1;
        // The id of the current selection is kept so the rebuilt combo box can reselect the
        // configuration with the same id; -1 stands for no earlier selection.
        if ( cmbConnection != null )
          {
            DBTreeConnectionConfiguration conf = (DBTreeConnectionConfiguration)cmbConnection.getSelectedItem();

            if ( conf != null )
              {
                id = conf.getConnectionId();
              }
          }

        int count = configuration.getDBTreeConnectionCount();
        Object[] options = new Object[count];

        // index starts at 0, so the first configuration is chosen when none matches, and with
        // duplicate ids the last match wins; an earlier id of 7 found at position 2 makes index 2.
        int index = 0;
        DBTreeConnectionConfiguration conf;
        for ( int i = 0; i < count; i++ )
          {
            conf = configuration.getDBTreeConnection( i );

            options[i] = conf;

            if ( conf.getConnectionId() == id )
              {
                index = i;
              }
          }

        cmbConnection = new JComboBox( options );
        // An empty configuration list leaves nothing selected (-1), so prepopulate sees null and
        // leaves the fields as they are.
        cmbConnection.setSelectedIndex( count == 0 ? -1 : index );
        // Added after setSelectedIndex, so the initial selection fires no event here; prepopulate
        // is called directly below instead.
        cmbConnection.addActionListener( this );

        // ----------------BEGIN INTERFACE LAYOUT ----------------
        JPanel p = new JPanel( new BorderLayout() );


        /*----------CENTER-----------*/
        GridBagLayout gbl = new GridBagLayout();
        JPanel pnlCenter = new JPanel( gbl );

        // Labels sit in a fixed column (gridx 10) and each field ends its row with REMAINDER,
        // giving one label and field per row; only fields take extra width.
        GridBagConstraints left = new GridBagConstraints();
        left.gridx = 10;
        left.anchor = GridBagConstraints.EAST;
        left.insets = new Insets( 2, 5, 2, 2 );

        GridBagConstraints right = new GridBagConstraints();
        right.gridwidth = GridBagConstraints.REMAINDER;
        right.weightx = 1.0;
        right.fill = GridBagConstraints.HORIZONTAL;
        right.insets = new Insets( 0, 0, 0, 5 );

        pnlCenter.add( newLabel( "Connection" ), left );
        pnlCenter.add( cmbConnection, right );

        pnlCenter.add( newLabel( "User" ), left );
        pnlCenter.add( txtUser, right );

        pnlCenter.add( newLabel( "Password" ), left );
        pnlCenter.add( txtPassword, right );

        p.add( pnlCenter, BorderLayout.NORTH );

        /*----------SOUTH-----------*/
        JPanel pnlSouth = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        pnlSouth.add( btnOkay );
        pnlSouth.add( btnCancel );

        p.add( pnlSouth, BorderLayout.SOUTH );
        setContentPane( p );

        // ---------------END INTERFACE LAYOUT ----------------

        prepopulateForSelectedDBTreeConnection();

        // Created after the layout so its recursive registration reaches every component now in
        // the content pane.
        new EscapeHandler( this );

        txtUser.requestFocus();
      }

    private static JLabel newLabel( String text )
      {
        JLabel l = new JLabel( text );
        l.setForeground( Color.black );
        return l;
      }

    public void actionPerformed( ActionEvent e )
      {
        Object o = e.getSource();
        // Enter in the password field counts as Okay; the connect work is passed to
        // ThreadUtils.startThread instead of running inside this listener.
        if ( ( o == btnOkay ) || ( o == txtPassword ) )
          {
            ThreadUtils.startThread( true, new Runnable() {
              public void run()
                {
                  processOkayClick();
                }
            } );
          }
        else if ( o == btnCancel )
          {
            processCancelClick();
          }
        else if ( o == cmbConnection )
          {
            prepopulateForSelectedDBTreeConnection();
          }
        else if ( o == txtUser )
          {
            // Enter in the user field moves on to the password field instead of submitting.
            txtPassword.requestFocus();
          }
      }

    private void prepopulateForSelectedDBTreeConnection()
      {
        DBTreeConnectionConfiguration selectedDBTreeConnection = (DBTreeConnectionConfiguration)cmbConnection.getSelectedItem();
        // Fields change only for a selected configuration that has a name, and a null password
        // clears the password field.
        if ( selectedDBTreeConnection != null && selectedDBTreeConnection.getName() != null )
          {
            txtUser.setText( selectedDBTreeConnection.getUser() );
            if ( selectedDBTreeConnection.getPassword() != null )
              {
                txtPassword.setText( selectedDBTreeConnection.getPassword() );
              }
            else
              {
                txtPassword.setText( "" );
              }
          }
      }

    /**
     * Escape in any component cancels the dialog: listen registers on each container and recurses
     * into its children, and leaves that aren't containers get the listener directly.
     */
    private class EscapeHandler extends KeyAdapter
      {
        public EscapeHandler( Container c )
          {
            listen( c );
          }

        private void listen( Container p )
          {
            p.addKeyListener( this );

            int count = p.getComponentCount();

            Component c;
            for ( int i = 0; i < count; i++ )
              {
                c = p.getComponent( i );

                if ( c instanceof Container )
                  {
                    listen( (Container)c );
                  }
                else
                  {
                    c.addKeyListener( this );
                  }
              }
          }

        public void keyPressed( KeyEvent e )
          {
            if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
              {
                processCancelClick();
              }
          }
      }


    private void processCancelClick()
      {
        // hide releases the modal show call, so the caller then sees choseCancel as true.
        choseCancel = true;
        hide();
      }

    private void processOkayClick()
      {
        DBTreeConnectionConfiguration selectedDBTreeConnection = (DBTreeConnectionConfiguration)cmbConnection.getSelectedItem();
        // Stored before connecting, so it is returned even after a failed attempt.
        dbTreeConnection = selectedDBTreeConnection;

        ConnectionProgressDialog progress = new ConnectionProgressDialog( this );
        progress.showInNewThread();

        try
          {
            progress.establishingConnection();
            connection = DBTreeConnectionFactory.getDBTreeConnection( dbTreeConnection, txtUser.getText(), txtPassword.getText() );

            progress.allDone();
            progress.hide();

            // Hidden only on success; after a failure the dialog stays open for another try once
            // the error dialog is shown.
            hide();
          }
        catch ( Exception e )
          {
            progress.hide();

            e.printStackTrace();

            ExceptionDialog ed = ExceptionDialog.getExceptionDialogFor( this );
            ed.setMessage( "The following error occured while logging in." );
            ed.setException( e );
            ed.show();
          }

        // Reached after success and failure alike.
        choseCancel = false;
      }

    public void show()
      {
        // Clears the previous use's results, so a cancelled session reports null for both.
        connection = null;
        dbTreeConnection = null;
        pack();
        super.show();
        cmbConnection.requestFocus( true );
      }

    public void setSelectedDBTreeConnectionConfiguration( DBTreeConnectionConfiguration config )
      {
        cmbConnection.setSelectedItem( config );
      }

    public void setUser( String user )
      {
        txtUser.setText( user );
      }

    public boolean choseCancel()
      {
        return choseCancel;
      }

    public DBTreeConnectionConfiguration getSelectedDBTreeConnectionConfiguration()
      {
        // The configuration used by the last Okay, not the current combo selection.
        return dbTreeConnection;
      }

    public String getUser()
      {
        return txtUser.getText();
      }

    public DBTreeConnection getSelectedConnection()
      {
        return connection;
      }
  }
