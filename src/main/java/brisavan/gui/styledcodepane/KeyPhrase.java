package brisavan.gui.styledcodepane;

/**
 * A keyword or phrase of keywords, matched as a whole word.
 */
public class KeyPhrase implements StyledCodeModelEntity {

	String keyPhrase;
	boolean caseSensitive;

	public KeyPhrase(String keyPhrase) {
		// Matches ignoring case unless the other constructor says otherwise.
		this(keyPhrase, false);
	}

	/**
	 * An empty phrase throws IllegalArgumentException; a null phrase throws NullPointerException
	 * at the length check.
	 */
	public KeyPhrase(String keyPhrase, boolean caseSensitive) {
		// the formatters would search an empty phrase forever
		if (keyPhrase.length() == 0) {
			throw new IllegalArgumentException("A key phrase may not be empty.");
		}
		this.keyPhrase = keyPhrase;
		this.caseSensitive = caseSensitive;
	}

	public String getKeyPhrase() {
		return keyPhrase;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyPhrase)) {
			return false;
		}
		KeyPhrase k = (KeyPhrase) o;
		// Phrases differing only in case are unequal even when neither is case sensitive.
		return k.caseSensitive == caseSensitive && k.keyPhrase.equals(keyPhrase);
	}

	public int hashCode() {
		// Adding 1 for case sensitivity keeps hashCode consistent with equals, which compares both
		// fields.
		return keyPhrase.hashCode() + (caseSensitive ? 1 : 0);
	}

}
