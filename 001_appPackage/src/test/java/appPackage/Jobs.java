/*
 * Runs one JUnit test per job of the program against the shared fixture in App, on a single
 * running frame whose two panels all tests share. Each test builds game images with wit, fills the
 * loop drives with wwt or makes a folder with dir, opens them in the panels, works the right-click
 * or drop menus, and then waits with until for the table, the progress label or a dialog to reach
 * the expected state. Subclasses name their build through part(). part() chooses the start path in
 * start() and gates branches that hold only for some builds. Tests that change the saved proxy
 * restore it to the local cover server in finally, so later cover lookups still stay on this
 * machine.
 */
package appPackage;

import static appPackage.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * One test a job of the program, with the error paths the jobs rest on. Each part's JobsNNNTest
 * runs them against that part's build, started as its start command starts it.
 */
public abstract class Jobs {

	/**
	 * The ID and title cells of the RSBE01 row, with the separator after them, so that tests can
	 * append the format cell ("WBFS", "WDF", "ISO") and match rows by prefix or substring.
	 */
	static final String SMASH = "RSBE01 | Super Smash Bros. Brawl | ";

	/** "001", "002" or "003". */
	abstract String part();

	@Before
	public void start() throws Exception {
		// Runs before every test, but App.start returns at once after its first call because frame
		// is then set. The first test's part() therefore decides the start path, and any value but
		// "003" starts through MacOSX.main.
		App.start(!part().equals("003"));
	}

	/**
	 * The drive combo's entries, one per line, read on the event thread. Callers test against "\n"
	 * + device + "\n" so that a whole entry matches, not the prefix of a longer device name.
	 */
	static String items(FolderPanel p) throws Exception {
		JComboBox<?> combo = get(p, "driveCombo");
		return edt(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < combo.getItemCount(); i++)
				sb.append(combo.getItemAt(i)).append('\n');
			return sb.toString();
		});
	}

	/** The menu item stops with the error message and runs nothing. */
	static void refused(FolderPanel p, String item, String message) throws Exception {
		// The listener is added before the menu is used, so any text a started job writes to the
		// progress label is caught. After OK, the 1.5 s pause gives a job time to start, and an
		// empty list shows that nothing ran.
		List<String> texts = labels(p);
		menu(p, item);
		assertEquals(message, answer("OK"));
		Thread.sleep(1500);
		assertTrue(texts.toString(), texts.isEmpty());
	}

	@Test
	public void startShowsBothPanelsSideBySideWithTheDrives() throws Exception {
		assertEquals("WiiJmanager 0.7.2", frame.getTitle());
		assertTrue(p0.isShowing() && p1.isShowing());
		// Side by side: the left panel's right edge is at or before the right panel's left edge,
		// both tops are equal, and the left panel is wider than 300 pixels.
		assertTrue(p0.getX() + p0.getWidth() <= p1.getX() && p0.getY() == p1.getY() && p0.getWidth() > 300);
		JMenu help = frame.getJMenuBar().getMenu(0);
		assertEquals("Help", help.getText());
		assertEquals("Proxy Settings", help.getItem(0).getText());
		assertEquals("About WiiJManager", help.getItem(1).getText());
		// A relative path, so this checks log.txt in the working directory the tests run from.
		assertTrue(new File("log.txt").length() > 0);
		for (FolderPanel p : new FolderPanel[] { p0, p1 }) {
			String items = items(p);
			assertTrue(items, items.startsWith("Select Drive\n") && items.endsWith("\nSelect Folder...\n"));
			assertTrue(items, items.contains("\n" + driveA + "\n") && items.contains("\n" + driveB + "\n"));
		}
		// When part() is "002", the check that Refresh List picks up a new drive is not run.
		if (part().equals("002")) return;
		// A third loop device is attached after start. The finally detaches it even when the wait
		// below times out.
		String dev = attach();
		try {
			click(p0, "Refresh List");
			// A click on one panel's Refresh List must refresh both panels' combos.
			until(() -> items(p0).contains(dev + "\n") && items(p1).contains(dev + "\n"));
		} finally {
			detach(dev);
		}
	}

	@Test
	public void pickingADriveListsItsGames() throws Exception {
		File game = game(dir("drive"), "RSBE01", "wbfs", 0);
		reset(driveA, game);
		open(p0, driveA);
		// SMASH is turned into a regex by escaping '.' and '|'. The format cell "WBFS | " is
		// optional, "USA" may carry a trailing space, and the size may read "6 Mb" or "6 MiB".
		assertTrue(rows(p0), rows(p0).matches(SMASH.replace(".", "\\.").replace("|", "\\|") + "(WBFS \\| )?USA ? \\| 6 (Mb|MiB)\n"));

		// More games than the listing first has room for.
		for (int i = 0; i < 100; i++)
			sh("wwt", "-p", driveA, "ADD", "-q", game.getPath(), "--id=R" + (char) ('A' + i / 10) + i % 10 + "E01");
		// 101 rows are RSBE01 plus 100 copies with IDs from i: i = 0 gives RA0E01 ('A' + 0, then
		// 0), i = 57 gives RF7E01, and i = 99 gives RJ9E01.
		open(p0, driveA);
		assertEquals(101, rows(p0).split("\n").length);
	}

	@Test
	public void selectFolderListsItsGamesAndCancelChangesNothing() throws Exception {
		File f = dir("folder");
		File game = game(f, "RSBE01", "wbfs", 0);
		game(f, "XQZE99", "wbfs", 0);
		// The table is filled on the event thread, not beside it.
		List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		// The "model" property fires on each setModel, so the list holds one flag per model the
		// table is given.
		PropertyChangeListener model = e -> onEdt.add(SwingUtilities.isEventDispatchThread());
		p0.tableGames.addPropertyChangeListener("model", model);
		open(p0, f);
		p0.tableGames.removePropertyChangeListener("model", model);
		// "[true]" means exactly one model was set while the folder was opened, and it was set on
		// the event thread.
		assertEquals("[true]", onEdt.toString());
		assertEquals(FolderPanel.PanelType.FOLDER, p0.panelType);
		assertTrue(rows(p0), rows(p0).contains(SMASH + "WBFS | USA"));
		// wit knows no title for this ID, so the disc's own name shows.
		if (!part().equals("002")) assertTrue(rows(p0), rows(p0).contains("XQZE99 | Disc XQZE99 | WBFS"));

		// More games than the listing first has room for.
		for (int i = 0; i < 100; i++)
			Files.createLink(new File(f, "copy" + i + ".wbfs").toPath(), game.toPath());
		open(p0, f);
		// 102 rows are RSBE01, XQZE99 and the 100 hard links. Each link has its own name and gets
		// its own row, while the links take no more space.
		assertEquals(102, rows(p0).split("\n").length);

		open(p0, driveA);
		String listed = rows(p0);
		// A null folder cancels the chooser. After a second, the drive, rows and panel type must
		// still be those of driveA.
		pick(p0, null);
		Thread.sleep(1000);
		assertEquals(driveA, p0.getDrive());
		assertEquals(listed, rows(p0));
		assertEquals(FolderPanel.PanelType.DRIVE, p0.panelType);
	}

	@Test
	public void convertWritesTheNewFormatBesideTheSourceOnce() throws Exception {
		File f = dir("convert");
		game(f, "RSBE01", "wbfs", 0);
		// The WBFS and WDF images share an ID, so after the conversion the folder lists one RSBE01
		// row per format, three in all.
		game(f, "RSBE01", "wdf", 0);
		open(p1, driveB);
		open(p0, f);
		select(p0, SMASH + "WBFS");
		menu(p0, "Convert to ISO");
		until(() -> rows(p0).contains(SMASH + "ISO"));
		String rows = rows(p0);
		assertTrue(rows, rows.split("\n").length == 3 && rows.contains(SMASH + "WBFS") && rows.contains(SMASH + "WDF"));
		assertTrue(new File(f, "RSBE01.iso").exists());

		// The file count is taken before a refused conversion of the WDF: the ISO already exists,
		// so no file may be added.
		String[] files = f.list();
		select(p0, SMASH + "WDF");
		refused(p0, "Convert to ISO", "This game with this format already exists in panel 1");
		assertEquals(files.length, f.list().length);
	}

	@Test
	public void selectingAGameShowsItsCoverDownloadedOrMissing() throws Exception {
		File f = dir("cover");
		game(f, "RSBE01", "wbfs", 0);
		game(f, "R3ME01", "wbfs", 0);
		// Served under coverDir at the path the cover request asks for, as a plain red 112x157
		// PNG. Only RSBE01 is served, so R3ME01 finds no cover.
		File served = new File(coverDir, "wiitdb/artwork/cover/US/RSBE01.png");
		served.getParentFile().mkdirs();
		BufferedImage red = new BufferedImage(112, 157, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 112, 157);
		ImageIO.write(red, "png", served);
		// The downloaded cover is kept in covers/ under the working directory; the finally deletes
		// it so later runs download it again.
		File cover = new File("covers/RSBE01.png");
		// A server that sends no length: the cover can't be checked, so the missing one shows.
		game(f, "RMCE01", "wbfs", 0);
		// Port 0 lets the system pick a free port. sendResponseHeaders with length 0 makes the JDK
		// server send the body chunked, without a Content-Length.
		HttpServer noLength = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noLength.createContext("/", e -> {
			e.sendResponseHeaders(200, 0);
			ImageIO.write(red, "png", e.getResponseBody());
			e.close();
		});
		noLength.start();
		try {
			open(p0, f);
			select(p0, "RSBE01 | ");
			// The red centre and the saved file together show the cover was downloaded, stored and
			// shown.
			until(() -> cover.exists() && pixel(p0) == 0xff0000);
			select(p0, "R3ME01 | ");
			// The mask keeps the top four bits of each channel, so any centre whose channels are
			// all at least 0xf0 counts as the near-white missing cover.
			until(() -> (pixel(p0) & 0xf0f0f0) == 0xf0f0f0);
			assertFalse(new File("covers/R3ME01.png").exists());

			// RSBE01 is now on disk, so it shows red again before the proxy is moved to the server
			// that sends no length.
			select(p0, "RSBE01 | ");
			until(() -> pixel(p0) == 0xff0000);
			Globals.savePreferences(true, "127.0.0.1", "" + noLength.getAddress().getPort(), false, "", "");
			select(p0, "RMCE01 | ");
			until(() -> (pixel(p0) & 0xf0f0f0) == 0xf0f0f0);
			assertFalse(new File("covers/RMCE01.png").exists());
		} finally {
			// Points the proxy back at the cover server, as App.start set it.
			Globals.savePreferences(true, "127.0.0.1", "" + coverPort, false, "", "");
			noLength.stop(0);
			cover.delete();
			served.delete();
		}
	}

	static int pixel(FolderPanel p) throws Exception {
		JLabel cover = get(p, "coverImage");
		// Reads the centre (56, 78) of a 112x157 cover, and the mask drops alpha. The label's icon
		// must be an ImageIcon over a BufferedImage, or the casts fail.
		return ((BufferedImage) ((ImageIcon) cover.getIcon()).getImage()).getRGB(56, 78) & 0xffffff;
	}

	@Test
	public void extractWritesEachFormatIntoTheFolderOnce() throws Exception {
		reset(driveA, game(dir("extractFrom"), "RSBE01", "wbfs", 0));
		File f = dir("extract");
		open(p0, driveA);
		open(p1, f);
		// Each format is extracted in turn into the same folder, which the right panel then lists.
		for (String format : new String[] { "WBFS", "WDF", "ISO" }) {
			select(p0, "RSBE01 | ");
			menu(p0, "Extract to " + format);
			until(() -> rows(p1).contains(SMASH + format));
		}
		// The folder holds a single entry named from the title and ID. Each '.' in the regex
		// accepts any one separator character, and ".?" allows one before the bracket.
		assertTrue(f.list()[0], f.list()[0].matches("Super.Smash.Bros\\..Brawl.?\\[RSBE01\\]"));
		select(p0, "RSBE01 | ");
		refused(p0, "Extract to WDF", "The game already exists in panel 2");
	}

	@Test
	public void addFromFolderFromDriveAndDroppedFileOnce() throws Exception {
		File f = dir("add");
		game(f, "RSBE01", "wbfs", 0);
		reset(driveA, game(dir("addFrom"), "R3ME01", "wbfs", 0));
		// With no games given, reset only formats driveB, so the right panel starts empty.
		reset(driveB);
		open(p0, f);
		open(p1, driveB);
		select(p0, "RSBE01 | ");
		menu(p0, "Add to WBFS Partition");
		until(() -> rows(p1).contains("RSBE01 | "));
		select(p0, "RSBE01 | ");
		refused(p0, "Add to WBFS Partition", "The game already exists in panel 2");

		open(p0, driveA);
		select(p0, "R3ME01 | ");
		menu(p0, "Add to WBFS Partition");
		until(() -> rows(p1).contains("R3ME01 | "));

		// A dropped file opens popupDrop instead of adding anything; the job starts only when an
		// item is chosen there.
		drop(p1, game(dir("addDrop"), "R3OE01", "wdf", 0));
		until(() -> p1.popupDrop.isShowing());
		click(p1.popupDrop, "Add to WBFS Partition");
		until(() -> rows(p1).contains("R3OE01 | "));
		// With (?s), .* spans lines, so the drive must list all three IDs in this order.
		assertTrue(sh("wwt", "ls", driveB).matches("(?s).*R3ME01.*R3OE01.*RSBE01.*"));
	}

	@Test
	public void copyToAnotherFolderInTheSameOrAnotherFormatAndADroppedFileOnce() throws Exception {
		File a = dir("copyFrom");
		File b = dir("copyTo");
		game(a, "RSBE01", "wbfs", 0);
		open(p0, a);
		open(p1, b);
		select(p0, "RSBE01 | ");
		menu(p0, "Copy to WBFS");
		until(() -> rows(p1).contains(SMASH + "WBFS"));
		select(p0, "RSBE01 | ");
		menu(p0, "Copy to WDF");
		until(() -> rows(p1).contains(SMASH + "WDF"));
		select(p0, "RSBE01 | ");
		refused(p0, "Copy to WBFS", "This game with this format already exists in panel 2");

		drop(p1, game(dir("copyDrop"), "R3ME01", "wdf", 0));
		until(() -> p1.popupDrop.isShowing());
		click(p1.popupDrop, "Copy to WDF");
		until(() -> rows(p1).contains("R3ME01 | Metroid Prime: Trilogy | WDF"));
		// Only when part() is "002" does the test go on to the full-disk case.
		if (!part().equals("002")) return;

		// 002 copies a game of the same format itself: a full disk is told, and no part is left.
		File full = dir("copyFull");
		// A 1 MiB tmpfs is too small for the image, so the copy fails with no space left. The
		// finally unmounts lazily, which works even if the mount is still in use.
		sh("mount", "-t", "tmpfs", "-o", "size=1m", "tmpfs", full.getPath());
		try {
			open(p1, full);
			select(p0, "RSBE01 | ");
			menu(p0, "Copy to WBFS");
			assertEquals("The game could not be copied: No space left on device", answer("OK"));
			// find prints nothing when no regular file is left, so no partial copy remains.
			assertEquals("", sh("find", full.getPath(), "-type", "f"));
		} finally {
			sh("umount", "-l", full.getPath());
		}
	}

	@Test
	public void deleteAsksThenRemovesFromDriveAndFolder() throws Exception {
		File from = dir("deleteFrom");
		reset(driveA, game(from, "RSBE01", "wbfs", 0), game(from, "R3ME01", "wbfs", 0));
		File f = dir("delete");
		File sub = new File(f, "game");
		sub.mkdir();
		game(sub, "RSBE01", "wdf", 0);
		open(p0, driveA);
		open(p1, f);
		select(p0, "RSBE01 | ");
		menu(p0, "Delete file");
		// Answering No leaves both the row and the game on the drive.
		assertEquals("Are you sure you want to delete Super Smash Bros. Brawl?", answer("No"));
		assertTrue(rows(p0).contains("RSBE01 | ") && sh("wwt", "ls", driveA).contains("RSBE01"));
		menu(p0, "Delete file");
		answer("Yes");
		until(() -> !rows(p0).contains("RSBE01 | ") && !sh("wwt", "ls", driveA).contains("RSBE01"));
		assertTrue(sh("wwt", "ls", driveA).contains("R3ME01"));

		// A file dropped and left, then the still selected row deleted: the row's game goes.
		select(p1, "RSBE01 | ");
		// The drop and the hidden popup leave a dropped file pending while the RSBE01 row stays
		// selected. The delete must still act on the row, removing the whole game subfolder and
		// leaving the dropped file.
		File dropped = game(dir("deleteDrop"), "R3ME01", "wdf", 0);
		drop(p1, dropped);
		until(() -> p1.popupDrop.isShowing());
		edt(() -> {
			p1.popupDrop.setVisible(false);
			return null;
		});
		menu(p1, "Delete file");
		assertEquals("Are you sure you want to delete Super Smash Bros. Brawl?", answer("Yes"));
		until(() -> !sub.exists() && !rows(p1).contains("RSBE01 | "));
		assertTrue(dropped.exists());
	}

	@Test
	public void dropRefusesSeveralFilesADirectoryAndANonGame() throws Exception {
		File f = dir("drop");
		File game = game(f, "RSBE01", "wbfs", 0);
		File text = new File(f, "notes.txt");
		Files.write(text.toPath(), "notes".getBytes());
		open(p0, f);
		drop(p0, game, text);
		// Two files, then a directory, then a text file, are each refused with their own message,
		// and the drop popup never shows.
		assertEquals("As for now, only single drops work. Sorry", answer("OK"));
		drop(p0, f);
		assertEquals("You have dropped a directory. Only WBFS/WDF/ISO files can be dropped", answer("OK"));
		drop(p0, text);
		assertEquals("Only valid WBFS/WDF/ISO files can be dropped", answer("OK"));
		assertFalse(p0.popupDrop.isShowing());
	}

	@Test
	public void progressFollowsTheToolThenTaskFinished() throws Exception {
		File f = dir("progress");
		// 1000 MiB of sparse data keeps wit reading long enough for hold to stop it once it has
		// read 64 MiB.
		game(f, "RMGE01", "wbfs", 1000);
		open(p0, f);
		List<String> texts = labels(p0);
		JProgressBar bar = get(p0, "progressBar");
		List<Integer> values = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		bar.addChangeListener(e -> values.add(bar.getValue()));
		select(p0, "RMGE01 | ");
		menu(p0, "Convert to WDF");
		hold("wit");
		until(() -> rows(p0).contains("RMGE01 | Super Mario Galaxy | WDF"));
		// The first label such as "42%" or "42% ETA ...". Its number, 42, must also be one of the
		// values the bar took.
		String percent = texts.stream().filter(t -> t.matches("\\d+%( ETA .*)?")).findFirst().orElse(null);
		assertNotNull(texts.toString(), percent);
		assertTrue(values.contains(Integer.valueOf(percent.substring(0, percent.indexOf('%')))));
		// indexOf gives -1 when absent, so this also fails if "Task finished" never shows.
		assertTrue(texts.toString(), texts.indexOf("Task finished") > texts.indexOf(percent));
		// The bar is back at 0 once the task ends.
		assertEquals(0, bar.getValue());
		// Only when part() is "003" does the test go on to the copy of a same-format game.
		if (!part().equals("003")) return;

		// 003 copies a game of the same format with cp, which prints no percentage.
		File small = dir("progressSmall");
		game(small, "RSBE01", "wbfs", 0);
		open(p0, small);
		open(p1, dir("progressCopy"));
		texts.clear();
		select(p0, "RSBE01 | ");
		menu(p0, "Copy to WBFS");
		until(() -> rows(p1).contains(SMASH + "WBFS"));
		assertTrue(texts.toString(), texts.indexOf("Task finished") > texts.indexOf("Task running"));
		assertTrue(texts.indexOf("Task running") >= 0 && !bar.isIndeterminate());
	}

	@Test
	public void proxySettingsShowSavedValuesOkSavesAndCancelSavesNothing() throws Exception {
		// Read directly from the node the program saves to, so the test sees what was stored and
		// not just what the dialog shows.
		Preferences prefs = Preferences.userRoot().node("appPackage.WiiJManager");
		try {
			click(frame.getJMenuBar(), "Proxy Settings");
			ProxyDialog d = window(ProxyDialog.class, null);
			JCheckBox enabled = get(d, "checkProxyEnabled");
			JCheckBox hasUser = get(d, "checkProxyHasUser");
			JTextField address = get(d, "txtProxyAddress");
			JTextField user = get(d, "txtUserName");
			JSpinner port = get(d, "spinnerPort");
			assertTrue(enabled.isSelected() && address.isEnabled() && hasUser.isEnabled() && !user.isEnabled());
			assertEquals("127.0.0.1", address.getText());
			assertEquals(coverPort, port.getValue());
			// doClick runs the checkbox listeners at once, so the enabled states can be asserted
			// straight after each click on the event thread.
			edt(() -> {
				hasUser.doClick();
				assertTrue(user.isEnabled());
				enabled.doClick();
				assertFalse(address.isEnabled() || port.isEnabled() || hasUser.isEnabled() || user.isEnabled());
				// Ticking Enable Proxy again enables the user field too, because the user checkbox
				// is still ticked.
				enabled.doClick();
				assertTrue(hasUser.isEnabled() && user.isEnabled());
				address.setText("127.0.0.2");
				port.setValue(3128);
				user.setText("user");
				return null;
			});
			click(d, "OK");
			until(() -> !d.isShowing());
			assertEquals("127.0.0.2", System.getProperty("http.proxyHost"));
			assertEquals("3128", System.getProperty("http.proxyPort"));
			assertEquals("user", prefs.get("ProxyUsername", null));

			click(frame.getJMenuBar(), "Proxy Settings");
			ProxyDialog again = window(ProxyDialog.class, null);
			assertEquals("127.0.0.2", ((JTextField) get(again, "txtProxyAddress")).getText());
			((JTextField) get(again, "txtProxyAddress")).setText("127.0.0.3");
			// Cancel must keep both the stored address and the system property from before.
			click(again, "Cancel");
			until(() -> !again.isShowing());
			assertEquals("127.0.0.2", prefs.get("ProxyAddress", null));
			assertEquals("127.0.0.2", System.getProperty("http.proxyHost"));

			// Disabled, the proxy is no longer used.
			click(frame.getJMenuBar(), "Proxy Settings");
			ProxyDialog off = window(ProxyDialog.class, null);
			// Clicking the ticked box unticks it, and OK then clears both http.proxy properties.
			click(off, "Enable Proxy");
			click(off, "OK");
			until(() -> !off.isShowing());
			assertNull(System.getProperty("http.proxyHost"));
			assertNull(System.getProperty("http.proxyPort"));
		} finally {
			Globals.savePreferences(true, "127.0.0.1", "" + coverPort, false, "", "");
		}
	}

	@Test
	public void aboutShowsTheIconAndText() throws Exception {
		click(frame.getJMenuBar(), "About WiiJManager");
		AboutDialog d = window(AboutDialog.class, null);
		// The icon is checked by its width only, 128 pixels.
		assertEquals(128, ((JLabel) get(d, "icon")).getIcon().getIconWidth());
		assertTrue(((JTextPane) get(d, "text")).getText().startsWith("WiiJManager 0.7.2"));
		assertNotNull(find(d, JLabel.class, "<html><a href=\"authorblog.example\">Visit Blog</a></html>"));
		edt(() -> {
			// The dialog is disposed on the event thread, since no button on it is clicked.
			d.dispose();
			return null;
		});
	}
}
