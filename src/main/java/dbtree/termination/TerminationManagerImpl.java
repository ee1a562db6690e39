package dbtree.termination;

import dbtree.exception.ExceptionHandlerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Termination Manager gives vetoers a chance to veto their shut down.
 */
class TerminationManagerImpl implements TerminationManager{
	
	/**
	 * Duplicates are allowed, so a listener added twice is asked and terminated twice, and remove
	 * drops only one entry.
	 */
	private List listeners = new ArrayList();

	public TerminationManagerImpl() {

	} // End TerminationManagerImpl
	
	public void addTerminationListener(TerminationListener l) {
		listeners.add(l);
	} // End addTerminationListener

	public void removeTerminationListener(TerminationListener l) {
		listeners.remove(l);
	} // End removeTerminationListener

	/**
	 * Every listener is asked before any is told to terminate, so a veto leaves all of them
	 * running.
	 */
	public TerminationVeto terminate() {
		TerminationEvent e = new TerminationEventImpl(this);
		
		// The first listener that vetoes stops the termination.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			TerminationListener l = (TerminationListener) i.next();
			TerminationVeto v = l.terminationAcceptable(e);
			if (v != null) return v;
		} // End for
			
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			// A listener that throws is reported, and the remaining listeners still get terminate.
			try {
				TerminationListener l = (TerminationListener) i.next();
				l.terminate(e);
			} catch (Exception ex) {
				ExceptionHandlerFactory.getInstance().handleException(ex);
			}
		} // End for
		
		// Runs even if some listeners threw. The return below is normally not reached.
		System.exit(0);
		
		return null;
	} // End terminate
	
	
	class TerminationVetoImpl implements TerminationVeto {
		private String vetoReason = null;
		
		public TerminationVetoImpl(String vetoReason) {
			this.vetoReason = vetoReason; 
		} // End TerminationVetoImpl
		
		public String getVetoReason() { return vetoReason; }
		
	} // End TerminationVetoImpl
	
	class TerminationEventImpl implements TerminationEvent {
		private TerminationManagerImpl terminationManager;
		
		TerminationEventImpl(TerminationManagerImpl terminationManager) {
			this.terminationManager = terminationManager;
		} // End TerminationEventImpl
		
		public TerminationManagerImpl getTerminationManager() { return terminationManager; } 
	} // End TerminationEventImpl

} // End TerminationManagerImpl
