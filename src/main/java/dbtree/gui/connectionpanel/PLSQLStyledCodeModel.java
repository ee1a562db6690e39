package dbtree.gui.connectionpanel;

import dbtree.FileConfig;

import java.awt.Color;

/**
 * Colours procedural SQL: the SQL keywords plus the procedural ones (built
 * in, plus those of the user's code keyword file).
 */
public class PLSQLStyledCodeModel
   extends SQLStyledCodeModel
{
   static final String[] CODE_KEYWORDS = {
      "BEGIN", "DECLARE", "IF", "ELSIF", "ELSEIF", "LOOP", "WHILE", "FOR",
      "REPEAT", "UNTIL", "DO", "EXIT", "LEAVE", "ITERATE", "CONTINUE",
      "RETURN", "RETURNS", "CALL", "OUT", "INOUT", "CURSOR", "OPEN", "FETCH",
      "CLOSE", "EXCEPTION", "RAISE", "SIGNAL", "HANDLER", "PACKAGE", "BODY",
      "TYPE", "RECORD", "PRAGMA", "DELIMITER"};

   static final Color CODE_COLOR = new Color(160, 0, 0);

   public PLSQLStyledCodeModel()
   {
      // This runs after the superclass constructor has added the SQL and DDL keywords, so the
      // procedural keywords come on top of them.
      addKeywords(CODE_KEYWORDS, FileConfig.getCodeKeywordsFile(), CODE_COLOR);
   }
}
