package brisavan.gui.styledcodepane;

import java.util.Arrays;
import java.util.Iterator;

import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * Same matching rules as DefaultCodeFormatter, but it builds one wanted style per character and
 * then writes only the runs that differ from the document, so unchanged text is not restyled.
 */
public class FasterCodeFormatter implements CodeFormatter {
	public void formatCode(StyledCodePane styledCodePane) {
		try {
			long bt = System.currentTimeMillis();
			formatCode_private(styledCodePane);
			long time = System.currentTimeMillis() - bt;
			if (time > 10)
				System.out.println("format time: " + (System.currentTimeMillis() - bt));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills [start, start + length), which must lie inside the array.
	 */
	private void setCharacterStyles(Style[] styles, int start, int length, Style charStyle) {
		Arrays.fill(styles,start,start+length,charStyle);
	}
	
	// upper case char by char, so each index stays that of the same character in the text
	private static String upperCase(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = Character.toUpperCase(chars[i]);
		}
		return new String(chars);
	}

	private void formatCode_private(StyledCodePane styledCodePane)
			throws Exception {
		StyledDocument doc = (StyledDocument) styledCodePane.getDocument();
		StyledCodeModel model = styledCodePane.getStyledCodeModel();
		String text = doc.getText(0, doc.getLength());
		int textLength = text.length();
		String uText = upperCase(text);

		// One entry per character. Later writes replace earlier ones, so sections override key
		// phrases.
		Style[] characterStyles = new Style[textLength];

		// change the style for the entire document to the default style specified
		// in the model, we don't have to worry about tab spacing because that is
		// handled by the model itself.
		setCharacterStyles(characterStyles, 0,doc.getLength(),model.getDefaultStyle());

		Iterator keyPhrases = model.getKeyPhraseIterator();
		while (keyPhrases.hasNext()) {
			int i = 0;
			KeyPhrase keyPhraseEntity = (KeyPhrase) keyPhrases.next();
			String keyPhrase = keyPhraseEntity.getKeyPhrase();
			String uKeyPhrase = upperCase(keyPhrase);
			int keyPhraseLength = keyPhrase.length();
			Style style = model.getStyle(keyPhraseEntity);
			while (i > -1) {
				i = uText.indexOf(uKeyPhrase, i);
				if (i != -1) {
					// a case sensitive phrase must match exactly, and the chars immediately
					// before and after the phrase must not be letters or digits;
					// only then highlight the keyPhrase
					if (keyPhraseEntity.isCaseSensitive() && !keyPhrase.equals(text.substring(i, i + keyPhraseLength))) {
						// increment i by the length of the key phrase and try starting the search
						// again from there.
						i = i + keyPhraseLength;
						continue;
					}
					boolean isKeyPhrase = true;
					if (i > 0) {
						isKeyPhrase = (!Character.isLetterOrDigit(text.charAt(i - 1)));
					}
					if (isKeyPhrase && i + keyPhraseLength < textLength) {
						isKeyPhrase = (!Character.isLetterOrDigit(text.charAt(i + keyPhraseLength)));
					}
					if (isKeyPhrase) {
						setCharacterStyles(characterStyles,i,keyPhraseLength,style);
						// increment i by the length of the key phrase and try starting the search
						// again from there.
						i = i + keyPhraseLength;
					} else {
						// increment i by 1 and start the search again from there.
						i++;
					}
				}
			}
		}

		Iterator boundedTextSections = model.getBoundedTextSectionIterator();
		while (boundedTextSections.hasNext()) {
			int i = 0;
			BoundedTextSection section = (BoundedTextSection) boundedTextSections.next();
			Style style = model.getStyle(section);
			String bd = section.getBoundryBeginingDelimiter();
			String ed = section.getBoundryEndingDelimiter();
			int edLength = ed.length();
			while (i > -1) {
				i = text.indexOf(bd, i);
				if (i != -1) {
					int indexOf = text.indexOf(ed, i + 1);
					if (indexOf == -1) {
						// no ending delimiter, style to the end of the text
						setCharacterStyles(characterStyles,i,textLength - i,style);
						i = indexOf;
					} else {
						// ending delimiter found
						setCharacterStyles(characterStyles,i,(indexOf - i) + (edLength),style);
						i = indexOf + 1;
					}
				}
			}
		}

		// drop the styles the document already has, so only changed characters get restyled
		int count = 0;
		for (int i = 0; i < textLength; i++) {
			// Positions that already carry the wanted attributes become null, meaning leave them
			// as they are.
			if(!doc.getCharacterElement(i).getAttributes().isEqual(characterStyles[i])){
				count++;
			}else{
				characterStyles[i]=null;
			}
		}
		// When count is 0 the document is not touched at all.
		if(count>0){
			Style style = null;
			int start = -1;
			int length = -1;
			int i=0;
			while(i<textLength){
				// Skips unchanged characters; i ends one past the first non-null entry, or at
				// textLength.
				while(characterStyles[i++]==null && i<textLength) {}
				start = i-1;
				style = characterStyles[start];
				if(i>textLength)
					break;
				// The last character alone forms a one-character run.
				if(i==textLength){ // style might be null if only unchanged characters are left
					if(style !=null)
						doc.setCharacterAttributes(start,1,style,true);
					break;
				}
				
				// determine if we have found the end of this section
				while(characterStyles[i++]==style && i<textLength){ }
				// Steps back onto the first character outside the run.
				i--;
				length = i-start;
				doc.setCharacterAttributes(start,length,style,true);
			}
		}
	}
}
