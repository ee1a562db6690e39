package dbtree.termination;

/**
 * Provides the shared instance of TerminationManager.
 */
public class TerminationManagerFactory  {
	
	/**
	 * Created once at class load; every caller shares this instance.
	 */
	private static TerminationManager instance = new TerminationManagerImpl();
	
	public static TerminationManager getInstance() {
		return instance;
	} // End getInstance

} // End TerminationManagerFactory
