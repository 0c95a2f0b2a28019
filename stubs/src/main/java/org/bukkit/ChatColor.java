// Stand-in, not the real Bukkit API: only what ToolsReloaded calls.
package org.bukkit;

public final class ChatColor {
	private static final String CODES = "0123456789abcdefklmnorx";

	private ChatColor() {
	}

	/** Turns each altChar that stands before a colour or format code into '§', the code lowered. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == altChar && CODES.indexOf(Character.toLowerCase(c[i + 1])) >= 0) {
				c[i] = '§';
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}
}
