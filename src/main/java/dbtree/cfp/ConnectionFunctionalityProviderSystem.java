package dbtree.cfp;

import dbtree.cfp.defaultcfp.DefaultConnectionFunctionalityProvider;
import dbtree.cfp.firebird.FirebirdConnectionFunctionalityProvider;
import dbtree.cfp.mysql.MySQLConnectionFunctionalityProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a place to retrieve the ConnectionFunctionalityProvider for
 * a certain connection.
 */
public class ConnectionFunctionalityProviderSystem {
	/**
	 * Order matters because the first provider whose supportsConnection returns true wins.
	 * Specific providers must come before the default, which accepts every connection.
	 */
	static List allConnectionFunctionalityProviders = new ArrayList();
	
	static { // set up the list of all possibilities.
		allConnectionFunctionalityProviders.add(new MySQLConnectionFunctionalityProvider());
		allConnectionFunctionalityProviders.add(new FirebirdConnectionFunctionalityProvider());
		allConnectionFunctionalityProviders.add(new DefaultConnectionFunctionalityProvider());
	}

	/**
	 * Gets the appropriate ConnectionFunctionalityProvider for the 
	 * connection.
	 */
	public static ConnectionFunctionalityProvider getAppropriateConnectionFunctionalityProviderFor(Connection connection) throws SQLException {
		int size = allConnectionFunctionalityProviders.size();
		for (int i = 0; i < size; i++) {
			ConnectionFunctionalityProvider current = (ConnectionFunctionalityProvider)allConnectionFunctionalityProviders.get(i);
			if (current.supportsConnection(connection)) {
				return current;
			}
		}
		// Reached only if no provider accepts the connection. The default provider at the end of
		// the list always accepts.
		return null;
	}
}
