/*
 * Runs one side of a two-panel game manager: a combo picks a drive or a folder, the table lists
 * the games read from it, selecting a row loads a cover image, and right-click or drop menus start
 * delete, extract, convert, copy or add actions through Globals. Drives are read right away into a
 * four-column table, while folders are read on a SwingWorker into a six-column table. The menus
 * depend on the types of both panels, so a change in one panel rebuilds the menus of both.
 * otherPanel and parent must be set before the combo is used. selectedGame and isDropped hold the
 * game and target that the menu actions use.
 */
package appPackage;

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

public class FolderPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 5905424224524375011L;
	public static final String MissingCover = "MissingCover.jpg";

	/**
	 * Right-click menu for the selected row. It is rebuilt by setPopUpMenu whenever either panel's
	 * type changes.
	 */
	JPopupMenu popup;
	/**
	 * Menu shown after a valid file is dropped onto the table. It stays null until the first
	 * setPopUpMenu call, which is why the drop handler checks it.
	 */
	JPopupMenu popupDrop;
	JTable tableGames;
	
	private JLabel driveComboLabel;
	private JComboBox driveCombo;
	private JScrollPane sp;
	private JLabel progressLabel;
	private JLabel coverImage;
	private JProgressBar progressBar;

	/**
	 * Reads the folder off the event thread; done shows it in the table on the event thread.
	 */
	private class ListGamesFolder extends SwingWorker<File, Void>
	{
		/**
		 * Folder given to the constructor, read in doInBackground.
		 */
		private File folder;
		/**
		 * Rows read in the background. done copies them into gamesTitles on the event thread, so
		 * the shared field is never written off that thread.
		 */
		private String[][] titles;

		public ListGamesFolder(File f)
		{
			folder = f;
		}
		@Override
		public File doInBackground()
		{
			Logger.write("Updating table");
			titles = Globals.readTitlesFolder(folder);
			return null;
		}
		@Override
		public void done()
		{
			gamesTitles = titles;
			// The new model is installed before the null check, so a failed read still leaves an
			// empty table with the folder columns.
			DefaultTableModel gameList = new DefaultTableModel(colNamesFolder, 0);
			try
			{
				tableGames.setModel(gameList);
			}
			catch(Exception e)
			{
				Logger.write(e);
				e.printStackTrace();
			}
			progressBar.setIndeterminate(false);
			progressLabel.setText("Task Finished");
			int count = 0;
			if (gamesTitles == null)
				return;
			// Rows are read until the first one whose ID is null, so the array from
			// readTitlesFolder is expected to end with such a row.
			while (gamesTitles[count][0] != null)
			{
				gameList.addRow(new Object[]{gamesTitles[count][0],gamesTitles[count][1],gamesTitles[count][2],gamesTitles[count][3],gamesTitles[count][4],gamesTitles[count][5]});
				count++;
			}

			// Row sorting is enabled and then toggled once on column 1, which sorts by Name in
			// ascending order. The transfer handler is set again on each refresh.
			tableGames.setAutoCreateRowSorter(true);
			tableGames.getRowSorter().toggleSortOrder(1);
			tableGames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
			tableGames.setTransferHandler(new TableTransferHandler());
			Logger.write("Table updated");
		}
	}

	public enum PanelType {DRIVE, FOLDER, NONE}
	public enum PopUpMenuType {DRIVE_NULL, DRIVE_DRIVE, DRIVE_FOLDER, FOLDER_NULL, FOLDER_DRIVE, FOLDER_FOLDER}

	/**
	 * Column names for drive listings. Columns 0 to 3 of each gamesTitles row fill these columns.
	 */
	String[] colNamesDisk = { "ID6", "Name", "Region", "Size WBFS"};
	/**
	 * Column names for folder listings. Column 2 is Format, which getSelectedGameInfo and
	 * gameExists compare only when panelType is FOLDER.
	 */
	String[] colNamesFolder = { "ID6", "Name", "Format", "Region", "Size", "Size WBFS"};
	
	protected static final String EXTRACT_TO_WBFS="Extract to WBFS";
	protected static final String EXTRACT_TO_WDF="Extract to WDF";
	protected static final String EXTRACT_TO_ISO="Extract to ISO";

	protected static final String CONVERT_TO_WBFS="Convert to WBFS";
	protected static final String CONVERT_TO_WDF="Convert to WDF";
	protected static final String CONVERT_TO_ISO="Convert to ISO";
	
	protected static final String COPY_TO_WBFS="Copy to WBFS";
	protected static final String COPY_TO_WDF="Copy to WDF";
	protected static final String COPY_TO_ISO="Copy to ISO";
	
	protected static final String ADD_TO_WBFS_DRIVE="Add to WBFS Partition";
	protected static final String DELETE_FILE="Delete file";

	protected static final String SELECT_FOLDER="Select Folder...";

	private JLabel folderPathLabel;
	private JLabel folder_path;
	/**
	 * Cover size in pixels, used both to scale icons and to size the cover label.
	 */
	protected static int CoverW = 112, CoverH = 157;
	public PanelType panelType;
	/**
	 * Panel index. Panel 0 labels its cross-panel menu section "To Panel 2", and any other index
	 * labels it "To Panel 1".
	 */
	private int nPanel;
	/**
	 * Last listing read for this panel. It is searched by getSelectedGameInfo, and row removal
	 * doesn't change it.
	 */
	private String[][] gamesTitles;
	/**
	 * Game that the menu actions act on. It is null until a row is selected or a file is dropped,
	 * and each getter returns null while it stays null.
	 */
	private String[] selectedGame;
	/**
	 * True after a drop and false after a right-click menu opens. It decides whether copy and add
	 * actions target this panel or otherPanel.
	 */
	private boolean isDropped = false;
	public WiiJManager parent;
	public FolderPanel otherPanel;

	public FolderPanel(int npanel)
	{
		nPanel = npanel;
		panelType = PanelType.NONE;
		selectedGame = null;
		
		initGUI();
	}
	
	private void initGUI()
	{
		try {
			{
				this.setPreferredSize(new Dimension(400, 450));
			}
			this.setLayout(null);
			{
				driveComboLabel = new JLabel();
				this.add(driveComboLabel);
				driveComboLabel.setText("Select Folder/Drive");
				driveComboLabel.setBounds(74, 15, 112, 14);
			}
			{
				driveCombo = new JComboBox();
				driveCombo.setActionCommand("comboDrive");
				driveCombo.addItem("Select Drive");
				// The action listener and the Select Folder item are added only when readDrives
				// returns an array. Otherwise the combo has only its placeholder and reacts to
				// nothing. The loop stops at the first null entry.
				String drives[] = Globals.readDrives();
				if (drives != null)
				{
					for(int i = 0;i<drives.length && drives[i] != null;i++)
					{
						driveCombo.addItem(drives[i]);
					}
					driveCombo.addItem(SELECT_FOLDER);
					driveCombo.addActionListener(this);
				}
				this.add(driveCombo);
				driveCombo.setBounds(191, 12, 112, 24);
			}
			{
				tableGames = new JTable()
				{
					private static final long serialVersionUID = 1L;

					// Cells are never editable, so a double-click selects the row instead of
					// editing the text.
					public boolean isCellEditable(int rowIndex, int colIndex) 
				    {
				        return false;
				    }
				};
				tableGames.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				tableGames.setFillsViewportHeight(true);
				ListSelectionModel rowSM = tableGames.getSelectionModel();
				rowSM.addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent evnt)
					{
						try
						{
							// Updates that are still adjusting are skipped, so a drag selection
							// loads the cover once, after the selection settles.
							if (evnt.getValueIsAdjusting())
								return;
							// The row is a model index, so the ID read below matches the clicked
							// row even when the table is sorted.
							int row = getSelectedRow();
							if (row != -1)
							{
								selectedGame = getSelectedGameInfo();
								DefaultTableModel gameList = (DefaultTableModel)tableGames.getModel();
						    	String gameID = (String)gameList.getValueAt(row, 0);

						    	changeCover(gameID);
							}
						}
						catch(Exception e)
						{
							Logger.write("Error updating table");
							Logger.write(e);
						}
					}
				});
				sp = new JScrollPane(tableGames);
				this.add(sp);
				sp.setBounds(7, 42, 388, 232);
			}
			{
				progressBar = new JProgressBar();
				this.add(progressBar);
                progressBar.setBounds(149, 417, 148, 14);
			}
			{
				progressLabel = new JLabel();
				this.add(progressLabel);
				progressLabel.setText("No Task");
				progressLabel.setBounds(149, 397, 120, 14);
			}
			{
				coverImage = new JLabel(Globals.createImageIcon("covers" + Globals.PathSeparator + MissingCover, CoverW, CoverH));
				
				this.add(coverImage);
				coverImage.setBounds(21, 280, CoverW, CoverH);
				coverImage.setBorder(new LineBorder(new Color(0,0,0), 1, false));
			}
			{
				folder_path = new JLabel();
				this.add(folder_path);
				folder_path.setBounds(149, 299, 239, 14);
			}
			{
				folderPathLabel = new JLabel();
				this.add(folderPathLabel);
				folderPathLabel.setText("Selected folder/drive:");
				folderPathLabel.setBounds(149, 279, 154, 14);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Returns the selected row as a model index, or -1 when the table is empty, nothing is
	 * selected, or the lookup throws. Callers use this index directly with
	 * DefaultTableModel.getValueAt and removeRow.
	 */
	public int getSelectedRow()
	{
		try
		{
			if (tableGames.getRowCount() == 0)
				return -1;			
			if (tableGames.getModel() == null)
				return -1;
			int row = tableGames.getSelectedRow();
			if (row == -1)
				return row;
			return tableGames.convertRowIndexToModel(row);
		}
		catch (Exception e) {
			Logger.write("Error!");
			Logger.write(e);
		    e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Picks menu types from this panel's type and otherPanel's type. When the other panel is NONE,
	 * only this panel's menu is rebuilt. When both panels are set, both menus are rebuilt with
	 * mirrored types, such as DRIVE_FOLDER here and FOLDER_DRIVE there. A panel of type NONE
	 * changes nothing.
	 */
	public void updatePopUpMenu()
	{
		if (panelType == PanelType.DRIVE)
		{
			if (otherPanel.panelType == PanelType.NONE)
				setPopUpMenu(PopUpMenuType.DRIVE_NULL);
			else if (otherPanel.panelType == PanelType.DRIVE)
			{
				setPopUpMenu(PopUpMenuType.DRIVE_DRIVE);
				otherPanel.setPopUpMenu(PopUpMenuType.DRIVE_DRIVE);
			}
			else if (otherPanel.panelType == PanelType.FOLDER)
			{
				setPopUpMenu(PopUpMenuType.DRIVE_FOLDER);
				otherPanel.setPopUpMenu(PopUpMenuType.FOLDER_DRIVE);
			}
		}
		else if (panelType == PanelType.FOLDER)
		{
			if (otherPanel.panelType == PanelType.NONE)
				setPopUpMenu(PopUpMenuType.FOLDER_NULL);
			else if (otherPanel.panelType == PanelType.FOLDER)
			{
				setPopUpMenu(PopUpMenuType.FOLDER_FOLDER);
				otherPanel.setPopUpMenu(PopUpMenuType.FOLDER_FOLDER);
			}
			else if (otherPanel.panelType == PanelType.DRIVE)
			{
				setPopUpMenu(PopUpMenuType.FOLDER_DRIVE);
				otherPanel.setPopUpMenu(PopUpMenuType.DRIVE_FOLDER);
			}
		}
	}
	/**
	 * Builds both menus for a menu type and swaps in a new mouse listener. For FOLDER_FOLDER the
	 * right-click menu holds the disabled "This panel" header, Delete file, three Convert items, a
	 * separator, the disabled panel header m0, and three Copy items. For DRIVE_FOLDER it holds the
	 * header, Delete file, a separator, m0, and three Extract items.
	 */
	private void setPopUpMenu(PopUpMenuType menuType)
	{
		JMenuItem menu;
		popup = new JPopupMenu();
		JMenuItem m0;
		if (nPanel==0)
			m0 = new JMenuItem("To Panel 2");
		else
			m0 = new JMenuItem("To Panel 1");
		// m0 and "This panel" are disabled and only label the sections of the menu.
		m0.setEnabled(false);
		menu = new JMenuItem("This panel");
		menu.setEnabled(false);
        menu.addActionListener(this);
        popup.add(menu);
        menu = new JMenuItem(DELETE_FILE);
        menu.addActionListener(this);
        popup.add(menu);
        if (menuType == PopUpMenuType.DRIVE_DRIVE)
		{
        	popup.add(new JSeparator());
        	popup.add(m0);
        	menu = new JMenuItem(ADD_TO_WBFS_DRIVE);
            menu.addActionListener(this);
	        popup.add(menu);
		}
		else if (menuType == PopUpMenuType.DRIVE_FOLDER)
		{
			popup.add(new JSeparator());
        	popup.add(m0);
    		menu = new JMenuItem(EXTRACT_TO_WBFS);
	        menu.addActionListener(this);
	        popup.add(menu);
	        menu = new JMenuItem(EXTRACT_TO_WDF);
	        menu.addActionListener(this);
	        popup.add(menu);
	        menu = new JMenuItem(EXTRACT_TO_ISO);
	        menu.addActionListener(this);
	        popup.add(menu);
		}
		
		// Convert items are added only when this panel is a folder, and they always go in the
		// "This panel" part before any separator.
		if (menuType == PopUpMenuType.FOLDER_NULL || menuType == PopUpMenuType.FOLDER_FOLDER || menuType == PopUpMenuType.FOLDER_DRIVE)
		{
			menu = new JMenuItem(CONVERT_TO_WBFS);
	        menu.addActionListener(this);
	        popup.add(menu);
	        menu = new JMenuItem(CONVERT_TO_WDF);
	        menu.addActionListener(this);
	        popup.add(menu);
	        menu = new JMenuItem(CONVERT_TO_ISO);
	        menu.addActionListener(this);
	        popup.add(menu);
		}
		
		if (menuType == PopUpMenuType.FOLDER_FOLDER)
		{
        	popup.add(new JSeparator());
        	popup.add(m0);

			menu = new JMenuItem(COPY_TO_WBFS);
	        menu.addActionListener(this);
	        popup.add(menu);
	        menu = new JMenuItem(COPY_TO_WDF);
	        menu.addActionListener(this);
	        popup.add(menu);
	        menu = new JMenuItem(COPY_TO_ISO);
	        menu.addActionListener(this);
	        popup.add(menu);
		}
		else if (menuType == PopUpMenuType.FOLDER_DRIVE)
		{
        	popup.add(new JSeparator());
        	popup.add(m0);
        	menu = new JMenuItem(ADD_TO_WBFS_DRIVE);
            menu.addActionListener(this);
	        popup.add(menu);
		}
		// The listener of the previous menu goes, so a click shows the menu once
		for (MouseListener l : tableGames.getMouseListeners())
			if (l instanceof PopupTableListener)
				tableGames.removeMouseListener(l);
		PopupTableListener ml = new PopupTableListener();
        tableGames.addMouseListener(ml);
        // Menu shown when a file is dropped onto the table
        popupDrop = new JPopupMenu();
        // Dropped files can be copied into a folder in three formats, or added to a drive as WBFS
        // only.
        if (menuType == PopUpMenuType.FOLDER_NULL || menuType == PopUpMenuType.FOLDER_FOLDER || menuType == PopUpMenuType.FOLDER_DRIVE)
        {
        	menu = new JMenuItem(COPY_TO_WBFS);
        	menu.addActionListener(this);
        	popupDrop.add(menu);
        	menu = new JMenuItem(COPY_TO_WDF);
        	menu.addActionListener(this);
        	popupDrop.add(menu);
        	menu = new JMenuItem(COPY_TO_ISO);
        	menu.addActionListener(this);
        	popupDrop.add(menu);
        }
        else if (menuType == PopUpMenuType.DRIVE_NULL || menuType == PopUpMenuType.DRIVE_DRIVE || menuType == PopUpMenuType.DRIVE_FOLDER)
        {
        	menu = new JMenuItem(ADD_TO_WBFS_DRIVE);
            menu.addActionListener(this);
	        popupDrop.add(menu);
        }
	}
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getActionCommand().equals("comboDrive"))
		{
			// Index 0 is the "Select Drive" placeholder, so choosing it does nothing.
			if (driveCombo.getSelectedIndex() != 0)
			{
				String sel = (String)driveCombo.getSelectedItem();
				if (sel.equals(SELECT_FOLDER))
				{
					if (Globals.OS.equals(Globals.OS_OSX))
					{
						FileDialog folderDialog = new FileDialog(parent, "Select a folder", FileDialog.LOAD);
						// The property makes the macOS FileDialog pick folders. It is set back to
						// false right after the dialog closes, so other file dialogs open
						// normally.
						System.setProperty("apple.awt.fileDialogForDirectories", "true");
						folderDialog.setVisible(true);
						System.setProperty("apple.awt.fileDialogForDirectories", "false");
						// A null file means the dialog was cancelled. The panel type and
						// menus are then left unchanged.
						if (folderDialog.getFile() == null)
							return;
						// The folder path is built from the parent directory and the chosen name.
						String folder = folderDialog.getDirectory() + Globals.PathSeparator + folderDialog.getFile();
						refreshTableWithPath(folder);
						panelType = PanelType.FOLDER;
					}
					else if (Globals.OS.startsWith(Globals.OS_WIN))
					{
				        JFileChooser dc = new JFileChooser();
				        dc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				        int r = dc.showOpenDialog(this);
				        if (r != JFileChooser.APPROVE_OPTION)
				        	return;
				        
				        File f = dc.getSelectedFile();
						refreshTableWithPath(f.getAbsolutePath());
						panelType = PanelType.FOLDER;
					}
				}
				else
				{
					refreshTableWithPath(sel);
					panelType = PanelType.DRIVE;
				}
				// Both panels' menus are rebuilt because the set of menu items depends on the
				// types of both panels.
				updatePopUpMenu();
				otherPanel.updatePopUpMenu();
			}
		}
		else if (e.getActionCommand().equals(DELETE_FILE))
		{
			String gameTitle = getSelectedGameTitle();
			// The title comes from selectedGame, which the right-click listener refreshes just
			// before the menu opens.
			int response = JOptionPane.showConfirmDialog (null,"Are you sure you want to delete " + gameTitle + "?", "Delete game", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (response == JOptionPane.YES_OPTION)
			{
				// The file is deleted first and only then is its row removed from the table.
				Globals.deleteGame(this);
				removeSelectedGame();
			}
		}
		else if (e.getActionCommand().equals(EXTRACT_TO_WBFS))
		{
			Globals.extractGame(this, otherPanel, Globals.GameFormat.WBFS);
		}
		else if (e.getActionCommand().equals(EXTRACT_TO_WDF))
		{
			Globals.extractGame(this, otherPanel, Globals.GameFormat.WDF);
		}
		else if (e.getActionCommand().equals(EXTRACT_TO_ISO))
		{
			Globals.extractGame(this, otherPanel, Globals.GameFormat.ISO);
		}
		else if (e.getActionCommand().equals(ADD_TO_WBFS_DRIVE))
		{
			// After a drop, this panel is both the source of selectedGame and the target.
			// Otherwise the game goes to otherPanel.
			if (isDropped)
				Globals.addGame(this, this, Globals.GameFormat.WBFS);
			else
				Globals.addGame(this, otherPanel, Globals.GameFormat.WBFS);
		}
		else if (e.getActionCommand().equals(CONVERT_TO_WBFS))
		{
			// The game is checked for being in the target format already before converting.
			// Passing a null target keeps the result in this panel's folder.
			String fmt = getSelectedGameFormat();
			if (fmt.equals(Globals.GameFormat.WBFS))
			{
				JOptionPane.showMessageDialog(null, "Game already in this format", "Warning", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Globals.copyGame(this, null, Globals.GameFormat.WBFS);
		}
		else if (e.getActionCommand().equals(CONVERT_TO_WDF))
		{
			String fmt = getSelectedGameFormat();
			if (fmt.equals(Globals.GameFormat.WDF))
			{
				JOptionPane.showMessageDialog(null, "Game already in this format", "Warning", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Globals.copyGame(this, null, Globals.GameFormat.WDF);
		}
		else if (e.getActionCommand().equals(CONVERT_TO_ISO))
		{
			Globals.copyGame(this, null, Globals.GameFormat.ISO);
		}
		else if (e.getActionCommand().equals(COPY_TO_WBFS))
		{
			// The same dropped-versus-selected rule as for Add to WBFS Partition decides whether
			// the copy goes into this panel or otherPanel.
			if (isDropped)
				Globals.copyGame(this, this, Globals.GameFormat.WBFS);
			else
				Globals.copyGame(this, otherPanel, Globals.GameFormat.WBFS);
		}
		else if (e.getActionCommand().equals(COPY_TO_WDF))
		{
			if (isDropped)
				Globals.copyGame(this, this, Globals.GameFormat.WDF);
			else
				Globals.copyGame(this, otherPanel, Globals.GameFormat.WDF);
		}
		else if (e.getActionCommand().equals(COPY_TO_ISO))
		{
			if (isDropped)
				Globals.copyGame(this, this, Globals.GameFormat.ISO);
			else
				Globals.copyGame(this, otherPanel, Globals.GameFormat.ISO);
		}
	}
	/**
	 * Fills the table from a path. A null path reloads the path that is already shown. Any path
	 * that Globals.isFolder rejects is read as a drive, synchronously on the calling thread, into
	 * the four drive columns. A folder is read on a ListGamesFolder worker, and the path label and
	 * the running progress bar are set before the worker starts.
	 */
	public void refreshTableWithPath(String path)
	{
		if (path == null)
			path = folder_path.getText();
        if (!Globals.isFolder(path))
        {
            gamesTitles = Globals.readTitlesDrive(path);
            folder_path.setText(path);
            int count = 0;
            DefaultTableModel model = new DefaultTableModel(colNamesDisk, 0);
            tableGames.setModel(model);
            // The loop guards against a null listing and then stops at the first row whose ID is
            // null.
            while (gamesTitles != null && gamesTitles[count][0] != null)
            {
            	model.addRow(new Object[]{gamesTitles[count][0],gamesTitles[count][1],gamesTitles[count][2],gamesTitles[count][3]});
            	count++;
            }

			tableGames.setAutoCreateRowSorter(true);
			tableGames.getRowSorter().toggleSortOrder(1);
		    tableGames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
		    tableGames.setTransferHandler(new TableTransferHandler());
		    return;
        }
        File f = new File(path);
        ListGamesFolder worker = new ListGamesFolder(f);
        folder_path.setText(f.getAbsolutePath());
        progressLabel.setText("Updating listing");
        progressBar.setIndeterminate(true);
        worker.execute();
	}
	/**
	 * Loads the cover for a game ID. For an ID such as AAAA01 it looks for covers/AAAA01.png,
	 * joined with the platform separator. When the file is missing it calls Globals.getCover. Only
	 * if that returns false is the MissingCover image shown instead.
	 */
	public void changeCover(String gameID)
	{
		String path = "covers"+Globals.PathSeparator+gameID+".png";
		boolean good_cover = true;
		if (!Globals.FileExists(path))
		{
	    	good_cover = Globals.getCover(gameID);	    	
		}
    	
    	ImageIcon icon;

    	if (!good_cover)
    	{
    		icon = Globals.createImageIcon("covers" + Globals.PathSeparator + MissingCover, CoverW, CoverH);
		}
    	else
    	{
    		icon = Globals.createImageIcon(path, CoverW, CoverH);
    	}

		coverImage.setIcon(icon);
	}
	/**
	 * Removes the selected row from the table model after a delete. gamesTitles and selectedGame
	 * keep the removed game.
	 */
	public void removeSelectedGame()
	{
	    int row = getSelectedRow();

	    try{		            
	        if(row!=-1)
	        {
	            DefaultTableModel model = (DefaultTableModel)tableGames.getModel();
	            model.removeRow(row);
	            // updateUI is called so the table repaints after the row is removed.
	            tableGames.updateUI();
	        }
	    }
	    catch (Exception e)
		{
	    	System.out.println(e.getMessage());
	    	e.printStackTrace();
		}
	}
	/**
	 * Finds the gamesTitles entry for the selected model row. It matches by ID. In folder panels
	 * the Format column must match too, so the same ID stored in two formats returns the right
	 * entry. The caller must make sure a row is selected.
	 */
	private String[] getSelectedGameInfo()
	{
		int row = getSelectedRow();
        DefaultTableModel gameList = (DefaultTableModel)tableGames.getModel();
    	String gameID = (String)gameList.getValueAt(row, 0);
    	String gameFormat = (String)gameList.getValueAt(row, 2);
    	int i = 0;
    	while (gamesTitles[i][0] != null)
    	{
    		if (gamesTitles[i][0].equals(gameID))
    		{
    			if (panelType == PanelType.FOLDER)
    			{
	    			if (gameFormat.equals(gamesTitles[i][2]))
	    				return gamesTitles[i];
    			}
    			else
    				return gamesTitles[i];
    		}
    		i++;
    	}
    	return null;
	}
	public String getSelectedGameID()
	{
		if (selectedGame == null)
			return null;
		return selectedGame[0];
	}
	public String getSelectedGameTitle()
	{
		if (selectedGame == null)
			return null;
		return selectedGame[1];
	}
	public String getSelectedGameFormat()
	{
		if (selectedGame == null)
			return null;
		return selectedGame[2];
	}
	public String getSelectedGamePath()
	{
		if (selectedGame == null)
			return null;
		// Index 6 holds the path. It is read from the gamesTitles entry, or from the file
		// information after a drop, and the table never shows it.
		return selectedGame[6];
	}
	/**
	 * Returns the shown path label, which holds either a drive name or an absolute folder path.
	 */
	public String getDrive()
	{
		return folder_path.getText();
	}
	public int getPanelNumber()
	{
		return nPanel;
	}
	/**
	 * Scans every row in the model. In folder panels it needs both the ID and the Format column to
	 * match, and in drive panels the ID alone is enough. For example, a game stored only as WBFS
	 * in a folder gives false when checked for WDF.
	 */
	public boolean gameExists(String gameID, String format)
	{
		DefaultTableModel gameList = (DefaultTableModel)tableGames.getModel();
		int i=0;
		int n = gameList.getRowCount();
		while (i < n)
		{
			String id = (String)gameList.getValueAt(i, 0);
	    	if (id.equals(gameID))
	    	{
				if (panelType == PanelType.FOLDER)
				{
					String fmt = (String)gameList.getValueAt(i, 2);
			    	if (fmt.equals(format))
			    		return true;
				}
				else
					return true;
	    	}
			i++;
		}
		return false;
	}
	/**
	 * A null label keeps the current progress text and updates only the bar.
	 */
	public void setPercentage(int perc, String label)
	{
		progressBar.setValue(perc);
		if (label != null)
			progressLabel.setText(label);
	}
	public void setFinishTask()
	{
		progressLabel.setText("Task finished");
		progressBar.setValue(0);
	}
	/**
	 * isPopupTrigger is true on press on some platforms and on release on others, so every mouse
	 * callback checks it.
	 */
	private class PopupTableListener extends MouseAdapter {
        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) 
            {
                // Right-clicks on an empty or unselected table show no menu. Opening this menu
                // clears a pending drop, so actions go back to targeting otherPanel with the
                // selected row's game.
                if(tableGames.getSelectedRow() != -1)
                {
                	isDropped = false;
                	// selectedGame is read again from the selected row, which undoes any file info
                	// a drop left there.
                	selectedGame = getSelectedGameInfo();
                	popup.show(e.getComponent(), e.getX(), e.getY());
                }                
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
	 * Accepts a single game file dropped from outside the table. It stores the file's information
	 * as selectedGame, sets isDropped, and shows popupDrop at the pointer. The chosen menu item
	 * then runs the action with this panel as the target.
	 */
	private class TableTransferHandler extends TransferHandler
	{
		private static final long serialVersionUID = 1L;

		public boolean importData(JComponent comp, Transferable t)
	    {
			System.out.println("GENITAL");
	        // Only file lists are taken, so text or other flavors are rejected here even though
	        // canImport accepts them.
	        if (!t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
	        {
	            return false;
	        }
	        try
	        {
	            List<File> data = (List<File>)t.getTransferData(DataFlavor.javaFileListFlavor);

	            if (data.size() > 1)
	            {
	            	JOptionPane.showMessageDialog(null, "As for now, only single drops work. Sorry", "Multiple files dropped", JOptionPane.WARNING_MESSAGE);
	            	return false;
	            }
	            File f = data.get(0);
	            if (f.isDirectory()) 
	            {
	            	JOptionPane.showMessageDialog(null, "You have dropped a directory. Only WBFS/WDF/ISO files can be dropped", "File error", JOptionPane.WARNING_MESSAGE);
	            	return false;
	            }
	            // getFileInformation must return a row laid out like gamesTitles, because the
	            // selectedGame getters read indexes 0, 1, 2 and 6 from it. A null result means the
	            // file isn't a recognized game.
	            String[] m = Globals.getFileInformation(f);
	            if (m == null)
	            {
	            	JOptionPane.showMessageDialog(null, "Only valid WBFS/WDF/ISO files can be dropped", "File error", JOptionPane.WARNING_MESSAGE);	            	
	            	return false;
	            }
            	selectedGame = m;
	            isDropped = true;
			    Point p = tableGames.getMousePosition();
			    // With the pointer off the table, the menu shows at its corner
			    if (p == null)
			    	p = new Point(0, 0);
			    try
			    {
			    	if (FolderPanel.this.popupDrop != null)
			    		FolderPanel.this.popupDrop.show(tableGames, p.x, p.y);
			    }
			    catch(Exception e)
			    {
			    	e.printStackTrace();
			    }
	            // The drop counts as a success once the menu is shown. The copy or add itself
	            // starts only when a menu item is chosen.
	            return true;
	        }
	        catch (UnsupportedFlavorException ufe)
	        {
	            System.err.println("Ack! we should not be here.\nBad Flavor.");
	        }
	        catch (IOException ioe)
	        {
	            System.out.println("Something failed during import:\n"+ioe);
	        }
	        return false;
	    }
	    /**
	     * Every drag is accepted here, and importData does the filtering.
	     */
	    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors)
	    {
	        return true;
	    }
	}
}
