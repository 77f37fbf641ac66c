// Stand-in for the Bukkit API: colour codes in chat text.
package org.bukkit;

public final class ChatColor {

    private static final String CODES = "0123456789abcdefklmnor";

    private ChatColor() {
    }

    /** The given char followed by a colour or format code becomes a section-sign code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] text = textToTranslate.toCharArray();
        for (int i = 0; i < text.length - 1; i++) {
            char code = Character.toLowerCase(text[i + 1]);
            if (text[i] == altColorChar && CODES.indexOf(code) >= 0) {
                text[i] = '\u00A7';
                text[i + 1] = code;
            }
        }
        return new String(text);
    }
}
