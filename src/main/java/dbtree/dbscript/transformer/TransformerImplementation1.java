package dbtree.dbscript.transformer;

import dbtree.dbscript.compiler.CompilationException;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Turns a DBScript into the Java statements of the body of
 * {@link dbtree.dbscript.DBScript#runScript}, where <code>connection</code>,
 * <code>out</code> and <code>context</code> are in scope.
 * <ul>
 * <li>a statement starting with an SQL verb is SQL up to the next <code>;</code> outside SQL quotes: it is executed;</li>
 * <li><code>cursor x = select ...;</code> declares the <code>ResultSet</code> x holding the query's rows,
 * <code>x = select ...;</code> runs a query again;</li>
 * <li><code>println expr;</code> and <code>print expr;</code> write to <code>out</code>;</li>
 * <li><code>x.name</code> on a cursor reads the column <code>name</code> of the current row as an Object;</li>
 * <li>comments, string literals and all other Java pass through.</li>
 * </ul>
 * Line breaks are kept, so the lines of the Java code are the lines of the script.
 */
public class TransformerImplementation1 implements Transformer {
	
	/**
	 * Matched ignoring case, and only at a statement start or after "=", so "show = 1" or
	 * "update(x)" stays Java.
	 */
	static final String[] SQL_VERBS = {"SELECT", "INSERT", "UPDATE", "DELETE", "CREATE", "DROP", "ALTER", "TRUNCATE",
		"GRANT", "REVOKE", "COMMIT", "ROLLBACK", "CALL", "MERGE", "REPLACE", "RENAME", "WITH", "USE", "SHOW",
		"DESCRIBE", "EXPLAIN"};
	
	/**
	 * A simple class name written into the generated calls; it must resolve where that Java is
	 * compiled.
	 */
	static final String RUNNER = "PreparedStatementRunner";
	
	/**
	 * A new Transformation per call keeps all parsing state per script, so one instance can be
	 * reused.
	 */
	public String transformCode(String script) throws CompilationException {
		return new Transformation(script).run();
	}
	
	static boolean isSQLVerb(String word) {
		for (int i = 0; i < SQL_VERBS.length; i++) {
			if (SQL_VERBS[i].equalsIgnoreCase(word)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The state of one transformation.
	 */
	static class Transformation {
		String script;
		int length;
		int pos = 0;
		StringBuffer out = new StringBuffer();
		
		// names declared with "cursor"
		Set cursors = new HashSet();
		
		// open parentheses in the current brace block, and those of the enclosing blocks
		int depth = 0;
		/**
		 * Pushed on '{' and popped on '}', so its size is the current brace level used by
		 * headerLevel and printLevel.
		 */
		Stack enclosingDepths = new Stack();
		
		// the next word begins a statement
		boolean statementStart = true;
		
		// brace level of an if/while/for whose header's ')' begins a statement, or -1
		int headerLevel = -1;
		
		// brace level of a print whose ';' still needs a ')', or -1
		int printLevel = -1;
		
		Transformation(String script) {
			this.script = script;
			this.length = script.length();
		}
		
		String run() throws CompilationException {
			// Every branch consumes at least one char, so the loop ends.
			while (pos < length) {
				char c = script.charAt(pos);
				// Line breaks are copied as they are, so the lines of the Java match the lines of
				// the script.
				if (Character.isWhitespace(c)) {
					out.append(c);
					pos++;
				} else if (script.startsWith("//", pos) || script.startsWith("/*", pos)) {
					copyComment();
				} else if (c == '"' || c == '\'') {
					copyLiteral(c);
					// A literal never begins a statement, so a word after it is not read as SQL.
					statementStart = false;
				} else if (Character.isJavaIdentifierStart(c)) {
					word();
				} else if (Character.isDigit(c)) {
					int start = pos;
					// Reads a number with its suffix or decimal point, e.g. "1.5f" or "0x1F", as
					// one token, so "f" or "x1F" is not taken for a word.
					while (pos < length && (Character.isJavaIdentifierPart(script.charAt(pos)) || script.charAt(pos) == '.')) {
						pos++;
					}
					out.append(script.substring(start, pos));
					statementStart = false;
				} else {
					punctuation(c);
				}
			}
			return out.toString();
		}
		
		void punctuation(char c) {
			statementStart = false;
			switch (c) {
				case '(':
					depth++;
					break;
				case ')':
					depth--;
					// Only the ')' that closes the header, at depth 0 on the header's own brace
					// level, lets the body start a statement. In "if (a) select ...;" the select
					// becomes SQL.
					if (depth == 0 && headerLevel == enclosingDepths.size()) {
						headerLevel = -1;
						statementStart = true;
					}
					break;
				case '{':
					enclosingDepths.push(new Integer(depth));
					depth = 0;
					statementStart = true;
					break;
				case '}':
					// A stray '}' leaves depth unchanged rather than failing.
					if (!enclosingDepths.isEmpty()) {
						depth = ((Integer) enclosingDepths.pop()).intValue();
					}
					// A new statement starts only when no parentheses are open, so the '}' of an
					// anonymous class inside call arguments starts none.
					statementStart = depth == 0;
					break;
				case ';':
					// A ';' inside parentheses, as in a for header, ends no statement.
					if (depth == 0) {
						// Closes the "out.print(" opened on this brace level before the ';' is
						// written: "println x;" gives "out.println(x);".
						if (printLevel == enclosingDepths.size()) {
							out.append(')');
							printLevel = -1;
						}
						statementStart = true;
					}
					break;
			}
			out.append(c);
			pos++;
		}
		
		void word() throws CompilationException {
			int start = pos;
			String word = identifier();
			// Only the first word of a statement can start SQL, a cursor declaration, a print or a
			// control keyword.
			if (statementStart && statement(word)) {
				return;
			}
			statementStart = false;
			// "c.name" on a cursor c becomes c.getObject("name"). It is skipped after a dot, as in
			// "o.c.name", and when a '(' follows, as in "c.next()".
			if (cursors.contains(word) && !precededByDot(start)
					&& pos + 1 < length && script.charAt(pos) == '.'
					&& Character.isJavaIdentifierStart(script.charAt(pos + 1))) {
				int dot = pos;
				pos++;
				String column = identifier();
				if (charAfterBlanks(pos) != '(') {
					out.append(word).append(".getObject(\"").append(column).append("\")");
					return;
				}
				// A method call on the cursor: rewind to the dot and write the word alone; the
				// rest is read as ordinary tokens.
				pos = dot;
			}
			out.append(word);
		}
		
		/**
		 * Handles the statement begun by the word just read; false when it is plain Java.
		 */
		boolean statement(String word) throws CompilationException {
			int wordStart = pos - word.length();
			char next = charAfterBlanks(pos);
			// A following '=', '.' or '(' means the word is a Java variable, field access or call.
			if (isSQLVerb(word) && next != '=' && next != '.' && next != '(') {
				// Rewinds so the verb itself is part of the SQL text.
				pos = wordStart;
				out.append(RUNNER).append(".execute(connection, ");
				sql();
				// sql() consumed the script's ';', so the call gets its own.
				out.append(");");
				statementStart = true;
				return true;
			}
			// Declares only when a name follows, so "cursor = x;" with a variable named cursor
			// stays Java.
			if (word.equals("cursor") && Character.isJavaIdentifierStart(next)) {
				out.append("ResultSet");
				while (pos < length && Character.isWhitespace(script.charAt(pos))) {
					out.append(script.charAt(pos++));
				}
				String name = identifier();
				// Registered even without a query, so later "name.column" reads still map to
				// getObject.
				cursors.add(name);
				if (!queryAssignment(name)) {
					// "cursor x;" declares an unassigned ResultSet; the rest is read as Java.
					out.append(name);
					statementStart = false;
				}
				return true;
			}
			// Handles "x = select ...;" for a cursor or any other name.
			if (queryAssignment(word)) {
				return true;
			}
			if ((word.equals("println") || word.equals("print")) && next != '=' && next != '.') {
				out.append("out.").append(word).append('(');
				// Only spaces and tabs are dropped, so a line break after print stays and the line
				// numbers hold.
				while (pos < length && (script.charAt(pos) == ' ' || script.charAt(pos) == '\t')) {
					pos++;
				}
				// The ')' is written at the next depth-0 ';' on this same brace level.
				printLevel = enclosingDepths.size();
				statementStart = false;
				return true;
			}
			if (word.equals("if") || word.equals("while") || word.equals("for")) {
				out.append(word);
				headerLevel = enclosingDepths.size();
				statementStart = false;
				return true;
			}
			// statementStart stays true, so the word after else or do can be SQL or a print.
			if (word.equals("else") || word.equals("do")) {
				out.append(word);
				return true;
			}
			return false;
		}
		
		/**
		 * If "= <SQL verb>" follows the name just read, writes the assignment of the query's result set.
		 */
		boolean queryAssignment(String name) throws CompilationException {
			int equals = skipBlanks(pos);
			// Rejects "==" so that a comparison is not taken for an assignment; "x =" at the end
			// of the script fails here too.
			if (equals + 1 >= length || script.charAt(equals) != '=' || script.charAt(equals + 1) == '=') {
				return false;
			}
			int verbStart = skipBlanks(equals + 1);
			int verbEnd = verbStart;
			// Stops at once on a non-identifier char, giving an empty word that no verb matches.
			while (verbEnd < length && Character.isJavaIdentifierPart(script.charAt(verbEnd))) {
				verbEnd++;
			}
			char next = charAfterBlanks(verbEnd);
			// Same test as in statement(): "x = update(y)" is a Java call, not SQL.
			if (!isSQLVerb(script.substring(verbStart, verbEnd)) || next == '=' || next == '.' || next == '(') {
				return false;
			}
			// The blanks and the '=' between the name and the verb are copied as they are.
			out.append(name).append(script.substring(pos, verbStart));
			out.append(RUNNER).append(".executeQuery(connection, ");
			pos = verbStart;
			sql();
			out.append(");");
			statementStart = true;
			return true;
		}
		
		/**
		 * Writes the SQL from here to the next ';' outside SQL quotes and comments as a Java
		 * string expression, one literal per line joined by '+', and moves past the ';'.
		 * A '//' comment is a DBScript comment: it stays in the Java code, out of the SQL.
		 */
		void sql() throws CompilationException {
			int start = pos;
			StringBuffer piece = new StringBuffer();
			// The last '//' comment on the current line; it is written after the "+" at the line
			// break, so it stays a Java comment.
			String comment = "";
			// 0, a quote character, '-' in a "--" comment, '*' in a block comment
			char mode = 0;
			while (true) {
				if (pos >= length) {
					// Reaching the end of the script without a ';' is an error that reports the
					// statement's first line.
					throw new CompilationException("Unterminated SQL statement at line " + lineOf(start)
						+ ": " + firstLine(start) + " (a ';' is missing)");
				}
				char c = script.charAt(pos);
				// A "--" comment stays in the SQL text up to and including its line break.
				if (mode == '-') {
					if (c == '\n') {
						mode = 0;
					}
				} else if (mode == '*') {
					if (script.startsWith("*/", pos)) {
						// Both chars are taken together, and line breaks inside the comment still
						// split the literal below.
						piece.append("*/");
						pos += 2;
						mode = 0;
						continue;
					}
				} else if (mode != 0) {
					// A doubled quote, as in 'it''s', closes and reopens the mode, so it needs no
					// special case.
					if (c == mode) {
						mode = 0;
					}
				} else if (c == ';') {
					pos++;
					break;
				} else if (c == '\'' || c == '"' || c == '`') {
					mode = c;
				} else if (script.startsWith("--", pos)) {
					mode = '-';
				} else if (script.startsWith("/*", pos)) {
					piece.append("/*");
					pos += 2;
					mode = '*';
					continue;
				} else if (script.startsWith("//", pos)) {
					// The '//' text leaves the SQL, and its line break remains to end the piece.
					int end = script.indexOf('\n', pos);
					if (end < 0) {
						end = length;
					}
					comment = script.substring(pos, end);
					pos = end;
					continue;
				}
				if (c == '\n') {
					piece.append(c);
					// Each line becomes its own literal ending in \n, so "select a\nfrom t;" gives
					// two literals on two lines, joined by '+'.
					out.append(literal(piece)).append(" +").append(comment).append('\n');
					piece.setLength(0);
					comment = "";
				} else {
					piece.append(c);
				}
				pos++;
			}
			// The last piece, which does not include the ';'.
			out.append(literal(piece));
		}
		
		void copyComment() {
			int end;
			if (script.startsWith("//", pos)) {
				end = script.indexOf('\n', pos);
				if (end < 0) {
					end = length;
				}
			} else {
				end = script.indexOf("*/", pos + 2);
				// An unclosed block comment runs to the end of the script; a line comment stops
				// before its '\n', which run copies.
				end = end < 0 ? length : end + 2;
			}
			out.append(script.substring(pos, end));
			pos = end;
		}
		
		void copyLiteral(char quote) {
			out.append(quote);
			pos++;
			while (pos < length) {
				char c = script.charAt(pos);
				if (c == '\n') {
					// An unclosed literal stops at the line break and leaves the rest to run.
					return;
				}
				out.append(c);
				pos++;
				if (c == quote) {
					return;
				}
				// A backslash copies the next char too, so an escaped quote does not end the
				// literal.
				if (c == '\\' && pos < length) {
					out.append(script.charAt(pos));
					pos++;
				}
			}
		}
		
		/**
		 * The char at pos is taken without a check; callers make sure it starts an identifier.
		 */
		String identifier() {
			int start = pos;
			pos++;
			while (pos < length && Character.isJavaIdentifierPart(script.charAt(pos))) {
				pos++;
			}
			return script.substring(start, pos);
		}
		
		int skipBlanks(int i) {
			while (i < length && Character.isWhitespace(script.charAt(i))) {
				i++;
			}
			return i;
		}
		
		char charAfterBlanks(int i) {
			i = skipBlanks(i);
			// 0 stands for the end of the script; it matches none of the chars the callers test
			// for.
			return i < length ? script.charAt(i) : 0;
		}
		
		boolean precededByDot(int i) {
			i--;
			while (i >= 0 && Character.isWhitespace(script.charAt(i))) {
				i--;
			}
			// Keeps "a.c.name" unchanged when c is a cursor.
			return i >= 0 && script.charAt(i) == '.';
		}
		
		/**
		 * Counted from 1, by the line breaks before i.
		 */
		int lineOf(int i) {
			int line = 1;
			for (int j = 0; j < i; j++) {
				if (script.charAt(j) == '\n') {
					line++;
				}
			}
			return line;
		}
		
		String firstLine(int i) {
			int end = script.indexOf('\n', i);
			return script.substring(i, end < 0 ? length : end).trim();
		}
		
		/**
		 * Escapes only backslash, double quote, \n and \r; other chars, tabs included, go in as
		 * they are. For example, a"b gives "a\"b".
		 */
		static String literal(CharSequence s) {
			StringBuffer b = new StringBuffer("\"");
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
					case '\\':
						b.append("\\\\");
						break;
					case '"':
						b.append("\\\"");
						break;
					case '\n':
						b.append("\\n");
						break;
					case '\r':
						b.append("\\r");
						break;
					default:
						b.append(c);
				}
			}
			return b.append('"').toString();
		}
	}
}
