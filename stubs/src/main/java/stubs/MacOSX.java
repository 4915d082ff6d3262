/*
 * Stand-in for the Mac OS X host of parts 001 and 002, which know only "Mac OS X" and "Win...".
 * Passing -Dos.name="Mac OS X" to a Linux JVM breaks its preferences and fonts, so this launcher
 * first lets the JVM set up preferences, fonts, Swing, networking and process launching as Linux
 * (networking takes its socket options from os.name at the first socket), then sets
 * os.name to "Mac OS X" and calls the main class it is given with the remaining arguments.
 * The Mac's FileDialog picks folders; of Linux's, AWT's own takes a typed folder name and GTK's
 * does not, so AWT's own is used.
 */
package stubs;

import java.awt.GraphicsEnvironment;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

public class MacOSX {

	public static void main(String[] args) throws Exception {
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		Preferences.userRoot();
		GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		new JLabel("WiiJManager").getPreferredSize();
		Class.forName("java.lang.ProcessImpl");
		SocketChannel.open().close();
		System.setProperty("os.name", "Mac OS X");
		Class.forName(args[0]).getMethod("main", String[].class)
				.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}
}
