/*
 * Lists game images from a drive or a folder in a table, shows the cover of the selected game, and
 * offers right-click and drop menus whose entries depend on what this panel and its partner panel
 * show. Picking a combo entry loads the table through refreshTableWithPath, sets panelType, and
 * then has both panels rebuild their menus. Menu clicks reach actionPerformed, which passes this
 * panel and a target panel to the Globals copy, extract, add and delete methods. selectedGame and
 * isDropped carry which game is meant and whether the target is this panel. otherPanel must be set
 * before any combo choice or menu action, because both paths dereference it.
 */
package appPackage;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is its own ActionListener for the combo, the reload button and every menu item, so
 * actionPerformed tells them apart only by action command string.
 */
public class FolderPanel extends JPanel implements ActionListener {

	/**
	 * NONE until the user picks a combo entry; DRIVE after picking a listed drive, FOLDER after
	 * choosing a folder through the dialog.
	 */
	public enum PanelType {
		DRIVE, FOLDER, NONE
	}

	/**
	 * The part before the underscore is this panel's type and the part after it is the other
	 * panel's type; NULL means the other panel is still NONE.
	 */
	public enum PopUpMenuType {
		DRIVE_NULL, DRIVE_DRIVE, DRIVE_FOLDER, FOLDER_NULL, FOLDER_DRIVE, FOLDER_FOLDER
	}

	private static final long serialVersionUID = 5905424224524375011L;
	/**
	 * File name inside the covers directory, shown when a game has no cover or a cover can't be
	 * fetched.
	 */
	public static final String MissingCover = "MissingCover.jpg";
	// Swing GUI stuff
	JPopupMenu popup;
	/**
	 * Built by setPopUpMenu alongside popup and shown after a valid drop; it stays null until the
	 * first combo choice, which importData checks before showing it.
	 */
	JPopupMenu popupDrop;
	/**
	 * Each listing replaces its model, and its cells are never editable.
	 */
	JTable tableGames;
	private JLabel driveComboLabel;
	private JComboBox driveCombo;
	private JScrollPane sp;
	private JLabel progressLabel;
	private JLabel coverImage;
	private JProgressBar progressBar;

	/**
	 * Lists a folder's games off the event thread. The result is always null; done updates the
	 * table on the event thread.
	 */
	private class ListGamesFolder extends SwingWorker<File, Void> {
		private String path;
		/**
		 * Filled on the background thread and read in done; the row layout is the one used by
		 * gamesTitles.
		 */
		private String[][] titles;

		public ListGamesFolder(String p) {
			path = p;
		}

		// Main task. Executed in background thread.
		@Override
		public File doInBackground() {
			Logger.write("Reading Titles");
			// The same isFolder test picks the reader here and the column set in done.
			if (Globals.isFolder(path)) {
				titles = Globals.readTitlesFolder(path);
			} else {
				titles = Globals.readTitlesDrive(path);
			}
			// The return value is not used; the listing travels through the titles field instead.
			return null;
		}

		@Override
		public void done() {
			DefaultTableModel gameList;
			if (Globals.isFolder(path)) {
				gameList = new DefaultTableModel(colNamesFolder, 0);
			} else {
				gameList = new DefaultTableModel(colNamesDisk, 0);
			}
			// gamesTitles is replaced here on the event thread, so getSelectedGameInfo, which runs
			// on that thread, sees either the old or the new listing and never a partial one.
			gamesTitles = titles;
			Logger.write("Updating table");
			try {
				// The model is installed while still empty, and rows added below reach the table
				// through model events.
				tableGames.setModel(gameList);

			} catch (Exception e) {
				Logger.write(e);
				e.printStackTrace();
			}
			progressBar.setIndeterminate(false);
			progressLabel.setText("Task Finished");
			int count = 0;
			// A null listing leaves the table empty with only its headers, while the label still
			// says the task finished.
			if (gamesTitles == null)
				return;
			// Rows are read up to the first one whose ID is null, so the array is expected to end
			// with such a row.
			while (gamesTitles[count][0] != null) {
				gameList.addRow(new Object[] { gamesTitles[count][0], gamesTitles[count][1],
						gamesTitles[count][2], gamesTitles[count][3], gamesTitles[count][4] });
				count++;
			}
			// The sorter is created again for the new model, and toggling column 1 once sorts by
			// Name ascending, with the view order then differing from model order.
			tableGames.setAutoCreateRowSorter(true);
			tableGames.getRowSorter().toggleSortOrder(1);
			tableGames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableGames.setTransferHandler(new TableTransferHandler());
			Logger.write("Table updated");
		}
	}

	/**
	 * Handles every mouse callback, because the popup trigger arrives on press on some platforms
	 * and on release on others.
	 */
	private class PopupTableListener extends MouseAdapter {
		public PopupTableListener() {
			super();
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// With no selected row there is no game to act on, so no menu appears.
				if (tableGames.getSelectedRow() == -1) {
					return;
				}
				// A right-click menu acts on the table selection, so actions go to otherPanel
				// rather than to this panel, with the selected row's game rather than a dropped file.
				isDropped = false;
				selectedGame = getSelectedGameInfo();
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseExited(MouseEvent e) {
			showPopup(e);
		}

		public void mouseEntered(MouseEvent e) {
			showPopup(e);
		}

		public void mouseClicked(MouseEvent e) {
			showPopup(e);
		}
	}

	/**
	 * Accepts one file dropped onto the table, reads its game info and offers popupDrop so the
	 * user can copy it into this panel or add it here.
	 */
	private class TableTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean importData(JComponent comp, Transferable t) {
			if (!t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return false;
			}
			try {
				@SuppressWarnings("unchecked")
				List<File> data = (List<File>) t
						.getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first file would be used, so a multi-file drop is refused as a whole.
				if (data.size() > 1) {
					JOptionPane
							.showMessageDialog(null,
									"As for now, only single drops work. Sorry",
									"Multiple files dropped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				File f = data.get(0);
				if (f.isDirectory()) {
					JOptionPane
							.showMessageDialog(
									null,
									"You have dropped a directory. Only WBFS/WDF/ISO files can be dropped",
									"File error", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// Returns a row in the same layout as gamesTitles, or null when the file is not
				// recognized as a game image.
				String[] m = Globals.readTitleFile(f.getAbsolutePath());
				if (m == null) {
					JOptionPane.showMessageDialog(null,
							"Only valid WBFS/WDF/ISO files can be dropped", "File error",
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// The dropped file replaces any table selection as the selected game, and
				// isDropped makes actionPerformed target this panel instead of otherPanel.
				selectedGame = m;
				isDropped = true;

				// getMousePosition returns null when the pointer is not over the table. The menu
				// then shows at the table's corner.
				Point p = tableGames.getMousePosition();
				if (p == null) p = new Point(0, 0);
				try {
					if (popupDrop != null) popupDrop.show(tableGames, p.x, p.y);
					return true;

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The drop is still reported as accepted when the menu could not be shown, since
				// the game info is already stored.
				return true;
			} catch (UnsupportedFlavorException ufe) {
				System.err.println("Ack! we should not be here.\nBad Flavor.");
			} catch (IOException ioe) {
				System.out.println("Something failed during import:\n" + ioe);
			}
			return false;
		}

		@Override
		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
			return true;
		}
	}

	// Panel info
	String[] colNamesDisk = { "ID6", "Name", "Format", "Region", "Size" };
	/**
	 * Both column sets are the same; getSelectedGameInfo and gameExists rely on column 0 holding
	 * the ID and column 2 the format.
	 */
	String[] colNamesFolder = { "ID6", "Name", "Format", "Region", "Size" };
	/**
	 * These texts serve both as menu labels and as action commands, since a menu item's default
	 * action command is its text.
	 */
	protected static final String EXTRACT_TO_WBFS = "Extract to WBFS";
	protected static final String EXTRACT_TO_WDF = "Extract to WDF";
	private JButton jButton_Reload;
	protected static final String EXTRACT_TO_ISO = "Extract to ISO";
	protected static final String CONVERT_TO_WBFS = "Convert to WBFS";
	protected static final String CONVERT_TO_WDF = "Convert to WDF";
	protected static final String CONVERT_TO_ISO = "Convert to ISO";
	protected static final String COPY_TO_WBFS = "Copy to WBFS";
	protected static final String COPY_TO_WDF = "Copy to WDF";
	protected static final String COPY_TO_ISO = "Copy to ISO";
	protected static final String ADD_TO_WBFS_DRIVE = "Add to WBFS Partition";
	protected static final String DELETE_FILE = "Delete file";
	protected static final String SELECT_FOLDER = "Select Folder...";
	protected static final String REFRESH_COMBO = "Refresh List";
	private JLabel folderPathLabel;
	private JLabel folder_path;
	/**
	 * Cover size in pixels, used both to scale icons and to size the cover label.
	 */
	protected static int CoverW = 112;
	protected static int CoverH = 157;

	public PanelType panelType;
	/**
	 * The panel number chosen by the caller; 0 labels the cross-panel section "To Panel 2" and any
	 * other value "To Panel 1".
	 */
	private int nPanel;

	/**
	 * One row per game: 0 ID6, 1 name, 2 format, 3 region, 4 size, 5 path; the first five fill the
	 * table and the path is read by getSelectedGamePath.
	 */
	private String[][] gamesTitles;
	/**
	 * Set by row selection, by a popup trigger or by a drop; the getSelectedGame methods below
	 * read it and return null while it is null.
	 */
	private String[] selectedGame;

	// True when the selected game comes from a file dropped on the table
	private boolean isDropped = false;
	/**
	 * Owner window for the folder dialog used on OS X.
	 */
	public WiiJManager parent;
	/**
	 * The partner panel; menu actions use it as the target, and its type decides which entries
	 * this panel's menus offer.
	 */
	public FolderPanel otherPanel;

	/**
	 * The panel starts as NONE with no menus; they appear once the user picks an entry in the
	 * combo box.
	 */
	public FolderPanel(int npanel) {
		super();
		nPanel = npanel;
		panelType = PanelType.NONE;
		selectedGame = null;
		initGUI();
	}

	/**
	 * Builds the fixed widgets; an exception part way through is printed and leaves the panel
	 * partly built.
	 */
	private void initGUI() {
		try {
			/*
			 * Initialize window
			 */
			setPreferredSize(new Dimension(400, 450));
			AnchorLayout thisLayout = new AnchorLayout();
			this.setLayout(thisLayout);
			{
				jButton_Reload = new JButton();
				this.add(jButton_Reload, new AnchorConstraint(32, 901, 78, 621, 1, 1, 1, 1));
				jButton_Reload.setText(REFRESH_COMBO);
				jButton_Reload.setPreferredSize(new java.awt.Dimension(112, 21));
				jButton_Reload.addActionListener(this);
			}
			{
				driveComboLabel = new JLabel();
				this.add(driveComboLabel, new AnchorConstraint(38, 296, 70, 18, 1, 1, 1, 1));
				driveComboLabel.setText("Select Folder/Drive");
				driveComboLabel.setPreferredSize(new java.awt.Dimension(111, 14));
			}

			{
				driveCombo = new JComboBox();
				driveCombo.setActionCommand("comboDrive");
				// Fills the combo before the panel is shown; this also registers the panel as the
				// combo's listener.
				refreshDriveList();
				this.add(driveCombo, new AnchorConstraint(27, 571, 81, 293, 1, 1, 1, 1));
				driveCombo.setPreferredSize(new Dimension(111, 24));
			}
			{
				tableGames = new JTable() {
					private static final long serialVersionUID = 1L;

					public boolean isCellEditable(int rowIndex, int colIndex) {
						return false;
					}
				};
				tableGames.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				tableGames.setFillsViewportHeight(true);
				// Installed before any listing so that a drop on an empty table still reaches
				// importData.
				tableGames.setTransferHandler(new TableTransferHandler());
				// Ask to be notified of selection changes.
				ListSelectionModel rowSM = tableGames.getSelectionModel();
				rowSM.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent evnt) {
						try {
							// Skips the events fired while a selection is still being dragged, so
							// the cover loads once per settled choice.
							if (evnt.getValueIsAdjusting())
								return;
							// This is a model index, so getValueAt below reads the right row even
							// after the view has been sorted.
							int row = getSelectedRow();
							if (row != -1) {
								selectedGame = getSelectedGameInfo();
								DefaultTableModel gameList = (DefaultTableModel) tableGames
										.getModel();
								String gameID = (String) gameList.getValueAt(row, 0);
								changeCover(gameID);
							}
						} catch (Exception e) {
							Logger.write("Error updating table");
							Logger.write(e);
						}
						return;
					}
				});
				sp = new JScrollPane(tableGames);
				this.add(sp, new AnchorConstraint(94, 983, 610, 18, 1, 1, 1, 1));
				sp.setPreferredSize(new Dimension(388, 232));
			}
			{
				progressBar = new JProgressBar();
				this.add(progressBar, new AnchorConstraint(927, 740, 958, 371, 1, 1, 1, 1));
				progressBar.setPreferredSize(new Dimension(148, 14));
			}
			{
				progressLabel = new JLabel();
				this.add(progressLabel, new AnchorConstraint(883, 670, 914, 371, 1, 1, 1, 1));
				progressLabel.setText("No Task");
				progressLabel.setPreferredSize(new Dimension(120, 14));
			}
			{
				coverImage = new JLabel(Globals.createImageIcon("covers" + Globals.PathSeparator
						+ MissingCover, CoverW, CoverH));
				this.add(coverImage, new AnchorConstraint(623, 332, 972, 53, 1, 1, 1, 1));
				coverImage.setBorder(new LineBorder(new Color(0, 0, 0), 1, false));
				coverImage.setPreferredSize(new Dimension(CoverW, CoverH));
			}
			{
				folder_path = new JLabel();
				this.add(folder_path, new AnchorConstraint(665, 966, 696, 371, 1, 1, 1, 1));
				folder_path.setPreferredSize(new java.awt.Dimension(239, 14));
			}
			{
				folderPathLabel = new JLabel();
				this.add(folderPathLabel, new AnchorConstraint(621, 754, 652, 371, 1, 1, 1, 1));
				folderPathLabel.setText("Selected folder/drive:");
				folderPathLabel.setPreferredSize(new java.awt.Dimension(154, 14));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the combo to the placeholder at index 0, then lists the drives again, adding only
	 * paths that begin with "/" and ending with SELECT_FOLDER.
	 */
	public void refreshDriveList() {
		if (driveCombo.getItemCount() != 0) {
			// Selecting the placeholder fires an action event, which actionPerformed ignores
			// because the index is 0.
			driveCombo.setSelectedIndex(0);
			while (driveCombo.getItemCount() > 1) {
				driveCombo.removeItemAt(1);
			}
		} else {
			driveCombo.addItem("Select Drive");
		}
		String drives[] = Globals.readDrives();
		if (drives != null) {
			// Reads entries up to the first null, so the array is expected to end with one.
			for (int i = 0; drives[i] != null; i++) {
				if (drives[i].startsWith("/")) driveCombo.addItem(drives[i]);
			}
			driveCombo.addItem(SELECT_FOLDER);
			// Avoid registering the same listener more than once on repeated refreshes
			driveCombo.removeActionListener(this);
			driveCombo.addActionListener(this);
		} else
			return;
	}

	/**
	 * Returns the selected row as a model index, or -1 when the table is empty, has no model or
	 * has nothing selected.
	 */
	public int getSelectedRow() {
		try {
			if (tableGames.getRowCount() == 0)
				return -1;
			if (tableGames.getModel() == null)
				return -1;
			int row = tableGames.getSelectedRow();
			if (row == -1)
				return row;
			return tableGames.convertRowIndexToModel(row);
		} catch (Exception e) {
			Logger.write("Error!");
			Logger.write(e);
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * A panel's menus depend on both panels' types, so when both are set this updates the partner
	 * too; for example, DRIVE here and FOLDER there gives DRIVE_FOLDER here and FOLDER_DRIVE
	 * there. While this panel is NONE nothing changes.
	 */
	public void updatePopUpMenu() {
		if (this.panelType == PanelType.DRIVE) {
			if (otherPanel.panelType == PanelType.NONE) setPopUpMenu(PopUpMenuType.DRIVE_NULL);
			else if (otherPanel.panelType == PanelType.DRIVE) {
				setPopUpMenu(PopUpMenuType.DRIVE_DRIVE);
				otherPanel.setPopUpMenu(PopUpMenuType.DRIVE_DRIVE);
			} else if (otherPanel.panelType == PanelType.FOLDER) {
				setPopUpMenu(PopUpMenuType.DRIVE_FOLDER);
				otherPanel.setPopUpMenu(PopUpMenuType.FOLDER_DRIVE);
			}
		} else if (this.panelType == PanelType.FOLDER) {
			if (otherPanel.panelType == PanelType.NONE) setPopUpMenu(PopUpMenuType.FOLDER_NULL);
			else if (otherPanel.panelType == PanelType.FOLDER) {
				setPopUpMenu(PopUpMenuType.FOLDER_FOLDER);
				otherPanel.setPopUpMenu(PopUpMenuType.FOLDER_FOLDER);
			} else if (otherPanel.panelType == PanelType.DRIVE) {
				setPopUpMenu(PopUpMenuType.FOLDER_DRIVE);
				otherPanel.setPopUpMenu(PopUpMenuType.DRIVE_FOLDER);
			}
		}
	}

	/**
	 * Rebuilds popup and popupDrop for one type pair; "This panel" and the "To Panel" item are
	 * disabled and act only as section headings. For FOLDER_DRIVE, popup holds Delete file, the
	 * three Convert entries, a separator, the heading and Add to WBFS Partition, and popupDrop
	 * holds the three Copy entries.
	 */
	private void setPopUpMenu(PopUpMenuType menuType) {
		popup = new JPopupMenu();
		JMenuItem m0;
		if (nPanel == 0) m0 = new JMenuItem("To Panel 2");
		else m0 = new JMenuItem("To Panel 1");
		m0.setEnabled(false);
		JMenuItem menu = new JMenuItem("This panel");
		menu.setEnabled(false);
		menu.addActionListener(this);
		popup.add(menu);
		JMenuItem menu1 = new JMenuItem(DELETE_FILE);
		menu1.addActionListener(this);
		popup.add(menu1);
		// Each cross-panel branch below is chosen by a distinct type, so the shared heading m0 is
		// added at most once.
		if (menuType == PopUpMenuType.DRIVE_DRIVE) {
			popup.add(new JSeparator());
			popup.add(m0);
			JMenuItem menu2 = new JMenuItem(ADD_TO_WBFS_DRIVE);
			menu2.addActionListener(this);
			popup.add(menu2);
		} else if (menuType == PopUpMenuType.DRIVE_FOLDER) {
			popup.add(new JSeparator());
			popup.add(m0);
			JMenuItem menu2 = new JMenuItem(EXTRACT_TO_WBFS);
			menu2.addActionListener(this);
			popup.add(menu2);
			JMenuItem menu3 = new JMenuItem(EXTRACT_TO_WDF);
			menu3.addActionListener(this);
			popup.add(menu3);
			JMenuItem menu4 = new JMenuItem(EXTRACT_TO_ISO);
			menu4.addActionListener(this);
			popup.add(menu4);
		}
		if (menuType == PopUpMenuType.FOLDER_NULL || menuType == PopUpMenuType.FOLDER_FOLDER
				|| menuType == PopUpMenuType.FOLDER_DRIVE) {
			JMenuItem menu2 = new JMenuItem(CONVERT_TO_WBFS);
			menu2.addActionListener(this);
			popup.add(menu2);
			JMenuItem menu3 = new JMenuItem(CONVERT_TO_WDF);
			menu3.addActionListener(this);
			popup.add(menu3);
			JMenuItem menu4 = new JMenuItem(CONVERT_TO_ISO);
			menu4.addActionListener(this);
			popup.add(menu4);
		}
		if (menuType == PopUpMenuType.FOLDER_FOLDER) {
			popup.add(new JSeparator());
			popup.add(m0);
			JMenuItem menu2 = new JMenuItem(COPY_TO_WBFS);
			menu2.addActionListener(this);
			popup.add(menu2);
			JMenuItem menu3 = new JMenuItem(COPY_TO_WDF);
			menu3.addActionListener(this);
			popup.add(menu3);
			JMenuItem menu4 = new JMenuItem(COPY_TO_ISO);
			menu4.addActionListener(this);
			popup.add(menu4);
		} else if (menuType == PopUpMenuType.FOLDER_DRIVE) {
			popup.add(new JSeparator());
			popup.add(m0);
			JMenuItem menu2 = new JMenuItem(ADD_TO_WBFS_DRIVE);
			menu2.addActionListener(this);
			popup.add(menu2);
		}
		// The listener of the previous menu goes, so a click shows the menu once.
		for (MouseListener l : tableGames.getMouseListeners())
			if (l instanceof PopupTableListener) tableGames.removeMouseListener(l);
		PopupTableListener ml = new PopupTableListener();
		tableGames.addMouseListener(ml);

		// Sets the menu for when a file is dropped in the table
		popupDrop = new JPopupMenu();
		// A dropped file always targets this panel, so only this panel's type matters here: a
		// folder accepts copies and a drive accepts adds.
		if (menuType == PopUpMenuType.FOLDER_NULL || menuType == PopUpMenuType.FOLDER_FOLDER
				|| menuType == PopUpMenuType.FOLDER_DRIVE) {
			JMenuItem menu2 = new JMenuItem(COPY_TO_WBFS);
			menu2.addActionListener(this);
			popupDrop.add(menu2);
			JMenuItem menu3 = new JMenuItem(COPY_TO_WDF);
			menu3.addActionListener(this);
			popupDrop.add(menu3);
			JMenuItem menu4 = new JMenuItem(COPY_TO_ISO);
			menu4.addActionListener(this);
			popupDrop.add(menu4);
		} else if (menuType == PopUpMenuType.DRIVE_NULL || menuType == PopUpMenuType.DRIVE_DRIVE
				|| menuType == PopUpMenuType.DRIVE_FOLDER) {
			JMenuItem menu2 = new JMenuItem(ADD_TO_WBFS_DRIVE);
			menu2.addActionListener(this);
			popupDrop.add(menu2);
		}
	}

	/**
	 * Dispatches on the action command; every branch after the combo one works on selectedGame.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("comboDrive")) {
			// Index 0 is the placeholder, so it is ignored, including when refreshDriveList resets
			// the selection.
			if (driveCombo.getSelectedIndex() != 0) {
				String sel = (String) driveCombo.getSelectedItem();
				if (sel.equals(SELECT_FOLDER)) {
					if (Globals.OS.equals(Globals.OS_OSX)) {
						FileDialog folderDialog = new FileDialog(parent, "Select a folder",
								FileDialog.LOAD);
						// The property makes the native dialog pick directories, and it is reset
						// afterwards so later dialogs pick files again.
						System.setProperty("apple.awt.fileDialogForDirectories", "true");
						folderDialog.setVisible(true);
						System.setProperty("apple.awt.fileDialogForDirectories", "false");
						// Cancelling leaves the listing, panelType and menus as they were.
						if (folderDialog.getFile() == null) return;
						// The chosen path is formed from the directory, the separator and the file
						// name the dialog returns.
						String folder = folderDialog.getDirectory() + Globals.PathSeparator
								+ folderDialog.getFile();
						refreshTableWithPath(folder);
						panelType = PanelType.FOLDER;
					} else {
						JFileChooser dc = new JFileChooser();
						dc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						if (dc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
						java.io.File f = dc.getSelectedFile();
						String folder = f.getAbsolutePath();
						refreshTableWithPath(folder);
						panelType = PanelType.FOLDER;
					}

				} else {
					refreshTableWithPath(sel);
					panelType = PanelType.DRIVE;
				}
				// Both panels rebuild their menus because each menu depends on the pair of types.
				updatePopUpMenu();
				otherPanel.updatePopUpMenu();
			}
		} else if (e.getActionCommand().equals(REFRESH_COMBO)) {
			refreshDriveList();
			otherPanel.refreshDriveList();
		} else if (e.getActionCommand().equals(DELETE_FILE)) {
			String gameTitle = getSelectedGameTitle();
			int response = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to delete " + gameTitle + "?", "Delete game",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (response == JOptionPane.YES_OPTION) {
				// The game is deleted through Globals first, and its row is then removed from the
				// table.
				Globals.deleteGame(this);
				removeSelectedGame();
			}

		} else if (e.getActionCommand().equals(EXTRACT_TO_WBFS))
			Globals.extractGame(this, otherPanel, Globals.GameFormat.WBFS);
		else if (e.getActionCommand().equals(EXTRACT_TO_WDF))
			Globals.extractGame(this, otherPanel, Globals.GameFormat.WDF);
		else if (e.getActionCommand().equals(EXTRACT_TO_ISO))
			Globals.extractGame(this, otherPanel, Globals.GameFormat.ISO);

		else if (e.getActionCommand().equals(ADD_TO_WBFS_DRIVE)) {
			// For a dropped file this panel is also passed as the second argument; for a table
			// selection the partner panel is.
			if (isDropped) Globals.addGame(this, this, Globals.GameFormat.WBFS);
			else Globals.addGame(this, otherPanel, Globals.GameFormat.WBFS);
		} else if (e.getActionCommand().equals(CONVERT_TO_WBFS)) {
			if (getSelectedGameFormat().equals(Globals.GameFormat.WBFS)) {
				JOptionPane.showMessageDialog(null, "Game already in this format", "Warning",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A conversion stays in this panel, so null is passed where a copy passes a target
			// panel.
			Globals.copyGame(this, null, Globals.GameFormat.WBFS);
		} else if (e.getActionCommand().equals(CONVERT_TO_WDF)) {
			if (getSelectedGameFormat().equals(Globals.GameFormat.WDF)) {
				JOptionPane.showMessageDialog(null, "Game already in this format", "Warning",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			Globals.copyGame(this, null, Globals.GameFormat.WDF);
		} else if (e.getActionCommand().equals(CONVERT_TO_ISO))
			Globals.copyGame(this, null, Globals.GameFormat.ISO);
		else if (e.getActionCommand().equals(COPY_TO_WBFS)) {
			if (isDropped) Globals.copyGame(this, this, Globals.GameFormat.WBFS);
			else Globals.copyGame(this, otherPanel, Globals.GameFormat.WBFS);
		} else if (e.getActionCommand().equals(COPY_TO_WDF)) {
			if (isDropped) Globals.copyGame(this, this, Globals.GameFormat.WDF);
			else Globals.copyGame(this, otherPanel, Globals.GameFormat.WDF);
		} else if (e.getActionCommand().equals(COPY_TO_ISO)) {
			if (isDropped) Globals.copyGame(this, this, Globals.GameFormat.ISO);
			else Globals.copyGame(this, otherPanel, Globals.GameFormat.ISO);
		}
	}

	/**
	 * A null path lists folder_path's current text again; a drive is read on the calling thread,
	 * while a folder is read by ListGamesFolder with the progress bar busy.
	 */
	public void refreshTableWithPath(String path) {

		if (path == null) path = folder_path.getText();
		if (Globals.isFolder(path) == false) {
			gamesTitles = Globals.readTitlesDrive(path);
			folder_path.setText(path);
			DefaultTableModel gameList = new DefaultTableModel(colNamesDisk, 0);
			tableGames.setModel(gameList);
			int count = 0;
			// Unlike done, this loop treats a null listing as empty here before indexing it.
			while (gamesTitles != null && gamesTitles[count][0] != null) {
				gameList.addRow(new Object[] { gamesTitles[count][0], gamesTitles[count][1],
						gamesTitles[count][2], gamesTitles[count][3], gamesTitles[count][4] });
				count++;
			}
			tableGames.setAutoCreateRowSorter(true);
			tableGames.getRowSorter().toggleSortOrder(1);
			tableGames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Sorting and the drop handler are set up again for the new model, as in done.
			tableGames.setTransferHandler(new TableTransferHandler());

		} else {
			File f = new File(path);
			ListGamesFolder worker = new ListGamesFolder(path);
			folder_path.setText(f.getAbsolutePath());
			progressLabel.setText("Updating listing");
			progressBar.setIndeterminate(true);
			worker.execute();

		}

		return;
	}

	
	public void changeCover(String gameID) {
		// For gameID X the cover is looked for at covers, separator, X.png; if it is absent,
		// Globals.getCover tries to fetch it, and on a false result the MissingCover image is
		// shown.
		String path = "covers" + Globals.PathSeparator + gameID + ".png";

		// Checks if image exists; if not tries to fetch a new one
		boolean good_cover = true;
		if (!Globals.FileExists(path)) {
			good_cover = Globals.getCover(gameID);
		}

		// Check output of getCover; if it failed, then set Missing Cover
		ImageIcon i;
		if (!good_cover) {
			i = Globals.createImageIcon("covers" + Globals.PathSeparator + MissingCover,
					CoverW, CoverH);
		} else
			i = Globals.createImageIcon(path, CoverW, CoverH);
		coverImage.setIcon(i);

	}

	public void removeSelectedGame() {
		// The row is read before clearSelection, since clearing would make getSelectedRow return
		// -1.
		int row = getSelectedRow();
		tableGames.clearSelection();
		try {
			if (row != -1) {

				DefaultTableModel gameList = (DefaultTableModel) tableGames.getModel();
				// The row is a model index, so removal hits the right game even in sorted order;
				// gamesTitles keeps the entry.
				gameList.removeRow(row);
				tableGames.updateUI();
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Matches the selected model row to its gamesTitles entry by ID; in a folder the same ID can
	 * appear in several formats, so the format must match too, and null is returned when nothing
	 * matches.
	 */
	private String[] getSelectedGameInfo() {
		int row = getSelectedRow();
		DefaultTableModel gameList = (DefaultTableModel) tableGames.getModel();
		String gameID = (String) gameList.getValueAt(row, 0);
		String gameFormat = (String) gameList.getValueAt(row, 2);
		// The loop stops at the first null ID, matching the end marker of the listing.
		for (int i = 0; gamesTitles[i][0] != null; i++) {
			if (gamesTitles[i][0].equals(gameID)) {
				if (panelType != PanelType.FOLDER) return gamesTitles[i];
				if (gameFormat.equals(gamesTitles[i][2])) return gamesTitles[i];
			}
		}

		return null;

	}

	public String getSelectedGameID() {
		if (selectedGame == null) return null;
		return selectedGame[0];
	}

	public String getSelectedGameTitle() {
		if (selectedGame == null) return null;
		return selectedGame[1];
	}

	public String getSelectedGameFormat() {
		if (selectedGame == null) return null;
		return selectedGame[2];
	}

	public String getSelectedGamePath() {
		if (selectedGame == null) return null;
		// Index 5 is the path, which the table does not show.
		return selectedGame[5];
	}

	public String getDrive() {
		// The label holds the last path passed to refreshTableWithPath, so it identifies what the
		// panel lists.
		return folder_path.getText();
	}

	public int getPanelNumber() {
		return nPanel;
	}

	/**
	 * On a drive, matching the ID alone counts as present; in a folder both ID and format must
	 * match, so the same game in another format is reported missing.
	 */
	public boolean gameExists(String gameID, String format) {
		DefaultTableModel gameList = (DefaultTableModel) tableGames.getModel();
		int n = gameList.getRowCount();
		for (int i = 0; i < n; i++) {
			String id = (String) gameList.getValueAt(i, 0);
			if (id.equals(gameID)) {
				if (panelType == PanelType.FOLDER) {
					String fmt = (String) gameList.getValueAt(i, 2);
					if (fmt.equals(format)) return true;
				} else return true;
			}
		}
		return false;
	}

	public void setPercentage(int perc, String label) {
		this.progressBar.setValue(perc);
		// A null label keeps the current text and updates only the bar.
		if (label != null) this.progressLabel.setText(label);
	}

	/**
	 * For a task that prints no percentage, such as a plain copy: the label and bar show a busy
	 * state until setFinishTask.
	 */
	public void setIndeterminateTask() {
		this.progressLabel.setText("Task running");
		this.progressBar.setIndeterminate(true);
	}

	/**
	 * Resets the bar to 0 and stills it so the next task starts from empty.
	 */
	public void setFinishTask() {
		this.progressLabel.setText("Task finished");
		this.progressBar.setIndeterminate(false);
		this.progressBar.setValue(0);
	}
}
