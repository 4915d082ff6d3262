package appPackage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

/**
 * Static state shared by the whole application. initGlobals must run before anything that uses OS,
 * RunPath or PathSeparator.
 */
public class Globals {
	static DefaultTableModel gameList1;
	static JTable tableGames1;
	static JComboBox driveCombo;
	
	public enum GameFormat {WBFS,WDF,ISO};
	protected static final String AppVersion = "0.6.1";
	protected static final boolean DEBUG = false;
	public static final boolean MORE_DEBUG = true;
	
	protected static final String WBFS_FILE = "WBFS";
	protected static final String WDF_FILE = "WDF";
	protected static final String WDF_FILE2 = "WDF+ISO";
	protected static final String ISO_FILE = "ISO";
	protected static final String DELETE_FILE = "Delete file";
	
	protected static final String OS_WIN ="Win";
	protected static final String OS_OSX = "Mac OS X";
	protected static final String RunPathOSX = "osx/";
	protected static final String RunPathWin = "win\\";
	protected static final String CMDOSX = "";
	protected static final String CMDWin = "cmd /c ";
	protected static String OS;
	protected static String RunPath;
	protected static String CMDPrev;
	protected static String AbsolutePath;
	protected static String PathSeparator;
	
	private static Preferences prefs;
	protected static final String PREF_PROXY_EN = "ProxyEnabled";
	protected static final String PREF_PROXY_ADDRESS = "ProxyAddress";
	protected static final String PREF_PROXY_PORT = "ProxyPort";
	protected static final String PREF_PROXY_HAS_USER = "ProxyHasUser";
	protected static final String PREF_PROXY_USERNAME = "ProxyUsername";
	protected static final String PREF_PROXY_PASSWORD = "ProxyPassword";
	
	public static boolean proxyEnabled;
	public static String proxyAddress;
	public static String proxyPort;
	public static boolean proxyHasUser;
	public static String proxyUsername;
	public static String proxyPassword;
	
	/*******************************************************
	 *
	 *      GUI helper functions
	 *
	 ********************************************************/
	
	
	public static void initGlobals() {
		// Mac OS X must match exactly, and Windows by prefix. On any other system RunPath and
		// CMDPrev are left unset.
		OS = System.getProperty("os.name");
		AbsolutePath = System.getProperty("user.dir");
		PathSeparator = System.getProperty("file.separator");
		if (OS.equals(OS_OSX)) {
			RunPath = RunPathOSX;
			CMDPrev = CMDOSX;
		}

		else if (OS.startsWith(OS_WIN)) {
			RunPath = RunPathWin;
			CMDPrev = CMDWin;
		}
		// Loading here applies the proxy settings at startup.
		loadPreferences();
	}
	
	//Save all the preferences
	public static void savePreferences(	boolean enabled,
										String address,
										String port, 
										boolean hasUser,
										String username, 
										String password) {
		// The node is created lazily and shared with loadPreferences, so either method may run
		// first.
		if (prefs == null) prefs = Preferences.userRoot().node(WiiJManager.class.getName());

		prefs.putBoolean(PREF_PROXY_EN, enabled);
		// Preferences.put rejects null values, so every string argument must be non-null.
		prefs.put(PREF_PROXY_ADDRESS, address);
		prefs.put(PREF_PROXY_PORT, port);
		prefs.putBoolean(PREF_PROXY_HAS_USER, hasUser);
		prefs.put(PREF_PROXY_USERNAME, username);
		prefs.put(PREF_PROXY_PASSWORD, password);
		
		Logger.write("Preferences saved");
		
		// Reloading makes the fields and system properties reflect what was just stored.
		loadPreferences(); //We are here saving the prefs so the proxy prefs are reloaded
	}
	
	//We load the proxy preferences
	public static void loadPreferences() {
		if (prefs == null) prefs = Preferences.userRoot().node(WiiJManager.class.getName());

		proxyEnabled = prefs.getBoolean(PREF_PROXY_EN, false);
		proxyAddress = prefs.get(PREF_PROXY_ADDRESS, "");
		// This defaults to port 8080 when nothing has been saved.
		proxyPort = prefs.get(PREF_PROXY_PORT, "8080");
		proxyHasUser = prefs.getBoolean(PREF_PROXY_HAS_USER, false);
		proxyUsername = prefs.get(PREF_PROXY_USERNAME, "");
		proxyPassword = prefs.get(PREF_PROXY_PASSWORD, "");
		
		Logger.write("Preferences loaded");
		
		applyPrefs();
	}
	
	//We apply the proxy preferences
	public static void applyPrefs() {
		// These system properties are JVM wide and apply to later URL connections such as
		// getCover. The JDK ignores http.proxySet, so disabling clears the host and port; user
		// values from an earlier apply stay set.
		if (proxyEnabled) {
			System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", proxyAddress);
			System.setProperty("http.proxyPort", proxyPort);
			
			if (proxyHasUser) {
				System.setProperty("http.proxyUser", proxyUsername);
				System.setProperty("http.proxyPassword", proxyPassword);
			}
		}
		else {
			System.setProperty("http.proxySet", "false");
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		
		Logger.write("Preferences applied");
	}
	
	//Finds the drives and returns them as an array of Strings
	public static String[] readDrives() {
		String[] command = {RunPath + "wwt", "find"};
		BufferedReader out = runCommand(command);
		// Returns null when the process could not be started.
		if(out == null) return null;
		// Holds at most 10 drives, one per output line of "wwt find". Unused slots stay null.
		String[] drives = new String[10];
		String s;
		int count = 0;
		
		Logger.write("Reading drives");
		try {
			while ((s = out.readLine()) != null) {

				Logger.write("Drive " + s + " found");
				drives[count] = s;
				count++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write(e);
		}
		
		if (count == 0) Logger.write("No drives found");
		return drives;
	}

	//Return an ImageIcon, or null if the path was invalid.
	public static ImageIcon createImageIcon(String path) {
	    
		if(FileExists(path))
			return new ImageIcon(path);
		else{
			System.err.println("Couldn't find file: " + path);
			Logger.write("Couldn't find file: " + path);
			return null;
		}
	}
	
   
	public static ImageIcon createImageIcon(String path,int w, int h) {
		
		if(FileExists(path))
			return create_Thumbnail(new ImageIcon(path),w,h);
		else{
			Logger.write("Couldn't find file: " + path);
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	//Creates a copy of the icon scaled to the given size
	public static ImageIcon create_Thumbnail(ImageIcon img,int w, int h) {
		// TYPE_INT_RGB has no alpha, so transparent areas come out black. The image is stretched
		// to exactly w by h, without keeping the aspect ratio.
		BufferedImage bi = new BufferedImage( w, h,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		// ImageIcon has already loaded the image, so no observer is needed.
		g2.drawImage( img.getImage(), 0, 0,w,h, null );
		g2.dispose();
		return new ImageIcon(bi);
	}
	
	
	/*******************************************************
	 *
	 *      Functions to read the Games List
	 *
	 ********************************************************/
	
	//Get all the games of a partition
	public static String[][] readTitlesDrive(String drive) {
		// ID, TITLE, REGION, SIZE
		String[][] games = new String[50][4];
		String s;
		int count = 0;
		
		Logger.write("Reading titles from WBFS drive");
		
		String[] command = {RunPath + "wwt", "ls", "-l", drive};
		
		BufferedReader out = runCommand(command);
		if(out == null) return null;
		
		try {
			// Skip everything up to the separator line
			while (((s = out.readLine())!=null) && 
					(s.length() == 0 || s.charAt(1) != '-'));
			// Rows are read until the closing separator line, whose second character is '-', or
			// until the output ends.
			while (((s = out.readLine())!=null) && s.charAt(1) != '-') {
				
				games = growGames(games, count);
				games[count] = getTitleGameDrive(s);
				count++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return games;
	}
	//Get all the games of a folder
	public static String[][] readTitlesFolder(File folder) {
		
		File[] dirlist = folder.listFiles();
		if(dirlist==null) return null;
		int count = 0;
		// Rows that get filled are replaced by the 7-field arrays from getFileInformation.
		// Unfilled rows stay as 5 nulls, so callers must stop at the first row with a null id.
		String[][] games = new String[50][5];
		String[] info;
		
		for (int i = 0; i < dirlist.length; i++) {

			// Only one level of subfolders is scanned. Files found there must pass validExtension;
			// top-level files are passed straight to getFileInformation.
			if (dirlist[i].isDirectory()) {
				File[] subdirlist = dirlist[i].listFiles();
				for(int j = 0; j < subdirlist.length; j++) {
					if (subdirlist[j].isFile() && validExtension(subdirlist[j].getName())) {
							info = getFileInformation(subdirlist[j]);
						if (info != null) {
							games = growGames(games, count);
							games[count] = info;
							count++;
						}
					}
				}
			}
			else {
				// Top-level files skip the extension check, and getTitleGameFolder filters them by
				// the format that wwt reports instead.
				info = getFileInformation(dirlist[i]);
				if (info != null) {
					games = growGames(games, count);
					games[count] = info;
					count++;
				}
			}
		}
		return games;
	}
	//Doubles a full games array, so an empty row always follows the last game
	private static String[][] growGames(String[][] games, int count) {
		if (count < games.length - 1) return games;
		String[][] grown = Arrays.copyOf(games, games.length * 2);
		Arrays.fill(grown, games.length, grown.length, new String[games[0].length]);
		return grown;
	}
	//Get all the extra information of a game(.wbfs, .iso, .wdf)
	public static String[] getFileInformation(File f) {
		
		String path = f.getAbsolutePath();
		String[] info;
		
		// Command to get the format, ID, size and region of a game file
		String[] command = {RunPath + "wwt", "FT", path, "-ll"}; 
		BufferedReader out = runCommand(command);
				
		String s;
		if(out == null) return null;
		
		try {
			// Skip everything up to the separator line
			while (((s = out.readLine())!=null) &&
					(s.length() == 0 || s.charAt(1) != '-'));
			if ((s = out.readLine())!=null) {

				// This uses integer division in binary megabytes. For example, 5,000,000 bytes
				// gives "4 Mb".
				String fileSize = (f.length() / (1024*1024)) + " Mb";
				info = getTitleGameFolder(s, fileSize, path);
				return info;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write(e);
		}
		return null;
	}
	//Format the String to have all fields in the correct order
	private static String[] getTitleGameDrive(String input) {
		
		String id, name, reg, size;
		String[] output = new String[4];
		StringTokenizer tokens = new StringTokenizer(input, " \t");
		
		// The line must start with the id, size and region, followed by the title words. For
		// example, "ABCD01 4400 PAL Some Game" gives {"ABCD01","Some Game","PAL","4400 MiB"}.
		id = tokens.nextToken();
		size = tokens.nextToken() + " MiB";
		reg = tokens.nextToken();
		name = "";
		
		while (tokens.hasMoreTokens()) {
			// Runs of spaces or tabs inside the title collapse to single spaces.
			name += tokens.nextToken() + " ";
		}
		// This drops the trailing space added by the loop.
		name = name.substring(0, name.length()- 1);
		
		output[0] = id;
		output[1] = name;
		output[2] = reg;
		output[3] = size;
		
		return output;
	}
	
	// Builds the game fields from a line of file information; null if the format is not supported
	private static String[] getTitleGameFolder(String input, String fsize, String path) {
		
		String id, name, reg, wsize,format;
		String[] output = new String[7];
		StringTokenizer tokens = new StringTokenizer(input, " \t");
		
		// The tool's WBFS/WII, ISO/WII and WDF2/WII read as WBFS, ISO and WDF. "WDF+ISO" is accepted
		// too and stored as WDF. Stored formats are therefore always WBFS, WDF or ISO, which copyGame
		// compares against.
		format = tokens.nextToken().replaceAll("\\d*/WII$", "");
		if (format.equals(ISO_FILE)||
			format.equals(WBFS_FILE)||
			format.equals(WDF_FILE)||
			format.equals(WDF_FILE2)) {
			
			id = tokens.nextToken();
			wsize = tokens.nextToken() + " Mbytes";
			reg = tokens.nextToken();
			name = getNameFromFile(id);
			
			output[0] = id;
			output[1] = name;
			if(format.equals(WDF_FILE2))
				output[2] = WDF_FILE;
			else
				output[2] = format;
			output[3] = reg;
			output[4] = fsize;
			// ISO rows show the size reported by wwt. The other formats repeat the size on disk.
			if(format.equals(ISO_FILE))
				output[5] = wsize;
			else
				output[5] = fsize;
			output[6] = path;
			
			return output;
		}
		return null;
	}
	//Check if the file has a valid extension
	private static boolean validExtension(String file)
	{
		int dotIndex = file.lastIndexOf(".");
		
		// Names without an extension are accepted.
		if (dotIndex == -1) return true;
		
		// The comparison ignores case, so ".wbfs" and ".Wdf" both pass.
		String ext = file.substring(dotIndex+1, file.length()).toUpperCase();
		if (ext.equals(WBFS_FILE) || ext.equals(WDF_FILE) || ext.equals(ISO_FILE)) return true;
		
		return false;
		
	}

	//Get the game name from a file
	private static String getNameFromFile(String gameID) {

		File file = new File(RunPath + "titles.txt");

		try {
			FileInputStream fstream = new FileInputStream(file);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			String[] parts;
			// read the file
			while ((strLine = br.readLine()) != null) {
				// This matches by prefix, so the first line starting with the id wins. Lines look
				// like "ID = Name", and only the text after the first " = " up to any next one is
				// returned.
				if (strLine.startsWith(gameID)) {
					parts = strLine.split(" = ");
					in.close();
					return parts[1];
				}
			}
			in.close();

		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
		// Returns null when no line matches or the file cannot be read.
		return null;
	}
	
	/*******************************************************
	 *
	 *     Functions to manage the games
	 *
	 ********************************************************/
	
	// Add the selected game in panel A, to panel B
	public static void addGame(FolderPanel panelA, FolderPanel panelB,
			GameFormat format) {

		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		// The existence check always uses WBFS, because ADD writes into a WBFS drive.
		String gameFormat = WBFS_FILE;

		Logger.write("Adding game");

		if (panelB.gameExists(gameID, gameFormat)) {
			JOptionPane.showMessageDialog(null,
					"The game already exists in panel "
							+ (panelB.getPanelNumber() + 1), "Error",
					JOptionPane.ERROR_MESSAGE);
			Logger.write("No addition. Game already exists");
			return;
		}

		// This case is tested first. It adds the panel's own selected file into its drive.
		if (panelA == panelB) {
			String path = panelB.getSelectedGamePath();
			String input_path = pathToSystemFormat(path);

			String[] command = { RunPath + "wwt", "-p", driveB, "ADD",
					input_path, "-P" };

			Logger.write(command);
			BackgroundGameCopy task = new BackgroundGameCopy(command, panelA,
					panelB);
			task.execute();
			return;
		}

		else if (isFolder(driveA) && isDrive(driveB)) {
			String path = panelA.getSelectedGamePath();
			String input_path = pathToSystemFormat(path);

			String[] command = { RunPath + "wwt", "-p", driveB, "ADD",
					input_path, "-P" };

			BackgroundGameCopy task = new BackgroundGameCopy(command, panelA,
					panelB);
			task.execute();
		}

		else if (isDrive(driveA) && isDrive(driveB)) {
			// For a drive-to-drive copy, the source is given as "<drive>/<id>". Any other pair of
			// panels, such as folder to folder, starts no task.
			String path = panelA.getDrive() + "/" + gameID;

			String[] command = { RunPath + "wwt", "-p", driveB, "ADD", path,
					"-P" };

			BackgroundGameCopy task = new BackgroundGameCopy(command, panelA,
					panelB);
			task.execute();
		}

	}

	// Extract the selected game from panel A, to panel B
	public static void extractGame(FolderPanel panelA, FolderPanel panelB,
			GameFormat format) {

		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		String gameFormat = null;

		Logger.write("Extracting game");

		if (format == GameFormat.WBFS) {
			gameFormat = WBFS_FILE;
		} else if (format == GameFormat.WDF) {
			gameFormat = WDF_FILE;
		} else if (format == GameFormat.ISO) {
			gameFormat = ISO_FILE;
		}

		if (panelB.gameExists(gameID, gameFormat)) {
			JOptionPane.showMessageDialog(null,
					"The game already exists in panel "
							+ (panelB.getPanelNumber() + 1), "Error",
					JOptionPane.ERROR_MESSAGE);
			Logger.write("No extraction. Game already exists");
			return;
		}
		// Create the path in system dependent format. Handling spaces and such.
		String name = panelA.getSelectedGameTitle();
		// The folder is named "Title [ID]", for example "Some Game [ABCD01]".
		String gameDir = name + " [" + gameID + "]";
		// The listed characters are removed from the folder name. Backslash is not in the set.
		gameDir = gameDir.replaceAll("[:?ø*/<>\\\"|]", "");
		String full_path = driveB + PathSeparator + gameDir;
		String out_path = pathToSystemFormat(full_path);

		// Only the last level is created; an existing folder is left as it is.
		new File(driveB + PathSeparator + gameDir).mkdir();

		String[] command = { RunPath + "wwt", "-p", driveA, "EXTRACT", gameID,
				" ", "-z", "-D", out_path, "-P" };

		if (format == GameFormat.WBFS) {
			command[5] = "-B";
		} else if (format == GameFormat.WDF) {
			command[5] = "-W";
		} else if (format == GameFormat.ISO) {
			command[5] = "-I";
		}

		BackgroundGameCopy task = new BackgroundGameCopy(command, panelA, panelB);
		task.execute();
	}

	// Extracts or adds the selected game of panel A to panel B,
	// depending on whether each panel shows a drive or a folder
	public static void extractOrAddGame(FolderPanel panelA, FolderPanel panelB,
			GameFormat format) {

		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		String gameFormat = null;

		Logger.write("Extracting game");

		// The format is only mapped when the source is a drive. For a folder source, gameExists
		// gets null.
		if (isDrive(driveA)) {
			if (format == GameFormat.WBFS) {
				gameFormat = WBFS_FILE;
			} else if (format == GameFormat.WDF) {
				gameFormat = WDF_FILE;
			} else if (format == GameFormat.ISO) {
				gameFormat = ISO_FILE;
			}
		}

		if (panelB.gameExists(gameID, gameFormat)) {
			JOptionPane.showMessageDialog(null,
					"The game already exists in panel "
							+ (panelB.getPanelNumber() + 1), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Extracting a game from a drive
		if (isDrive(driveA) && isFolder(driveB)) {
			// The folder is named from the id only, as "ID [ID]".
			String name = gameID;
			String gameDir = name + " [" + gameID + "]";
			gameDir = gameDir.replaceAll("[:?ø*/<>\\\"|]", "");
			String full_path = driveB + PathSeparator + gameDir;
			String out_path = pathToSystemFormat(full_path);

			new File(driveB + PathSeparator + gameDir).mkdir();

			String[] command = { RunPath + "wwt", "-p", driveA, "EXTRACT",
					gameID, " ", "-z", "-D", out_path, "-P" };

			// Set the options for the selected format
			if (format == GameFormat.WBFS) {
				command[5] = "-B";
			} else if (format == GameFormat.WDF) {
				command[5] = "-W";
			} else if (format == GameFormat.ISO) {
				command[5] = "-I";
			}

			BackgroundGameCopy task = new BackgroundGameCopy(command, panelA,
					panelB);
			task.execute();
			// Adding a game from a folder
		} else if (isFolder(driveA) && isDrive(driveB)) {
			String path = panelA.getSelectedGamePath();
			String out_path = pathToSystemFormat(path);

			String[] command = { RunPath + "wwt", "-p", driveB, "ADD",
					out_path, "-P" };

			BackgroundGameCopy task = new BackgroundGameCopy(command, panelA,
					panelB);
			task.execute();
		} else if (isDrive(driveA) && isDrive(driveB)) {
			String path = panelA.getDrive() + "/" + gameID;

			String[] command = { RunPath + "wwt", "-p", driveB, "ADD", path,
					"-P" };

			BackgroundGameCopy task = new BackgroundGameCopy(command, panelA,
					panelB);
			task.execute();
		}
	}

	// Copies a game from one location to another
	// Also can make convertions to WBFS, WDF, or ISO
	public static void copyGame(FolderPanel panelA, FolderPanel panelB,
			GameFormat format) {

		String gameID = panelA.getSelectedGameID();
		String gameFormatA = panelA.getSelectedGameFormat();
		String gameFormatB = null;

		if (format == GameFormat.WBFS) {
			gameFormatB = WBFS_FILE;
		} else if (format == GameFormat.WDF) {
			gameFormatB = WDF_FILE;
		} else if (format == GameFormat.ISO) {
			gameFormatB = ISO_FILE;
		}

		// Check to see if panelB is null, if it is, copy in the same drive
		if (panelB == null) {
			if (panelA.gameExists(gameID, gameFormatB)) {
				JOptionPane.showMessageDialog(null,
						"This game with this format already exists in panel "
								+ (panelA.getPanelNumber() + 1), "Error",
						JOptionPane.ERROR_MESSAGE);
				Logger.write("No copy. Game already exists");
				return;
			}
		} else if (panelB.gameExists(gameID, gameFormatB)) {
			JOptionPane.showMessageDialog(null,
					"This game with this format already exists in panel "
							+ (panelB.getPanelNumber() + 1), "Error",
					JOptionPane.ERROR_MESSAGE);
			Logger.write("No copy. Game already exists");
			return;
		}

		Logger.write("Copying game");
		// Create the path in system dependent format. Handling spaces and such.
		String name = panelA.getSelectedGameTitle();
		String gameDir = name + " [" + gameID + "]";

		String out_path = null;

		if (panelB != null) {
			out_path = panelB.getDrive() + PathSeparator + gameDir
					+ PathSeparator;
		} else {
			// A copy within one location is written into the folder of the source file.
			out_path = getFolderPath(panelA.getSelectedGamePath()) + PathSeparator;
		}
		new File(out_path).mkdir();

		String[] command = null;

		// When the formats match, this is a plain byte copy that keeps the source file name; no
		// conversion happens.
		if (gameFormatA.equals(gameFormatB)) {
			// If the games are the same format, just copy the file.
			File source = new File(panelA.getSelectedGamePath());
			BackgroundGameCopy task = new BackgroundGameCopy(source,
					new File(out_path, source.getName()), panelA, panelB);
			task.execute();
			return;
		} else {
			// The output is the game id plus the extension added below, for example ".../Some Game
			// [ABCD01]/ABCD01.wbfs".
			out_path += gameID;
			out_path = pathToSystemFormat(out_path);

			// Index 6 is the output path, and index 7 is the format-flag slot filled below.
			command = new String[] {
					RunPath + "wit",
					"copy", // Command -- Converting games
					panelA.getSelectedGamePath(), // Path to the selected game
					"-z", "-P", "-d", out_path, "" };

			if (format == GameFormat.WBFS) {
				command[6] += ".wbfs";
				command[7] = "-B";
			} else if (format == GameFormat.WDF) {
				command[6] += ".wdf";
				command[7] = "-W";
			} else if (format == GameFormat.ISO) {
				command[6] += ".iso";
				command[7] = "-I";
			}
		}
		BackgroundGameCopy task = new BackgroundGameCopy(command, panelA, panelB);
		task.execute();
	}

	// Deletes the selected game
	public static void deleteGame(FolderPanel panel) {
		String drive = panel.getDrive();
		Logger.write("Deleting game");

		if (isDrive(drive)) {
			String gameID = panel.getSelectedGameID();
			// runCommand only starts the process and its output is not read, so the removal may
			// still be running when this method returns.
			String[] command = { RunPath + "wwt", "-p", drive, "REMOVE", gameID };
			runCommand(command);
		} else {
			String path = panel.getSelectedGamePath();
			String fpath = getFolderPath(path);
			
			if (OS.equals(OS_OSX) || OS.startsWith(OS_WIN)) {
				// The game file is deleted first. Deleting the folder only succeeds when it is
				// then empty, so folders that hold other files are kept.
				new File(path).delete();
				new File(fpath).delete();
			}
		}
		Logger.write("Game Deleted");
	}
	
	/*******************************************************
	 *
	 *      HELPER FUNCTIONS
	 *
	 ********************************************************/
	
	// This function prepends the cmd /c to run in windows
	private static String[] arrayPrependCMD(String[] cmd) {
		int oldSize = cmd.length;
		String[] newArray = new String[oldSize + 2];
		System.arraycopy(cmd, 0, newArray, 2, oldSize);
		newArray[0] = "cmd";
		newArray[1] = "/c";

		return newArray;
	}
	//Check if a file exists
	public static boolean FileExists(String path){
		File file = new File(path);
		if(file.exists())
			return true;
		else
			return false;
	}
	//Check if the path given is a drive
	public static boolean isDrive(String path) {
		// Drives are recognised by the "/dev/" prefix, and isFolder is its exact complement.
		return path.startsWith("/dev/");
	}
	//Check if the path given is a folder
	public static boolean isFolder(String path) {
		return !path.startsWith("/dev/");
	}
	//Check the path and, if not on Mac OS X, convert it to the /cygdrive/ format
	public static String pathToSystemFormat(String path) {
		if (OS.equals(OS_OSX))
			return path;

		// The path must contain a separator after the drive. For example, "C:\Games\x.wbfs"
		// becomes "/cygdrive/c/Games/x.wbfs", using the lower-cased first letter of the unit.
		int ini = path.indexOf(PathSeparator);
		String unit = path.substring(0, ini);
		String pathNoUnit = path.substring(ini);
		String pathBars = pathNoUnit.replace(PathSeparator, "/");

		String fullpath = "/cygdrive/" + unit.toLowerCase().charAt(0)
				+ pathBars;
		return fullpath;
	}
	
	/*******************************************************
	 *
	 *     Functions to download the cover
	 *
	 ********************************************************/
	//Get the cover of the game
	public static boolean getCover(String gameID){

		String region;
		// The fourth character of the id picks the artwork region, and anything unlisted uses
		// "EN". The id needs at least four characters.
		switch(gameID.charAt(3)){
			case 'E':region="US"; break;
			case 'J':region="JA"; break;
			case 'K':region="KO"; break;
			case 'W':region="ZH"; break;
			default: region="EN";break;
		}
		OutputStream out=null;
		InputStream in=null;
		// This is relative to the working directory, and the covers folder must already exist.
		String out_path="covers"+PathSeparator+gameID+".png";
		boolean well_downloaded=true;
		try{
			URL urlPath=new URL("http://www.wiitdb.com/wiitdb/artwork/cover/"+region+"/"+gameID+".png");
			Logger.write("Obtaining cover: "+urlPath);
			URLConnection connection=urlPath.openConnection();
			// getContentLength is -1 when the server sends no length. The comparison below then
			// fails, and the file is removed.
			int toRead=connection.getContentLength();
			out=new BufferedOutputStream(new FileOutputStream(out_path));
			in= new BufferedInputStream(connection.getInputStream());
			byte[] buff= new byte[1024];
			int tot_readed=0;
			int readed;
			while((readed=in.read(buff))!=-1){
				out.write(buff,0,readed);
				tot_readed+=readed;
			}
			if(toRead!=tot_readed){
				well_downloaded=false;
				Logger.write("Downloaded bad."+"Waited:"+toRead+" Readed: "+tot_readed);
			}
			in.close();
			out.close();
			// On a size mismatch, well_downloaded is false, so the finally block deletes the file
			// and false is returned.
			return well_downloaded;
		}
		catch(IOException e){
			System.out.println("Downloaded Error: "+e.getMessage());
			Logger.write(e);
			well_downloaded=false;
			return false;
		}
		finally{
			if(!well_downloaded){
				// Either stream may still be null here. The catch swallows that, so the partial
				// file is still deleted.
				try{out.close();
				in.close();	}
				catch(Exception ex){}
				File f=new File(out_path);
				f.delete();
			}
		}

	}
	/*******************************************************
	 *
	 *      Get information about the files
	 *
	 ********************************************************/

	public static String getFolderPath(String path)
	{
		String[] decomposed_path = null;
		// Backslash is a regex metacharacter, so on Windows it is doubled before split. For
		// example, "C:\Games\A\x.wbfs" gives "C:\Games\A". That is the path minus its last
		// element, with no trailing separator.
		if(OS.startsWith(OS_WIN))
			decomposed_path = path.split(PathSeparator+PathSeparator);
		else if(OS.equals(OS_OSX))
			decomposed_path = path.split(PathSeparator);
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < decomposed_path.length-1; i++) {
			if (i != 0) sb.append(PathSeparator);
			sb.append(decomposed_path[i]);
		}
		return sb.toString();
	}
	

	/*******************************************************
	 *
	 *      Execute a command
	 *
	 ********************************************************/
	// Runs the command and returns its standard output, or null if it could not be started
	public static BufferedReader runCommand(String[] command){
		
		Logger.write(command);
		
		try {
			// Arguments are passed as an array without a shell, so spaces inside paths do not
			// split them. Only standard output is returned, and the process is not waited for.
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			return stdInput;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	// SwingWorker class to update the progress of the panel
	// and execute the command in the background
	private static class BackgroundGameCopy extends
			SwingWorker<String[], FolderPanel> {

		private FolderPanel panelA, panelB;
		private String[] command;
		private File source, target;

		/**
		 * With a command, the task runs it and tracks progress from its output.
		 */
		public BackgroundGameCopy(String[] cmd, FolderPanel pA, FolderPanel pB) {
			panelA = pA;
			panelB = pB;
			command = cmd;
		}

		/**
		 * With no command, the task does a plain file copy from src to dst.
		 */
		public BackgroundGameCopy(File src, File dst, FolderPanel pA, FolderPanel pB) {
			panelA = pA;
			panelB = pB;
			source = src;
			target = dst;
		}

		private static void copyFile(File src, File dst) throws IOException {
			InputStream in = new BufferedInputStream(new FileInputStream(src));
			try {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
				try {
					byte[] buff = new byte[8192];
					int read;
					while ((read = in.read(buff)) != -1)
						out.write(buff, 0, read);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}

		@Override
		public String[] doInBackground() {
			try {
				if (command == null) {
					Logger.write("Copying " + source.getPath() + " to " + target.getPath());
					try {
						copyFile(source, target);
					} catch (IOException e) {
						e.printStackTrace();
						Logger.write(e);
						// A failed copy leaves no partial file and says so
						target.delete();
						JOptionPane.showMessageDialog(null, "The game could not be copied: "
								+ e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					Logger.write(command);
					Process process = Runtime.getRuntime().exec(command);
					BufferedReader stdInput = new BufferedReader(
							new InputStreamReader(process.getInputStream()));

					String line;
					String percText, outLine;
					int percent;

					while ((line = stdInput.readLine()) != null) {
						Logger.write(line);
						int pos = line.indexOf("%");
						int start = pos;
						while (start > 0 && Character.isDigit(line.charAt(start - 1)))
							start--;
						if (start < pos) {
							// The percentage is the digits before '%'. For example, "  7% ETA 0:10"
							// gives 7 and "100%" gives 100. A '%' with no digits before it is not
							// a percentage.
							percText = line.substring(start, pos);

							percent = Integer.valueOf(percText);

							// Setting the text to be shown in the progress bar
							// Already valid for displaying in the status area
							int etaIndex = line.indexOf("ETA");
							if (etaIndex != -1)
								outLine = percText + "% "
										+ line.substring(etaIndex);
							else
								outLine = percText + "%";

							panelA.setPercentage(percent, outLine);
						}
					}
				}

				// This refreshes the target panel, or the source panel when the copy stayed in the
				// same place.
				panelA.setFinishTask();
				if (panelB != null)
					panelB.refreshTableWithPath(null);
				else
					panelA.refreshTableWithPath(null);

				Logger.write("Finished operation");
			} catch (IOException e) {
				e.printStackTrace();
				// Ends the task so the panel is not left showing it
				panelA.setFinishTask();
			}

			return null;
		}

	}
}
