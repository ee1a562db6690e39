package brisavan.gui.styledcodepane;

/**
 * A section of text running from a beginning delimiter to an ending delimiter,
 * such as a quoted string or a comment.
 */
public class BoundedTextSection implements StyledCodeModelEntity {

	String beginingDelimiter;
	String endingDelimiter;

	public BoundedTextSection(String beginingDelimiter, String endingDelimiter) {
		this.beginingDelimiter = beginingDelimiter;
		this.endingDelimiter = endingDelimiter;
	}

	public String getBoundryBeginingDelimiter() {
		return beginingDelimiter;
	}

	public String getBoundryEndingDelimiter() {
		return endingDelimiter;
	}

	/**
	 * Equal when both delimiters match; hashCode combines the same two strings, so equal sections
	 * always hash alike.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof BoundedTextSection)) {
			return false;
		}
		BoundedTextSection s = (BoundedTextSection) o;
		// Both delimiters must be non-null for equals and hashCode to work.
		return s.beginingDelimiter.equals(beginingDelimiter) && s.endingDelimiter.equals(endingDelimiter);
	}

	public int hashCode() {
		return beginingDelimiter.hashCode() * 31 + endingDelimiter.hashCode();
	}

}
