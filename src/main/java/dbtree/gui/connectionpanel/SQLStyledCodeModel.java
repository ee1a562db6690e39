/*
 * Builds a highlighting model with two keyword sets, SQL and DDL, each bold in its own colour and
 * each extended from its own user file. Single- and double-quoted text is green, and line and
 * block comments are gray italic. addKeywords is protected so a subclass can add another keyword
 * set with the same file handling.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.styledcodepane.BoundedTextSection;
import brisavan.gui.styledcodepane.DefaultStyledCodeModel;
import brisavan.gui.styledcodepane.KeyPhrase;

import dbtree.FileConfig;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.text.StyleContext;

/**
 * Colours SQL: keywords (built in, plus one phrase a line from the user's
 * keyword files) in bold, strings and comments as bounded sections.
 */
public class SQLStyledCodeModel
   extends DefaultStyledCodeModel
{
   /**
    * The built-in SQL keywords; phrases from the SQL keyword file are added in the same colour.
    */
   static final String[] SQL_KEYWORDS = {
      "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "IS", "NULL",
      "LIKE", "BETWEEN", "EXISTS", "AS", "ON", "JOIN", "INNER", "LEFT",
      "RIGHT", "OUTER", "FULL", "CROSS", "GROUP", "ORDER", "BY", "HAVING",
      "UNION", "ALL", "DISTINCT", "ASC", "DESC", "INSERT", "INTO", "VALUES",
      "UPDATE", "SET", "DELETE", "CASE", "WHEN", "THEN", "ELSE", "END",
      "LIMIT", "COMMIT", "ROLLBACK", "COUNT", "SUM", "MIN", "MAX", "AVG"};
   static final String[] DDL_KEYWORDS = {
      "CREATE", "ALTER", "DROP", "TRUNCATE", "TABLE", "VIEW", "INDEX",
      "DATABASE", "SCHEMA", "PROCEDURE", "FUNCTION", "TRIGGER", "SEQUENCE",
      "PRIMARY", "FOREIGN", "KEY", "REFERENCES", "CONSTRAINT", "UNIQUE",
      "DEFAULT", "GRANT", "REVOKE"};

   static final Color SQL_COLOR = new Color(0, 0, 160);
   static final Color DDL_COLOR = new Color(128, 0, 128);
   static final Color STRING_COLOR = new Color(0, 128, 0);
   static final Color COMMENT_COLOR = Color.gray;

   public SQLStyledCodeModel()
   {
      // Every model gets its own StyleContext.
      super(new StyleContext());
      addKeywords(SQL_KEYWORDS, FileConfig.getSQLKeywordsFile(), SQL_COLOR);
      addKeywords(DDL_KEYWORDS, FileConfig.getDDLKeywordsFile(), DDL_COLOR);
      setStyle(new BoundedTextSection("'", "'"), STRING_COLOR);
      setStyle(new BoundedTextSection("\"", "\""), STRING_COLOR);
      // A line comment runs from "--" up to the newline.
      setStyle(new BoundedTextSection("--", "\n"), COMMENT_COLOR, Font.ITALIC);
      setStyle(new BoundedTextSection("/*", "*/"), COMMENT_COLOR, Font.ITALIC);
   }

   /**
    * Adds the built-in keywords and the phrases of the file, one a line, in
    * bold.  A missing file adds nothing.
    */
   protected void addKeywords(String[] keywords, File file, Color color)
   {
      // The built-in keywords are always added, whether or not the file exists.
      for (int i = 0; i < keywords.length; i++)
         setStyle(new KeyPhrase(keywords[i]), color, Font.BOLD);

      // A missing file ends the method quietly, so only the built-in keywords apply.
      if (!file.exists())
         return;
      try
      {
         BufferedReader in = new BufferedReader(new FileReader(file));
         try
         {
            String line;
            while ((line = in.readLine()) != null)
            {
               // Lines are trimmed and blank ones are skipped; for example, a line "  merge  "
               // adds the phrase "merge".
               line = line.trim();
               if (line.length() > 0)
                  setStyle(new KeyPhrase(line), color, Font.BOLD);
            }
         }
         finally
         {
            // Closed in finally even if reading fails partway; phrases read before the failure
            // stay added.
            in.close();
         }
      }
      catch (IOException e)
      {
         // I/O errors are printed and not thrown, so the constructor always finishes with at least
         // the built-in keywords.
         e.printStackTrace();
      }
   }
}
