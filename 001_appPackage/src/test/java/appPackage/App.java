package appPackage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import stubs.CoverServer;
import stubs.MacOSX;

/**
 * The parts' shared test fixture: the program started once per test JVM as its start command
 * starts it, two loop-device WBFS drives attached before that, game images made by wit from a
 * folder, the cover server stand-in started after it and set in the proxy settings, and the
 * program's panels, menus and dialogs reached and answered as a user would.
 */
public class App {

	static File tmp;
	static File coverDir;
	static int coverPort;
	static String driveA, driveB;
	static FolderPanel p0, p1;
	static WiiJManager frame;
	static final List<String> loops = new CopyOnWriteArrayList<String>();

	static synchronized void start(boolean mac) throws Exception {
		if (frame != null) return;
		tmp = Files.createTempDirectory("wiij").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (String dev : loops) detach(dev);
			sh("rm", "-rf", tmp.getPath());
		}));
		driveA = attach();
		driveB = attach();
		if (mac) MacOSX.main(new String[] { "appPackage.WiiJManager" });
		else WiiJManager.main(new String[0]);
		until(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof WiiJManager && f.isShowing()) frame = (WiiJManager) f;
			return frame != null;
		});
		// With no window manager (Xvfb), the JDK can take a stale ConfigureNotify as the frame
		// first shows and keep a position other than the one on screen, so that drops miss the
		// table. Moving the frame once it shows puts both at the same place.
		edt(() -> {
			frame.setLocation(frame.getX() + 1, frame.getY());
			frame.setLocation(frame.getX() - 1, frame.getY());
			return null;
		});
		FolderPanel[] panels = get(frame, "fPanel");
		p0 = panels[0];
		p1 = panels[1];
		// As a user does after the start: the cover stand-in, then Proxy Settings pointing at it,
		// so that every cover asked for stays on this machine.
		coverDir = dir("served");
		for (coverPort = 20000 + (int) (Math.random() * 9000);; coverPort++) {
			try {
				CoverServer.start(coverPort, coverDir);
				break;
			} catch (BindException e) {
			}
		}
		Globals.savePreferences(true, "127.0.0.1", "" + coverPort, false, "", "");
	}

	static String sh(String... command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			Scanner out = new Scanner(p.getInputStream()).useDelimiter("\\A");
			String text = out.hasNext() ? out.next() : "";
			p.waitFor();
			return text;
		} catch (Exception e) {
			return "";
		}
	}

	static File dir(String name) {
		File d = new File(tmp, name);
		d.mkdirs();
		return d;
	}

	/** A loop device over a new WBFS-formatted image file. */
	static String attach() throws Exception {
		File img = new File(tmp, "drive" + loops.size() + ".img");
		sparse(img, 1L << 30);
		sh("wwt", "format", "--force", "-q", img.getPath());
		String dev = sh("losetup", "-f", "--show", img.getPath()).trim();
		loops.add(dev);
		return dev;
	}

	static void sparse(File file, long length) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(length);
		}
	}

	static void detach(String dev) {
		sh("losetup", "-d", dev);
		loops.remove(dev);
	}

	/** Empties the drive, then adds the given images. */
	static void reset(String dev, File... games) {
		sh("wwt", "format", "--force", "-q", dev);
		for (File g : games)
			sh("wwt", "-p", dev, "ADD", "-q", g.getPath());
	}

	/**
	 * Makes game id as dir/id.ext ("wbfs", "wdf" or "iso") with wit copy from a folder holding a
	 * small Wii disc's sys/ files; the folder gets mb MiB of data the first time it is built.
	 */
	static File game(File dir, String id, String ext, int mb) throws Exception {
		File src = new File(tmp, "src/" + id);
		if (new File(src, "sys").mkdirs()) {
			ByteBuffer boot = ByteBuffer.allocate(0x440).put(id.getBytes()).putInt(0x18, 0x5D1C9EA3);
			((ByteBuffer) boot.position(0x20)).put(("Disc " + id).getBytes());
			Files.write(new File(src, "sys/boot.bin").toPath(), boot.array());
			Files.write(new File(src, "sys/bi2.bin").toPath(), new byte[0x2000]);
			ByteBuffer apploader = ByteBuffer.allocate(0x120).put("2026/01/01".getBytes()).putInt(0x10, 0x81200000);
			Files.write(new File(src, "sys/apploader.img").toPath(), apploader.putInt(0x14, 0x100).array());
			ByteBuffer dol = ByteBuffer.allocate(0x120).putInt(0, 0x100).putInt(0x48, 0x80004000).putInt(0x90, 0x20);
			Files.write(new File(src, "sys/main.dol").toPath(), dol.putInt(0xe0, 0x80004000).array());
			new File(src, "files").mkdir();
			sparse(new File(src, "files/data.bin"), Math.max(mb << 20, 16));
		}
		File out = new File(dir, id + "." + ext);
		sh("wit", "copy", "-q", src.getPath(), out.getPath(), "--" + ext);
		return out;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) return c.call();
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (edt(condition)) return;
			Thread.sleep(100);
		}
		fail("timed out waiting");
	}

	/** The first component of the type under c whose text is text (any text when null). */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			String t = child instanceof AbstractButton ? ((AbstractButton) child).getText()
					: child instanceof JLabel ? ((JLabel) child).getText()
					: child instanceof Button ? ((Button) child).getLabel() : null;
			if (type.isInstance(child) && (text == null || text.equals(t))) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void click(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, text);
		assertNotNull(text, b);
		SwingUtilities.invokeLater(() -> {
			// As a mouse click on a menu item does, the menu closes first.
			if (b instanceof JMenuItem) MenuSelectionManager.defaultManager().clearSelectedPath();
			b.doClick();
		});
	}

	static <T extends Window> T window(Class<T> type, Class<? extends Component> holding) throws Exception {
		Object[] found = new Object[1];
		until(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (holding == null || find(w, holding, null) != null))
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Answers the message or confirm dialog that shows with the button and returns its message. */
	static String answer(String button) throws Exception {
		JDialog d = window(JDialog.class, JOptionPane.class);
		String message = find(d, JOptionPane.class, null).getMessage().toString();
		click(d, button);
		until(() -> !d.isShowing());
		return message;
	}

	/** Answers the folder chooser that shows with the folder, or cancels it when folder is null. */
	static void choose(File folder) throws Exception {
		until(() -> chooser() != null);
		edt(() -> {
			Window w = chooser();
			JFileChooser fc = find(w, JFileChooser.class, null);
			if (w instanceof FileDialog) {
				// AWT's own dialog: go to the parent folder, type the folder's name and press OK.
				if (folder != null) {
					((FileDialog) w).setDirectory(folder.getParent() + "/");
					((FileDialog) w).setFile(folder.getName());
				}
				Button b = find(w, Button.class, folder == null ? "Cancel" : "OK");
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			} else if (folder == null) {
				fc.cancelSelection();
			} else {
				fc.setSelectedFile(folder);
				fc.approveSelection();
			}
			return null;
		});
	}

	static Window chooser() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && (w instanceof FileDialog || find(w, JFileChooser.class, null) != null)) return w;
		return null;
	}

	static JLabel progress(FolderPanel p) throws Exception {
		return get(p, "progressLabel");
	}

	/** Picks a drive in the panel's combo and waits for its listing. */
	static void open(FolderPanel p, String drive) throws Exception {
		JComboBox<?> combo = get(p, "driveCombo");
		edt(() -> {
			combo.setSelectedItem(drive);
			return null;
		});
		until(() -> p.getDrive().equals(drive));
	}

	/** Picks "Select Folder..." and answers the chooser with the folder, or cancels when null. */
	static void pick(FolderPanel p, File folder) throws Exception {
		JComboBox<?> combo = get(p, "driveCombo");
		SwingUtilities.invokeLater(() -> combo.setSelectedItem("Select Folder..."));
		choose(folder);
	}

	/** Picks the folder through "Select Folder..." and waits for its listing. */
	static void open(FolderPanel p, File folder) throws Exception {
		edt(() -> {
			progress(p).setText("");
			return null;
		});
		pick(p, folder);
		until(() -> p.getDrive().equals(folder.getPath()) && progress(p).getText().equals("Task Finished"));
	}

	/** The table rows, one a line, cells joined by " | ". */
	static String rows(FolderPanel p) throws Exception {
		return edt(() -> {
			StringBuilder sb = new StringBuilder();
			for (int r = 0; r < p.tableGames.getModel().getRowCount(); r++)
				sb.append(row(p.tableGames, r)).append('\n');
			return sb.toString();
		});
	}

	/** The model row's cells joined by " | ". */
	static String row(JTable t, int modelRow) {
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < t.getModel().getColumnCount(); c++)
			sb.append(c == 0 ? "" : " | ").append(t.getModel().getValueAt(modelRow, c));
		return sb.toString();
	}

	/** Selects the row whose text starts with the given cells, e.g. "RSBE01 | " or "RSBE01 | Name | WDF". */
	static void select(FolderPanel p, String start) throws Exception {
		until(() -> {
			JTable t = p.tableGames;
			t.clearSelection();
			for (int i = 0; i < t.getRowCount(); i++) {
				if (row(t, t.convertRowIndexToModel(i)).startsWith(start)) {
					t.setRowSelectionInterval(i, i);
					return true;
				}
			}
			return false;
		});
	}

	/** Right-clicks the selected row and picks the item in the menu that shows. */
	static void menu(FolderPanel p, String item) throws Exception {
		edt(() -> {
			Rectangle r = p.tableGames.getCellRect(p.tableGames.getSelectedRow(), 0, true);
			MouseEvent e = new MouseEvent(p.tableGames, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3);
			p.tableGames.dispatchEvent(e);
			return null;
		});
		until(() -> p.popup.isShowing());
		click(p.popup, item);
	}

	/** Drops the files on the panel's table with the pointer over it, as a drag from a file manager. */
	static void drop(FolderPanel p, File... files) throws Exception {
		Point at = edt(() -> p.tableGames.getLocationOnScreen());
		Robot robot = new Robot();
		until(() -> {
			robot.mouseMove(at.x + 30, at.y + 30);
			return p.tableGames.getMousePosition() != null;
		});
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(files);
			}
		};
		SwingUtilities.invokeLater(() -> p.tableGames.getTransferHandler().importData(p.tableGames, t));
	}

	/**
	 * Holds the running tool still for 1.5 s once it has read 64 MiB, as a slow machine would: the
	 * tools print a percentage only while a copy runs for longer than a second.
	 */
	static void hold(String tool) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			for (File proc : new File("/proc").listFiles((d, name) -> name.matches("\\d+"))) {
				try {
					if (!new String(Files.readAllBytes(new File(proc, "comm").toPath())).trim().equals(tool)) continue;
					String io = new String(Files.readAllBytes(new File(proc, "io").toPath()));
					if (Long.parseLong(io.replaceAll("(?s).*rchar: (\\d+).*", "$1")) < 64 << 20) continue;
					sh("kill", "-STOP", proc.getName());
					Thread.sleep(1500);
					sh("kill", "-CONT", proc.getName());
					return;
				} catch (IOException e) {
					// The process ended.
				}
			}
		}
		fail(tool + " never read 64 MiB");
	}

	/** Every text the panel's progress label shows from now on. */
	static List<String> labels(FolderPanel p) throws Exception {
		List<String> texts = new CopyOnWriteArrayList<String>();
		progress(p).addPropertyChangeListener("text", e -> texts.add((String) e.getNewValue()));
		return texts;
	}
}
