package appPackage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

public class Globals {

	static DefaultTableModel gameList1;
	static JTable tableGames1;
	static JComboBox driveCombo;
	
	protected static final String AppVersion = "0.7.2";
	protected static final boolean DEBUG = false;
	public static final boolean MORE_DEBUG = true;
	
	public static enum GameFormat {WBFS,WDF,ISO};
	
	//Formats in wiimms tool
	protected static final String WBFS_FILE = "WBFS";
	protected static final String WBFS_FILE2 = "WBFS/ISO";
	protected static final String WDF_FILE = "WDF";
	protected static final String WDF_FILE2 = "WDF+ISO";
	protected static final String ISO_FILE = "ISO";
	protected static final String DELETE_FILE = "Delete file";
	
	//OS names
	protected static final String OS_WIN = "Win";
	protected static final String OS_OSX = "Mac OS X";
	
	//Configuration by OS
	protected static final String RunPathOSX = "osx/";
	protected static final String RunPathWin = "win\\";
	protected static final String CMDOSX = "";
	protected static final String CMDWin = "cmd /c ";
	
	protected static String OS;
	protected static String RunPath;
	protected static String CMDPrev;
	protected static String AbsolutePath;
	protected static String PathSeparator;
	
	//Prefences variables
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
	
	public static void initGlobals()
	{
		//Get current operative system
		OS = System.getProperty("os.name");
		
		//Get current path
		AbsolutePath = System.getProperty("user.dir");
		
		//Get OS path separator
		PathSeparator = System.getProperty("file.separator");
		
		if(OS.equals(OS_OSX))
		{
			RunPath = RunPathOSX;
			CMDPrev = CMDOSX;
		}
		else if (OS.startsWith(OS_WIN))
		{
			RunPath = RunPathWin;
			CMDPrev = CMDWin;
		}
		
		//Load configuration preferences
		loadPreferences();
	}
	
	/**
	 * Stores the user preferences
	 */
	public static void savePreferences(boolean enabled,String address, String port, boolean hasUser, String username, String password)
	{
		if(prefs==null)
		{
			prefs = Preferences.userRoot().node("appPackage.WiiJManager");
		}
		
		prefs.putBoolean(PREF_PROXY_EN,enabled);
		prefs.put(PREF_PROXY_ADDRESS, address);
		prefs.put(PREF_PROXY_PORT, port);
		prefs.putBoolean(PREF_PROXY_HAS_USER,hasUser);
		prefs.put(PREF_PROXY_USERNAME, username);
		prefs.put(PREF_PROXY_PASSWORD, password);
		
		Logger.write("Preferences saved");
		
		//Load and apply preferences after saving
		loadPreferences();
	}
	
	/**
	 * loads the previously stored user preferences
	 */
	public static void loadPreferences()
	{
		if(prefs==null)
		{
			prefs = Preferences.userRoot().node("appPackage.WiiJManager");
		}
		proxyEnabled = prefs.getBoolean(PREF_PROXY_EN, false);
		proxyAddress = prefs.get(PREF_PROXY_ADDRESS, "");
		proxyPort = prefs.get(PREF_PROXY_PORT, "8080");
		proxyHasUser = prefs.getBoolean(PREF_PROXY_HAS_USER, false);
		proxyUsername = prefs.get(PREF_PROXY_USERNAME, "");
		proxyPassword = prefs.get(PREF_PROXY_PASSWORD, "");
		
		Logger.write("Preferences loaded");
		
		applyPrefs();
	}
	
	/**
	 * Applies the loaded preferences to enable the proxy configuration
	 */
	public static void applyPrefs()
	{
		if(proxyEnabled)
		{
			System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", proxyAddress); 
			System.setProperty("http.proxyPort", proxyPort); 

			//add user info
			if(proxyHasUser)
			{
				System.setProperty("http.proxyUser",proxyUsername);
				System.setProperty("http.proxyPassword",proxyPassword);
			}
		}
		else
		{
			System.setProperty("http.proxySet", "false");
			//The JDK ignores proxySet, so the proxy goes only with its host and port
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		
		Logger.write("Preferences applied");
	}
	
	/**
	 * Reads all the connected disk drives
	 * @return A string array with all the connected disk drives devices paths.
	 */
	public static String[] readDrives()
	{
		String[] command = new String[]{RunPath+"wwt","find"};
		BufferedReader out = runCommand(command);
		if(out==null)
			return null;
		
		String[] drives = new String[20];
		
		int count = 0;
		String s;
		
		Logger.write("Reading drives");
		
		try {
			while ((s = out.readLine()) != null) {
				Logger.write("Drive \""+s+"\" found");
				drives[count] = s;
				count++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write(e);
		}
		if(count==0) 
			Logger.write("No drives found");
		return drives;
	}
	
	/**
	 * Loads a Icon from a file
	 * @param path - Path to the file
	 * @return A new Icon or null in case the file was not found
	 */
	public static ImageIcon createImageIcon(String path) {
		
		
		if(FileExists(path))
			return new ImageIcon(path);
		else
		{
			System.err.println("Couldn't find file: " + path);
			Logger.write("Couldn't find file: " + path);
			return null;
		}
	}
	
	/**
	 * Loads a Icon from a file
	 * @param path - Path to the file
	 * @return A new Icon or null in case the file was not found
	 */
	public static ImageIcon createImageIcon(String path,int w, int h) {
		
		if(FileExists(path))
		{
			return create_Thumbnail(new ImageIcon(path),w,h);
		}
		else
		{
			Logger.write("Couldn't find file: " + path);
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	public static ImageIcon create_Thumbnail(ImageIcon img,int w, int h)
	{
		
		// Render image   
			BufferedImage bi = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		   Graphics2D g2 = bi.createGraphics();   

		   g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR); 
		   g2.drawImage(img.getImage(),0,0,w,h,null);
		   g2.dispose();
		   return new ImageIcon(bi);
	}
	
	/**
	 * Read the the games titles available in a Wii Disk Drive
	 * @param drive in Unix style only (ej "/dev/sdc")
	 * @return A matrix with the games info. [0]=ID,[1]=Name,[2]=Type of file,[3]=Region,[4]=size, [5]=Path
	 */
	public static String[][] readTitlesDrive(String drive)
	{
		int i = 0;
		String[][] games = new String[100][4];

		Logger.write("Reading titles from WBFS drive");
		String[] command = new String[]{RunPath+"wwt","ls","--sections",drive};
		BufferedReader out = runCommand(command);
		if(out==null)
			return null;
		
		String[] game;

		while((game = readDisc(out))!=null)
		{
			games = growGames(games, i);
			games[i] = game;
			i++;
		}
		
		return games;
	}
	
	/**
	 * Reads the information in all .iso, .wdf & .wbfs files inside a folder and it subfolders.
	 * @param folder - Full path to the folder to be read.
	 * @return A matrix with the games info. [0]=ID,[1]=Name,[2]=Type of file,[3]=Region,[4]=size, [5]=Path
	 */
	public static String[][] readTitlesFolder(String folder)
	{
		int i = 0;
		String[][] games = new String[100][4];

		Logger.write("Reading titles from WBFS drive");
		String[] command = new String[]{RunPath+"wit","list","--sections","--recurse="+folder};
		BufferedReader out = runCommand(command);
		if(out==null)
			return null;
		
		String[] game;

		while((game = readDisc(out))!=null)
		{
			games = growGames(games, i);
			games[i] = game;
			i++;
		}
		
		return games;
	}
	
	/**
	 * Doubles a games matrix that has no room left for a game and the empty row after the last one.
	 * @param games - The matrix, filled up to count
	 * @param count - The number of games in it
	 * @return The same matrix, or a larger copy whose new rows are empty
	 */
	private static String[][] growGames(String[][] games, int count)
	{
		if(count < games.length - 1)
			return games;
		String[][] grown = Arrays.copyOf(games, games.length * 2);
		Arrays.fill(grown, games.length, grown.length, new String[games[0].length]);
		return grown;
	}
	
	/**
	 * Reads the information in a .iso, .wdf or .wbfs file.
	 * @param file - Full path to the file
	 * @return A String array with the game info. [0]=ID,[1]=Name,[2]=Type of file,[3]=Region,[4]=size, [5]=Path
	 */
	public static String[] readTitleFile(String file)
	{
		Logger.write("Reading titles from WBFS drive");
		String[] command = new String[]{RunPath+"wit","list","--sections",file};
		BufferedReader out = runCommand(command);
		if(out==null)
			return null;
		
		return readDisc(out);
	}
	
	//First reads until a line starting with "[disc"
	private static String[] readDisc(BufferedReader out)
	{
		String[] disc = null;
		String id;
		String name;
		String title;
		String reg;
		String size;
		String type;
		String path;
		String s = null;
		
		try {
			do
			{
				s = out.readLine();
			}while(s!=null && !s.startsWith("[disc")); //If finds the start of a new disc
			
			//End of queue
			if(s==null)
				return null;
			
			disc = new String[7];
			
			//get id. For example: id=1D4641
			id = getLineStartsWith(out,"id");
			
			//get name, For example: name=Perfect Dark
			name = getLineStartsWith(out,"name");
			//get title. The title line, when there is one, comes right after the name line
			out.mark(1024);
			title = out.readLine();
			if(title!=null && title.startsWith("title"))
				title = title.substring(title.indexOf("=")+1);
			else
			{
				out.reset();
				title = null;
			}
			if(title==null || title.isEmpty())
				title = name;
			
			//get region. For example: region=US
			reg = getLineStartsWith(out,"region");
			
			//get size. For example: size=4406710272
			size = getLineStartsWith(out,"size");
			long sz = Long.parseLong(size)/(1024*1024);
			size = String.format("%d Mb", sz);
			
			//get file type. For example: filetype=WBFS/ISO, or WBFS/WII, WDF2/WII and ISO/WII read as WBFS, WDF and ISO
			type = getLineStartsWith(out,"filetype").replaceAll("\\d*/WII$", "");
			if(type.equals(WBFS_FILE2))
			{
				type = WBFS_FILE;
			}
			else if(type.equals(WDF_FILE2))
			{
				type = WDF_FILE;
			}
			
			path = getLineStartsWith(out,"filename");
			
			disc[0] = id;
			disc[1] = title;
			disc[2] = type;
			disc[3] = reg;
			disc[4] = size;
			disc[5] = path;
		} catch (Exception e) {
			Logger.write(e);
			e.printStackTrace();
			disc = null;
		}
		return disc;
	}
	
	/**
	 * Reads the sub-line after a line starting with preffix
	 * @param out BufferedReader where the readers starts in a line with preffix and ends after
	 * @param preffix
	 * @return String with the second par.
	 */
	private static String getLineStartsWith(BufferedReader out,String preffix)
	{
		String s = null;
		
		try {
			do
			{
				s = out.readLine();
			}while(s!=null && !s.startsWith(preffix));
			
		} catch (IOException e) {
			Logger.write(e);
			e.printStackTrace();
		}
		
		//If s was not null
		if(s!=null)
		{
			return s.substring(s.indexOf("=")+1);
		}
		return s;
	}
	
	/**
	 * This method will add the selected Game from FolderPanelA to the drive shown in FolderPanelB.
	 * FolderPanelA can be also showing a wbfs file included in a drive or in a folder and FolderPanelB also a Folder.
	 * @param panelA FolderPanel to get the game and a source with the displayed drive/folder
	 * @param panelB Destination FolderPanel with the displayed drive
	 * @param format Format to be converted from
	 */
	public static void addGame(FolderPanel panelA,FolderPanel panelB, GameFormat format)
	{
		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		
		String gameFormat = WBFS_FILE;
		
		Logger.write("Adding game");
		if(panelB.gameExists(gameID,gameFormat))
		{
			JOptionPane.showMessageDialog(null, "The game already exists in panel " + (panelB.getPanelNumber()+1), "Error", JOptionPane.ERROR_MESSAGE);
			Logger.write("No addition. Game already exists");
			return;
		}
		
		//If both table and picture panels are showing the same folder/drive
		if(panelA==panelB)
		{
			//Get the path of the game from table
			String path = panelB.getSelectedGamePath();
			
			//Prepare path if in Windows
			if(OS.startsWith(OS_WIN))
				path = pathToCygwinFormat(path);
			
			String[] command = new String[]{RunPath+"wwt","-p",driveB,"ADD",path,"-P"};

			Logger.write(command);
			BackgroundGameCopy copyTask = new BackgroundGameCopy(command, panelA,panelB);
			copyTask.execute();
			return;
		}
		
		//From folder to drive
		if(isFolder(driveA) && isDrive(driveB))
		{
			//Get the path of the game from table
			String path = panelA.getSelectedGamePath();
			
			//Prepare path if in Windows
			if(OS.startsWith(OS_WIN))
				path = pathToCygwinFormat(path);
			
			String[] command = new String[]{RunPath+"wwt","-p",driveB,"ADD",path,"-P"};

			BackgroundGameCopy copyTask = new BackgroundGameCopy(command, panelA,panelB);
			copyTask.execute();
		}
		//From drive/file to drive
		else if(isDrive(driveA) && isDrive(driveB))//Obtain full name of the ID
		{
			//Set the path for the wwt command to find it
			String path = panelA.getDrive()+"/"+gameID;
			String[] command = new String[]{RunPath+"wwt","-p",driveB,"ADD",path,"-P"};
			BackgroundGameCopy copyTask = new BackgroundGameCopy(command, panelA,panelB);
			copyTask.execute();
		}
	}
	
	/**
	 * This method will extract the WBFS selected Game from FolderPanelA to the folder shown in FolderPanelB.
	 * 
	 * @param panelA FolderPanel to get the game and a source with the displayed drive/folder
	 * @param panelB Destination FolderPanel with the displayed folder
	 * @param format Format of the new extracted game
	 */
	public static void extractGame(FolderPanel panelA,FolderPanel panelB,GameFormat format)
	{
		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		String gameFormat = null;
		
		Logger.write("Extracting game");
		if(format==GameFormat.WBFS)
			gameFormat = WBFS_FILE;
		else if(format==GameFormat.WDF)
			gameFormat = WDF_FILE;
		else if(format==GameFormat.ISO)
			gameFormat = ISO_FILE;
			
		if(panelB.gameExists(gameID,gameFormat))
		{
			JOptionPane.showMessageDialog(null, "The game already exists in panel " + (panelB.getPanelNumber()+1), "Error", JOptionPane.ERROR_MESSAGE);
			Logger.write("No extraction. Game already exists");
			return;
		}
		
		String name = panelA.getSelectedGameTitle(); //Get game name
		String gameDir = name + " [" + gameID + "]"; //Generate the new folder to contain the extracted game
		gameDir = gameDir.replaceAll("[:?ø*/<>\\\"|]", ""); //Remove illegal characters
		gameDir = gameDir.replaceAll(" ", "_"); //Replace spaces for _
		
		//Generate the full path name of the location to extract
		String full_path = driveB+PathSeparator+gameDir;
		
		//If running from windows
		if (OS.startsWith(OS_WIN))
		{
			//Transform Windows path to unix style path supported for the wiimms tool
			full_path = pathToCygwinFormat(full_path);
		}
		
		//Resume of command is: [wwt -p (drive "/dev/rdiskX") EXTRACT gameID -z -D (path where extract) -P
		new File(driveB+PathSeparator+gameDir).mkdir();
		String[] command = new String[]{RunPath+"wwt","-p",driveA,"EXTRACT",gameID," ","-z","-D",full_path,"-P"};
		
		if(format==GameFormat.WBFS)
			command[5] = "-B"; //WIT Flag for WBFS/ISO format
		else if(format==GameFormat.WDF)
			command[5] = "-W"; //WIT Flag for WDF/WIA format
		else if(format==GameFormat.ISO)
			command[5] = "-I"; //WIT Flag for no-encrypted ISO format
		
		BackgroundGameCopy copyTask = new BackgroundGameCopy(command, panelA,panelB);
		copyTask.execute();
	}
	
	/**
	 * This method will copy the selected game from from FolderPanelA to a folder shown in FolderPanelB.
	 * FolderPanelA can be also showing a wbfs file included in a drive and FolderPanelB also a Folder.
	 * @param panelA Source FolderPanel with the displayed drive/folder and the selected game
	 * @param panelB Destination FolderPanel with the displayed folder
	 * @param format Destination format
	 */
	public static void copyGame(FolderPanel panelA,FolderPanel panelB, GameFormat format)
	{
		String gameID = panelA.getSelectedGameID();
		String gameFormatA = panelA.getSelectedGameFormat();
		
		String gameFormatB = null;
		if(format==GameFormat.WBFS)
			gameFormatB = WBFS_FILE;
		else if(format==GameFormat.WDF)
			gameFormatB = WDF_FILE;
		else if(format==GameFormat.ISO)
			gameFormatB = ISO_FILE;
		
		//Check if the game exists in this panel
		if(panelB==null)
		{
			if(panelA.gameExists(gameID, gameFormatB))
			{
				JOptionPane.showMessageDialog(null, "This game with this format already exists in panel " + (panelA.getPanelNumber()+1), "Error", JOptionPane.ERROR_MESSAGE);
				Logger.write("No copy. Game already exists");
				return;
			}
		}
		else
		{
			if(panelB.gameExists(gameID, gameFormatB))
			{
				JOptionPane.showMessageDialog(null, "This game with this format already exists in panel " + (panelB.getPanelNumber()+1), "Error", JOptionPane.ERROR_MESSAGE);
				Logger.write("No copy. Game already exists");
				return;
			}
		}
		
		Logger.write("Copying game");
		String name = panelA.getSelectedGameTitle();
		String gameDir = name+ " ["+gameID+"]";
		
		//remove prohibited chars for Windows/OSX file systems
		gameDir = gameDir.replaceAll("[:?ø*/<>\\\"|]", "");
		gameDir = gameDir.replaceAll(" ", "_");
		
		String out_path = null;
		if(panelB!=null) //copying from folder/drive to folder
		{
			out_path = panelB.getDrive() + PathSeparator + gameDir + PathSeparator;
		}
		else //copying from folder/drive to same folder
		{
			out_path = getFolderPath(panelA.getSelectedGamePath())+PathSeparator;
		}
		
		//Create the folder to contain the game files
		new File(out_path).mkdir();
		
		String[] command = null;
		
		//If both formats are the same
		if(gameFormatA.equals(gameFormatB))
		{
			command = new String[]{"cp",panelA.getSelectedGamePath(),out_path};
			
			//For windows compatibility
			if(OS.startsWith(OS_WIN))
			{
				command[0] = "copy";
			}
			
		}
		else //If the formats are different
		{
			out_path += gameID;
			
			if (OS.startsWith(OS_WIN))
			{
				out_path = pathToCygwinFormat(out_path);
			}
			
			command = new String[]{RunPath+"wit","copy",panelA.getSelectedGamePath(),"-z","-P","-D",out_path,""};
			if(format==GameFormat.WBFS)
			{
				command[6]+=".wbfs";
				command[7] = "-B"; //WIT Flag for WBFS/ISO format
			}
			else if(format==GameFormat.WDF)
			{
				command[6]+=".wdf";
				command[7] = "-W"; //WIT Flag for WDF/WIA format
			}
			else if(format==GameFormat.ISO)
			{
				command[6]+=".iso";
				command[7] = "-I"; //WIT Flag for no-encrypted ISO format
			}
		}
		
		BackgroundGameCopy copyTask = new BackgroundGameCopy(command, panelA,panelB);
		copyTask.execute();
	}
	
	public static void deleteGame(FolderPanel panel)
	{
		String path;
		String drive = panel.getDrive();
		Logger.write("Deleting game");
		//is DRIVE
		if(isDrive(drive))
		{
			String gameID = panel.getSelectedGameID();
			String[] command = new String[]{RunPath+"wwt","-p",drive,"REMOVE",gameID};
			System.out.println(command);
			runCommand(command);
			
		}
		//Is FOLDER
		else
		{
			
			path = panel.getSelectedGamePath();
			
			String[] command = null;
			//In OSX
			if (OS.equals(OS_OSX))
			{
				String fpath = getFolderPath(path);
				//Delete the selected game file
				new File(path).delete();
				
				//Delete the folder (if extracted in own folder
				command = new String[]{"rmdir",fpath};
				runCommand(command);
			}
			if (OS.startsWith(OS_WIN))
			{
				path = pathToWindowsFormat(path);
				
				String fpath = getFolderPath(path);
				command = new String[]{"del",path};
				runCommand(command);
				
				//Delete the folder (if extracted in own folder
				command = new String[]{"rmdir",fpath};
				runCommand(command);
			}
		}
		Logger.write("Game Deleted");
	}
	
	/**
	 * Checks if the file specified by the path exists
	 * @param path Full path to the file
	 * @return true if exists. false if not
	 */
	public static boolean FileExists(String path)
	{
		File file = new File(path);
		if(file.exists())
			return true;
		
		return false;
	}
	
	/**
	 * Checks if the path is from a Folder or a mounted drive
	 * @return true if is from a drive.
	 */
	public static boolean isDrive(String path)
	{
		if(path.startsWith("/dev/"))
			return true;
		return false;
		
	}
	
	/**
	 * Checks if the path is from a Folder or a mounted drive
	 * @return tru if is from a folder
	 */
	public static boolean isFolder(String path)
	{
		if(!path.startsWith("/dev/"))
			return true;
		return false;
		
	}
		
	/**
	 * Converts a Windows path to a Cygwin style path
	 * From "C:\Users\\user\game.wbfs" to "/cygdrive/c/Users/user/game.wbfs"
	 * @param path (in Windows style)
	 * @return Path in Cygwin format
	 */
	public static String pathToCygwinFormat(String path)
	{
		
		int ini = path.indexOf(PathSeparator); //Finds first separator
		String unit = path.substring(0,ini); //Gets the name of disk unit "C:"
		String pathNoUnit = path.substring(ini); //Gets the rest of the path until the end "\Users\\user\game.wbfs"
		String pathBars = pathNoUnit.replace(PathSeparator, "/"); //Replace backslashes for bars "/Users/user/game.wbfs"
		String fullpath="/cygdrive/"+unit.toLowerCase().charAt(0)+pathBars; ///cygdrive/c/Users/user/game.wbfs
		
		return fullpath;
	}
	
	public static String pathToWindowsFormat(String path)
	{
		int ini=path.indexOf("/",1)+1;
		int ini2 = path.indexOf("/",ini);
		String unit = path.substring(ini,ini2);
		String pathNoUnit = path.substring(ini2);
		String pathBars = pathNoUnit.replace("/", PathSeparator);
		String fullpath= unit +":" + pathBars;
		return fullpath;
	}
	
	public static boolean getCover(String gameID)
	{
		String region = "";
		switch(gameID.charAt(3))
		{
			case 'E':
				region="US";
				break;
			case 'W':
				region="ZH";
				break;
			case 'J':
				region="JA";
				break;
			case 'K':
				region="KO";
				break;
			default:
				region = "EN";
				break;
		}
		int toRead = 0;
		OutputStream out = null;
        InputStream in = null;
		String out_path="covers"+PathSeparator+gameID+".png";

		boolean well_downloaded=true;
		try {
			int tot_readed=0;
			int readed;
			URL urlPath = new URL("http://www.wiitdb.com/wiitdb/artwork/cover/"+region+"/"+gameID+".png");
			Logger.write("Obtaining cover: "+urlPath);
			URLConnection connection = urlPath.openConnection();
			toRead = connection.getContentLength();
			out = new BufferedOutputStream(new FileOutputStream(out_path));
            in = new BufferedInputStream(connection.getInputStream());
            byte[] buff = new byte[1024];
            while ((readed = in.read(buff)) != -1) {
                out.write(buff, 0, readed);
                tot_readed+=readed;
            }
            if (toRead != tot_readed){
                well_downloaded=false;
                Logger.write("Downloaded bad.Waited:"+toRead+" Readed: "+tot_readed);
            }
            in.close();
            out.close();

			return well_downloaded;
        } catch (IOException e) {
            System.out.println("Downloaded Error: "+e.getMessage());
            Logger.write(e);
                well_downloaded=false;
            return false;
        }finally {
            if (!well_downloaded) {
                try {
                    out.close();
                    in.close();
                } catch (Exception e) {}
                File f = new File(out_path);
                f.delete();
        	}
		}
	}
	
	/**
	 * Gets the parent folder of a full file path.
	 * @param path Full path to a file or folder
	 * @return The full path of the parent folder
	 */
	public static String getFolderPath(String path)
	{
		String[] decomposed_path = null;
		
		if(OS.startsWith(OS_WIN))
			decomposed_path =  path.split(PathSeparator+PathSeparator);
		
		else if(OS.equals(OS_OSX))
			decomposed_path =  path.split(PathSeparator);
		
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<decomposed_path.length-1;i++)
		{
			if(i!=0)
				sb.append(PathSeparator);
			sb.append(decomposed_path[i]);
		}
		return sb.toString();
	}
	
	/**
	 * Runs a command in the shell. The returned BufferedReader from stdOutput can be used to read allthe outpunt text. It should have the format:
	 * command[0] -> Name of the Application to be run
	 * command[1] -> option 1
	 * command[2] -> option 2
	 * ... 
	 * command[n] -> option n
	 * @return BufferedReader used with the stdInput of the running application
	 */
	public static BufferedReader runCommand(String[] command)
	{
		if (OS.startsWith(OS_WIN))
			command = arrayPrependCMD(command);
		Logger.write(command);
		try {

			Process p = Runtime.getRuntime().exec(command);
			BufferedReader stdInput = new BufferedReader(new 
					InputStreamReader(p.getInputStream()));

			return stdInput;

		} catch (java.io.IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String[] arrayPrependCMD(String[] cmd)
	{
		int oldSize = cmd.length;
		String[] newArray = new String[oldSize + 2];
		for(int i=0;i<oldSize;i++)
			newArray[i+2] = escapeForCmd(cmd[i]);
		newArray[0] = "cmd";
		newArray[1] = "/c";
		return newArray;
	}
	
	/**
	 * Escapes the cmd special characters of an argument so they are passed literally.
	 * Arguments with blanks are quoted by the runtime, so their characters are already literal.
	 */
	private static String escapeForCmd(String arg)
	{
		if(arg==null || arg.indexOf(' ')!=-1 || arg.indexOf('\t')!=-1)
			return arg;
		return arg.replaceAll("([&|<>^()])", "^$1");
	}
	
	private static class BackgroundGameCopy extends SwingWorker<String[],FolderPanel>{

		private String[] command;
		private FolderPanel panelA;
		private FolderPanel panelB;
		
		public BackgroundGameCopy(String[] cmd,FolderPanel pA, FolderPanel pB)
		{
			panelA = pA;
			panelB = pB;
			command = cmd;
			
			if(OS.startsWith(OS_WIN))
				command = arrayPrependCMD(command);
		}

		@Override
		public String[] doInBackground() {


			try 
			{
				Logger.write(command);
				Process p = Runtime.getRuntime().exec(command);
				String line;

				BufferedReader stdInput = new BufferedReader(new 
						InputStreamReader(p.getInputStream()));

				while((line = stdInput.readLine())!=null)
				{
					Logger.write(line);

					//Looks for percentage to show in a progress bar
					int pos = line.indexOf("%");
					//The digits right before the % are its value
					int start = pos;
					while(start>0 && Character.isDigit(line.charAt(start-1)))
						start--;

					//If found -> a % with its value was in the line message
					if(start<pos)
					{
						String perc = line.substring(start,pos);
						int per = Integer.valueOf(perc); //Get the % value

						int etaIndex = line.indexOf("ETA"); //Find if there is an Estimated time action message

						String outLine;
						if(etaIndex!=-1)
							outLine = perc+"% "+line.substring(etaIndex);
						else
							outLine = perc+"%";

						panelA.setPercentage(per,outLine); //Put on the ProgressBar
					}
				}

				//Disables the progress bar and resets to 0%
				panelA.setFinishTask();

				if(panelB!=null)
					panelB.refreshTableWithPath(null);
				else
					panelA.refreshTableWithPath(null);

				Logger.write("Finished operation");
			} catch (IOException e) {
				e.printStackTrace();
				//Ends the task so the panel is not left showing it
				panelA.setFinishTask();
			}
			return null;
		}

	}
	
}
