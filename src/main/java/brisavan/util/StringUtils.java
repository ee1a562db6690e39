package brisavan.util;

public final class StringUtils {

    private StringUtils() {
    }

    // Replaces every occurrence of target in the buffer, searching on after the inserted text.
    public static void replaceString(StringBuffer buffer, String target, String replacement) {
        int index = buffer.indexOf(target);
        while(index!=-1) {
            buffer.replace(index, index+target.length(), replacement);
            // Searching resumes after the inserted text, so a replacement that contains the target
            // is not replaced again. For example, "a" to "aa" in "a" gives "aa".
            index = buffer.indexOf(target, index+replacement.length());
        }
    }

    public static void replace(StringBuffer buffer, char from, char to) {
        // The length is read once, since setCharAt never changes it.
        int length = buffer.length();
        for(int i=0; i<length; i++) {
            if(buffer.charAt(i)==from) buffer.setCharAt(i, to);
        }
    }

    // Returns the last index, at or before fromIndex, at which any of the candidates starts, or -1.
    public static int lastIndexOf(String s, String[] candidates, int fromIndex) {
        int last = -1;
        for(int i=0; i<candidates.length; i++) {
            // fromIndex applies to each candidate separately, and the largest start wins. For
            // example, "a,b;c" with {",", ";"} and fromIndex 4 gives 3.
            last = Math.max(last, s.lastIndexOf(candidates[i], fromIndex));
        }
        return last;
    }

}
