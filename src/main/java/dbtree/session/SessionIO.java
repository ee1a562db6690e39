package dbtree.session;

/**
 * Declares no members of its own.
 */
public class SessionIO  {
	
} // End SessionIO
