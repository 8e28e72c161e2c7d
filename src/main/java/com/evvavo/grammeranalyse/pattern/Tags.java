package com.evvavo.grammeranalyse.pattern;

/**
 * static Tags array
 */
public class Tags {
    /**
     * Entries are regex patterns removed in order; longer tags such as "/JJR", "/NNPS", "/RBR",
     * "/VBD" and "/PRP$" come before their prefixes "/JJ", "/NN", "/RB", "/VB" and "/PRP" so no
     * suffix letters are left behind.
     */
    public static String[] tags = new String[] { "/JJR", "/JJS", "/JJ",
            "/NNPS", "/NNS", "/NNP", "/NN", "<ts>", "</ts>", "/RBR", "/RBS", "/RB", "/VBN",
            "/CC", "/IN", "/,", "/:", "/\\)", "/\\(", "/CD", "/DT", "/EX",
            "/FW", "/LS", "/MD", "/PDT", "/POS", "/PRP\\$", "/PRP",
            "/RP", "/SYM", "/TO", "/UII", "/VBD", "/VBG",
            "/VBP", "/VBZ", "/VB", "/WDT", "/WP\\$", "/WP", "/WRB" };

    public static String filter(String text) {
        for (String tag : tags) {
            // replaceAll treats the tag as a regex, which is why the parentheses are escaped.
            text = text.replaceAll(tag, "");
        }
        return text.trim();
    }
}
