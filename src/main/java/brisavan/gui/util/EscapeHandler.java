/*
 * Closes a window or dialog when Escape is pressed inside it. The constructor walks the component
 * tree once and registers this handler as key listener on each descendant. keyPressed then hides
 * whichever of the two targets was set.
 */
package brisavan.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class EscapeHandler extends KeyAdapter {

    private Window window = null;
    private Dialog dialog = null;

    public EscapeHandler( Window window ) {
        this.window = window;
        addListener( this.window );
    }

    public EscapeHandler( Dialog dialog ) {
        this.dialog = dialog;
        addListener( this.dialog );
    }

    private void addListener( Container container ) {
        int count = container.getComponentCount();
        for ( int i = 0; i < count; i++ ) {
            Component component = container.getComponent( i );
            // Recurses before registering so nested children are covered too; the container passed
            // in is never registered itself, only what it holds.
            if ( component instanceof Container ) addListener( (Container)component );
            component.addKeyListener( this );
        }
    }

    public void keyPressed( KeyEvent e ) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (window != null) window.hide();
            else if (dialog != null) dialog.hide();
        }
    }
}
