package dbtree.termination;

/**
 * Termination Manager gives vetoers a chance to veto their shut down.
 */
public interface TerminationManager {
	
	public void addTerminationListener(TerminationListener l);
	public void removeTerminationListener(TerminationListener l);

	/**
	 * Returns the veto that cancels shutdown. The implementation exits the JVM when no listener
	 * vetoes.
	 */
	public TerminationVeto terminate();
	
	public interface TerminationVeto {
		public String getVetoReason();
	} // End TerminationVeto

	public interface TerminationEvent {
		public TerminationManagerImpl getTerminationManager();
	} // End TerminationEvent
	
	public interface TerminationListener {
		/**
		 * Returning null accepts shutdown; any other value vetoes it.
		 */
		public TerminationVeto terminationAcceptable(TerminationEvent e);
		public void terminate(TerminationEvent e);
	} // End TerminationListener

} // End TerminationManager
