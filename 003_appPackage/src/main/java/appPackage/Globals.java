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
	static JTable         tableGames1;
	static JComboBox      driveCombo;
	
	protected static final String AppVersion = "0.8";
    protected static final boolean DEBUG = true;
    public  static final boolean MORE_DEBUG = false;

    protected static final String WBFS_FILE= "WBFS";
    protected static final String WBFS_FILE2= "WBFS/ISO";
    protected static final String WDF_FILE = "WDF";
    protected static final String WDF_FILE2 = "WDF+ISO";
    protected static final String ISO_FILE = "ISO";
    protected static final String SNEEK_FILE = "SNEEK";
    protected static final String DELETE_FILE = "Delete file";
	
	protected static final String OS_OSX   = "Mac OS X";
	protected static final String OS_LINUX = "Linux";
	protected static final String OS_WIN   = "Win";
	protected static final String RunPathOSX   = "osx/";
	protected static final String RunPathLinux = "linux/";
	protected static final String RunPathWin   = "win\\";
    protected static final String CMDWin = "cmd /c ";
    protected static final String CMDLinux = "gksudo";
	
	protected static String OS = null;
	protected static String RunPath = null;
	protected static String CMDPrev = null;
	protected static String AbsolutePath = null;
	protected static String PathSeparator = null;
	protected static String UserName = null;
    
	// Proxy and settings preferences
    private static Preferences prefs = null;
	
    protected static final String PREF_PROXY_EN = "ProxyEnabled";
    protected static final String PREF_PROXY_ADDRESS = "ProxyAddress";
    protected static final String PREF_PROXY_PORT = "ProxyPort";
    protected static final String PREF_PROXY_HAS_USER = "ProxyHasUser";
    protected static final String PREF_PROXY_USERNAME = "ProxyUsername";
    protected static final String PREF_PROXY_PASSWORD = "ProxyPassword";
	
    // Preferences
    public static boolean proxyEnabled = false;
    public static String  proxyAddress;
    public static String  proxyPort;
    public static boolean proxyHasUser = false;
    public static String  proxyUsername;
	public static String  proxyPassword;
	
    /****************************************************************************************/
    /* Static Methods                              											*/
    /**																						*/
	/* initGlobals																			*/
	/* savePreferences,loadPreferences,applyPrefs                                           */
	/* readDrives ,pathToLinuxFormat,getFolderPath   		                                */
	/*                                 		                                                */
	/**																						*/
	/**************************************************************************************/
	
	// Detects the OS and sets the absolute path
	public static void  initGlobals(){
		 OS = System.getProperty("os.name");
		 Logger.write("System is \""+OS+"\"");
		 AbsolutePath = System.getProperty("user.dir");
		 PathSeparator = System.getProperty("file.separator");
		 if(OS.equals(Globals.OS_OSX)){
			 RunPath = Globals.RunPathOSX;
			 CMDPrev = "";
		 }
		 else if(OS.startsWith(Globals.OS_LINUX)){
			 RunPath = Globals.RunPathLinux;
			 CMDPrev = Globals.CMDLinux;
			 UserName = System.getProperty("user.name");
		 }
		 else if(OS.startsWith(Globals.OS_WIN)){
			 RunPath = Globals.RunPathWin;
			 CMDPrev = Globals.CMDWin;
		 }
		 
		 loadPreferences();
	}
	
    // Save preferences
    public static void savePreferences(boolean enabled,String address,String port,boolean hasUser,String username, String password)
    {
    	if (prefs == null)
    		prefs = Preferences.userRoot().node("appPackage.WiiJManager");
    	prefs.putBoolean(PREF_PROXY_EN,enabled);
    	prefs.put(PREF_PROXY_ADDRESS,address);
    	prefs.put(PREF_PROXY_PORT,port);
    	prefs.putBoolean(PREF_PROXY_HAS_USER,hasUser);
    	prefs.put(PREF_PROXY_USERNAME,username);
    	prefs.put(PREF_PROXY_PASSWORD,password);
    	Logger.write("Preferences saved");
    	loadPreferences();
    }
    
    // Load preferences and apply to JVM
    public static void loadPreferences()
    {
    	if (prefs == null)
    		prefs = Preferences.userRoot().node("appPackage.WiiJManager");
    	proxyEnabled  = prefs.getBoolean(PREF_PROXY_EN, false);
    	proxyAddress  = prefs.get(PREF_PROXY_ADDRESS, "");
    	proxyPort     = prefs.get(PREF_PROXY_PORT, "8080");
    	proxyHasUser  = prefs.getBoolean(PREF_PROXY_HAS_USER, false);
    	proxyUsername = prefs.get(PREF_PROXY_USERNAME, "");
    	proxyPassword = prefs.get(PREF_PROXY_PASSWORD, "");    	
    	Logger.write("Preferences loaded");
    	applyPrefs();
    }

    // Apply changes to JVM
    public static void applyPrefs()
    {
    	if(proxyEnabled)
    	{
    		System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", proxyAddress);
			System.setProperty("http.proxyPort", proxyPort);
			if(proxyHasUser)
			{
				System.setProperty("http.proxyUser", proxyUsername);
				System.setProperty("http.proxyPassword", proxyPassword);
			}
    	}
    	else {
    		System.setProperty("http.proxySet", "false");
    		// The JDK ignores proxySet, so the proxy goes only with its host and port
    		System.clearProperty("http.proxyHost");
    		System.clearProperty("http.proxyPort");
    	}
    	Logger.write("Preferences applied");
    }

	
	// Reads the hard drives and returns their labels
	public static String[] readDrives(){
		String[] command = {RunPath+"wwt","find"};
		BufferedReader out = runCommand(command);
		if(out==null){
			return null;
		}
		String[] drives = new String[20];
		int count = 0;
		Logger.write("Reading drives");
		try {
			String s = null;
			while ((s = out.readLine()) != null) {
				Logger.write("Drive \""+s+"\" found");
				drives[count]=s;
				count++;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.write(e);
		}
		if(count==0){
			Logger.write("No drives found");
		}
		return drives;
	}
	
	// Returns an ImageIcon, or null if the path was invalid.
	public static ImageIcon createImageIcon(String path){
		if (Globals.FileExists(path)) {
  			return new ImageIcon(path);
  		} else {
  			System.err.println("Couldn't find file: " + path);
			Logger.write("Couldn't find file: " + path);
  			return null;
  		}
	}
	
	// Returns an ImageIcon, or null if the path was invalid.
	public static ImageIcon createImageIcon(String path, int w, int h){
		if (FileExists(path)) {
			return create_Thumbnail(new ImageIcon(path),w,h);
		} else {
			Logger.write("Couldn't find file: " + path);
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	// Create the thumbnail from an ImageIcon and a size 
	public static ImageIcon create_Thumbnail(ImageIcon img,int w,int h){
        
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(img.getImage(), 0, 0, w, h, null);
	    g2.dispose();

		return new ImageIcon(bi);
	}
	
	// Returns a String matrix.
	// Each row holds one game of the drive.
	// The columns are: ID, Name, Type, Region, Size, Path
	public static String[][] readTitlesDrive(String drive){
		String[][] games = new String[100][4];
		int count = 0;
		String[] game;
		Logger.write("Reading titles from WBFS drive");
		String[] command = {RunPath+"wwt","ls","--sections",drive};
		BufferedReader out = runCommand(command);
		if(out == null){
			return null;
		}
		
		while((game = readDisc(out))!=null){
			games = growGames(games,count);
			games[count]=game;count++;
		}
		
		return games;
	}
	
	// Returns a String matrix.
	// Each row holds one game of the folder.
	// The columns are: ID, Name, Type, Region, Size, Path
	public static String[][] readTitlesFolder(String folder){
		String[][] games = new String[100][4];
		int count = 0;
		String[] game;
		Logger.write("Reading titles from WBFS folder");
		String[] command = {RunPath+"wit","list","--sections","--recurse="+folder,"--rdepth=3"};
		BufferedReader out = runCommand(command);
		if(out == null){
			return null;
		}
		
		while((game = readDisc(out))!=null){
			games = growGames(games,count);
			games[count]=game;count++;
		}
		
		return games;
	}
	
	// Doubles a full games matrix, so an empty row always follows the last game
	private static String[][] growGames(String[][] games, int count){
		if(count < games.length-1){
			return games;
		}
		String[][] grown = Arrays.copyOf(games, games.length*2);
		Arrays.fill(grown, games.length, grown.length, new String[games[0].length]);
		return grown;
	}
	
	// Reads title from WBFS or Folder file
	public static String[] readTitleFile(String file){
		Logger.write("Reading titles from WBFS drive");
		String[] command = {RunPath+"wit","list","--sections",file};
		BufferedReader out = runCommand(command);
		if(out == null){
			return null;
		}
		
		return readDisc(out);
	}
	
	// Reads a the wwt output for one drive or folder and returns a String array.
	// The columns are: ID, Name, Type, Region, Size, Path
	private static String[] readDisc(BufferedReader out){
		String[] disc = null;
		String s;
		String id,name,title,size,type,reg,path;
		try {
			s = out.readLine();
			while(s != null && !s.startsWith("[disc")){
				s = out.readLine();
			}
			if(s == null){
				return null;
			}else{
				disc = new String[7];
			}
			
			id = getLineStartsWith(out,"id");
			name = getLineStartsWith(out,"name");
			
			// Fall back to the name when no title is given.
			// The title line, when there is one, comes right after the name line.
			out.mark(1024);
			title = out.readLine();
			if(title != null && title.startsWith("title")){
				title = title.substring(title.indexOf("=")+1);
			}else{
				out.reset();
				title = null;
			}
			if (title == null || title.isEmpty()){
				title = name;
			}
			reg = getLineStartsWith(out,"region");
			
			size = getLineStartsWith(out,"size");
			
			long sz = Long.parseLong(size);
			sz = sz / 1024 / 1024;
			size=String.format("%d Mb", sz);
			
			// Change type WBFS/WII, WDF2/WII, ISO/WII => WBFS, WDF, ISO
			type = getLineStartsWith(out,"filetype").replaceAll("\\d*/WII$", "");
			
			// Change type WBFS/ISO => WBFS
			if(type.equals(WBFS_FILE2))type = WBFS_FILE;
			// Change type WDF+ISO => WDF
			if(type.equals(WDF_FILE2))type = WDF_FILE;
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
	
	// Returns the value after "=" of the next line starting with the prefix
	private static String getLineStartsWith(BufferedReader out, String prefix){
		String s = null;
		try {
			do{
				s = out.readLine();
			}while(s != null && !s.startsWith(prefix));
		} catch (IOException e) {
			Logger.write(e);
			e.printStackTrace();
		}
		if(s != null){
			return s.substring(s.indexOf("=")+1);
		}else
			return s;
		
	}
	
	// Add a game to the HD
	public static void addGame(FolderPanel panelA, FolderPanel panelB,GameFormat format){
		
		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		String gameFormat = WBFS_FILE;
		
		Logger.write("Adding game");
		
		if(panelB.gameExists(gameID,gameFormat)){
			JOptionPane.showMessageDialog (null,"The game already exists in panel "+(panelB.getPanelNumber()+1),"Error",JOptionPane.ERROR_MESSAGE);
			Logger.write("No addition. Game already exists");
			return;
		}
		
		if(panelA==panelB){
			// Panel from iso to hd case
			String path = panelB.getSelectedGamePath();
			if(OS.startsWith(Globals.OS_WIN))path = pathToCygwinFormat(path);
			String[] command = {Globals.RunPath+"wwt","-P","-p",driveB,"ADD",path};
			Logger.write(command);
			BackgroundGameCopy copy = new BackgroundGameCopy(command,panelA,panelB,"ADD");
			copy.execute();
			return;
		}
			
		if(isFolder(driveA) && isDrive(driveB)){
			// ISO to HD addition
			String path = panelA.getSelectedGamePath();
			if(OS.startsWith(Globals.OS_WIN))path = pathToCygwinFormat(path);
			String[] command = {Globals.RunPath+"wwt","-P","-p",driveB,"ADD",path};
			BackgroundGameCopy copy = new BackgroundGameCopy(command,panelA,panelB,"ADD");
			copy.execute();
		}else if(isDrive(driveA) && isDrive(driveB)){
			// HD to HD addition
			String path =  panelA.getDrive() +"/"+gameID;
			String[] command = {Globals.RunPath+"wwt","-P","-p",driveB,"ADD",path};
			BackgroundGameCopy copy = new BackgroundGameCopy(command,panelA,panelB,"ADD");
			copy.execute();
		}
	}
	
	// Extract a game in the given format from the HD
	public static void extractGame(FolderPanel panelA, FolderPanel panelB,GameFormat format){
	
		String driveA = panelA.getDrive();
		String driveB = panelB.getDrive();
		String gameID = panelA.getSelectedGameID();
		String gameFormat = null;
		
		Logger.write("Extracting game");
		
		if(format == GameFormat.WBFS)gameFormat = WBFS_FILE;
		else if(format == GameFormat.WDF)gameFormat = WDF_FILE;
		else if(format == GameFormat.ISO)gameFormat = ISO_FILE;
		
		if(panelB.gameExists(gameID,gameFormat)){
			JOptionPane.showMessageDialog (null,"The game already exists in panel "+(panelB.getPanelNumber()+1),"Error",JOptionPane.ERROR_MESSAGE);
			Logger.write("No extraction. Game already exists");
			return;
		}
		
		String name = panelA.getSelectedGameTitle();
		String gameDir = name +"["+gameID+"]";
		gameDir = gameDir.replaceAll("[:?ï¿½*/<>'\\\"|]", "");
		gameDir = gameDir.replaceAll(" ", "_");
		
		String full_path = driveB + PathSeparator + gameDir;
		// Creating game folder 
		new File(full_path).mkdir();
			
		if(OS.startsWith(Globals.OS_WIN))full_path = pathToCygwinFormat(full_path);

		String[] command = {Globals.RunPath+"wwt","-P","-p",driveA,"EXTRACT",gameID,"","-z","-D",full_path};
			
		if(format == GameFormat.WBFS)command[6] = "-B";
		else if(format == GameFormat.WDF)command[6] = "-W";
		else if(format == GameFormat.ISO)command[6] = "-I";
		
		BackgroundGameCopy copy = new BackgroundGameCopy(command,panelA,panelB,"EXTRACT");
		copy.execute();
	}
	
	// Copy a game in the given format to a folder
	public static void copyGame(FolderPanel panelA, FolderPanel panelB, GameFormat format){
		
		
		String gameID = panelA.getSelectedGameID();
		String gameFormatA = panelA.getSelectedGameFormat();
		String gameFormatB = null;
		
		if(format == GameFormat.WBFS)gameFormatB = WBFS_FILE;
		else if(format == GameFormat.WDF)gameFormatB = WDF_FILE;
		else if(format == GameFormat.ISO)gameFormatB = ISO_FILE;
		else if(format == GameFormat.SNEEK)gameFormatB = SNEEK_FILE;
		
		if(panelB == null){
			if(panelA.gameExists(gameID,gameFormatB)){
				JOptionPane.showMessageDialog (null,"This game with this format already exists in panel "+(panelA.getPanelNumber()+1),"Error",JOptionPane.ERROR_MESSAGE);
				Logger.write("No copy. Game already exists");
				return;
			}
		}else{
			if(panelB.gameExists(gameID,gameFormatB)){
				JOptionPane.showMessageDialog (null,"This game with this format already exists in panel "+(panelB.getPanelNumber()+1),"Error",JOptionPane.ERROR_MESSAGE);
				Logger.write("No copy. Game already exists");
				return;
			}
		}
		
		Logger.write("Copying game");
		
		String name = panelA.getSelectedGameTitle();
		String gameDir = name +"["+gameID+"]";
		gameDir = gameDir.replaceAll("[:?ï¿½*/<>'\\\"|]", "");
		gameDir = gameDir.replaceAll(" ", "_");
		
		// If panelB is null we copy to the folder containing
		// A's selected game, otherwise we copy to a folder inside B.
		String out_path = null;
		if(panelB != null)
			out_path = panelB.getDrive() + PathSeparator + gameDir + PathSeparator;
		else {
			out_path = Globals.getFolderPath(panelA.getSelectedGamePath()) + PathSeparator;
		}
		
		new File(out_path).mkdir();

		
		String[] command = null;
		
		// File Copy case
		// Source and target formats are the same.
		if(gameFormatA.equals(gameFormatB)){
			// Using "cp" command to do the copy
			command = new String[] {"cp",panelA.getSelectedGamePath(),out_path};
			// Windows doesn't have the cp command but the copy command.
			if(OS.startsWith(Globals.OS_WIN))command[0]="copy";
			panelA.setIndeterminateTask();
		}else{
			// WIT conversion case
			String in_path = panelA.getSelectedGamePath();
			if(OS.startsWith(Globals.OS_WIN))out_path = pathToCygwinFormat(out_path);
			command = new String[] {Globals.RunPath+"wit","-P","copy",in_path,"-z","","-D",out_path};
			
			if(format == GameFormat.WBFS){
				command[7] += gameID+".wbfs";
				command[5] = "-B";
			}else if(format == GameFormat.WDF){
				command[7] += gameID+".wdf";
				command[5] = "-W";
			}else if(format == GameFormat.ISO){
				command[7] += gameID+".iso";
				command[5] = "-I";
			}else if(format == GameFormat.SNEEK){
				command[2] = "extract";
				command[4] = "--sneek";
				command[7] += "sneek";
				if(OS.startsWith(Globals.OS_WIN))command[7] = pathToWindowsFormat(command[7]);
				panelA.setIndeterminateTask();
			}
		}
		
		BackgroundGameCopy copy = new BackgroundGameCopy(command,panelA,panelB,"COPY");
		copy.execute();
	}
	
	// Delete game
	public static void deleteGame(FolderPanel panel){
		
		String drive = panel.getDrive();
		
		Logger.write("Deleting game");
		
		if(isDrive(drive)){
			String gameID = panel.getSelectedGameID();
			String[] command = {RunPath+"wwt","-p",drive,"REMOVE",gameID};
			runCommand(command);
		}else{
			String path = panel.getSelectedGamePath();
			String[] command = null;
			if(OS.equals(Globals.OS_OSX) || OS.equals(Globals.OS_LINUX)){
				String fpath = getFolderPath(path); 
				new File(path).delete();
				command = new String[] {"rmdir",fpath};
				runCommand(command);
			}else if(OS.startsWith(Globals.OS_WIN)){
				String fpath = getFolderPath(path); 
				path = pathToWindowsFormat(path);
				command = new String[] {"del",path};
				runCommand(command);
				command = new String[] {"rmdir",fpath};
				runCommand(command);
			}
		}
		Logger.write("Game Deleted");
	}
	
	/* Helpers Methods:
	 * isDrive
	 * isFolder
	 * pathToCygwinFormat
	 * pathToWindowsFormat
	*/
	
	// Adds the necessary instructions to run command from
	// different shells or libraries.
	private static String[] arrayPrependCMD(String[] cmd){
		
		int oldSize = cmd.length;
		String[] newArray = null;
		
		if(OS.startsWith(Globals.OS_WIN)){
			newArray = new String[oldSize + 2];
			System.arraycopy(cmd, 0, newArray, 2, oldSize);
			newArray[0] = "cmd";
			newArray[1] = "/c";
		}else if(OS.equals(Globals.OS_LINUX)){
			if(!cmd[0].startsWith(Globals.RunPathLinux) && cmd[0] != "chown"){
				return cmd;
			}
			String commandLine = arrayToString(cmd);
			newArray = new String[2];
			newArray[0] = Globals.CMDLinux;
			newArray[1] = commandLine;
		}else{
			return cmd;
		}
		return newArray;
	}
	
	// Turns an array in an command that can be run by the shell
	private static String  arrayToString(String[] cmd){
		String out = shellQuote(cmd[0]);
		for(int i=1;i<cmd.length;i++){
			if(cmd[i]==null)
				break;
			out += " " + shellQuote(cmd[i]);
		}
		return out;
	}
	
	// Quotes one argument so the shell passes it on as a single word
	private static String shellQuote(String arg){
		if(arg.isEmpty())
			return arg;
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
	// Check if the file exists in the current folder
	public static boolean FileExists(String path){
		File file = new File(path);
	 	if(file.exists()){
	 		return true;
	 	}else{
	 		return false;
	 	}
	}
	
	private static void changeUserOfFolder(String path){
		String[] changeUser = {"chown","-R",UserName,path};
		runCommand(changeUser);
	}
	
	// Check if the path corresponds to a drive or not.
	public static boolean isDrive(String path){
		return path.startsWith("/dev/");
	}
	
	// Check if the path corresponds to a folder or not.
	public static boolean isFolder(String path){
		return !path.startsWith("/dev/");
	}
	
	// Convert a windows path to one accepted by the Cygwin shell 
	public static String pathToCygwinFormat(String path){
		// path= C:\folder1\folder2
		int ini = path.indexOf(PathSeparator);
		String unit = path.substring(0,ini);
		String pathNoUnit = path.substring(ini);
		String pathBars = pathNoUnit.replace(PathSeparator, "/");
		String fullpath = "/cygdrive/" + (unit.toLowerCase()).charAt(0) + pathBars;
		
		return fullpath;
	}
	
	// Format path for Linux
	public static String pathToLinuxFormat (String path) {
		path = path.replaceAll(" ", "\\\\ ");
		path = path.replaceAll("\\[", "\\\\[");
        path = path.replaceAll("]", "\\\\]");
		return path;
	}
	
	// Convert a path with format /cygdrive/x/folder1/folder2 to one accepted by Windows
	public static String pathToWindowsFormat(String path){
		//path= /cygdrive/c/folder1/folder2
		int ini = path.indexOf("/",1)+1;
		int ini2 = path.indexOf("/",ini);
		String unit = path.substring(ini,ini2);
		String pathNoUnit = path.substring(ini2);
		String pathBars = pathNoUnit.replace("/", PathSeparator);
		String fullpath = unit + ":" + pathBars;
		
		return fullpath;
	}
	
	// Downloads the cover for the game id
	public static boolean getCover(String gameID){
		String region;
		switch(gameID.charAt(3)){
			case 'E': region="US";break;
			case 'J': region="JA";break;
			case 'K': region="KO";break;
			case 'W': region="ZH";break;
			default:  region="EN";break;
		}
		
		OutputStream out = null;
		InputStream in = null;
		String out_path = "covers" + PathSeparator + gameID + ".png";
		boolean well_downloaded = true;
		try {
			
			URL urlPath = new URL("http://www.wiitdb.com/wiitdb/artwork/cover/"+region+"/"+gameID+".png");
			Logger.write("Obtaining cover: "+urlPath);
			URLConnection connection = urlPath.openConnection();
			
	        // size of the image to know below if it's well downloaded
	        int toRead = connection.getContentLength();
	        
	        // output stream
	        out = new BufferedOutputStream(new FileOutputStream(out_path));
	        
	        // get stream from the url
	        in = new BufferedInputStream(connection.getInputStream());
	         
	        // buffer for reading 
	        byte[] buff = new byte[1024];
	        int readed;
	        int tot_readed = 0;  
	         
	        // read in buffer and write	 
	        while((readed=in.read(buff))!=-1){
	                out.write(buff,0,readed);
	                tot_readed +=readed;
	        }
	        if(toRead != tot_readed){
	                well_downloaded = false;
	                Logger.write("Downloaded bad.Waited:"+toRead+" Readed: "+tot_readed);
	        }
	        
	        in.close();
	        out.close();
	        
	        return well_downloaded;
						
		} catch (IOException e) {
			System.out.println("Downloaded Error: "+e.getMessage());
			Logger.write(e);
			e.printStackTrace();
			well_downloaded = false;					
		}finally{
	        // If wasn't finished or has an error
	        if(!well_downloaded){
	            try{
	            	    out.close();
	                in.close();
	            } catch(Exception e){}
	            File f = new File(out_path);
	            f.delete();
			}
		}
		 
		return false;
	}
	
	// Get the path to the folder containing the last file of the path.
	public static String getFolderPath(String path){
		String[] decomposed_path=null;
		if(OS.startsWith(Globals.OS_WIN)){
			path = pathToWindowsFormat(path);
			decomposed_path = path.split(PathSeparator+PathSeparator);
		}else if(OS.equals(Globals.OS_OSX) || OS.equals(Globals.OS_LINUX)){
			decomposed_path = path.split(PathSeparator);
		}
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<decomposed_path.length-1;i++){
			if(i!=0)sb.append(PathSeparator);
			sb.append(decomposed_path[i]);	
		}
		
		return sb.toString();
	}
	
	// This is the procedure for executing shell commands and 
	// reading their output.
	private static BufferedReader runCommand (String[] command){
		
		command = arrayPrependCMD(command);
		
		Logger.write(command);
		
		try {
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader stdInput = new BufferedReader(
						 new InputStreamReader(p.getInputStream()));
			
			return stdInput;
			
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/****************************************************************************************/
	/* Private Classes                              											*/
    /**																						*/
	/* BackgroundGameCopy                                                                   */
	/*                                 																					*/
	/**																						*/
	/**************************************************************************************/
	
	// This class creates a new thread for executing
	// game copy operations while showing progress in a bar.
	private static class BackgroundGameCopy extends SwingWorker<String[],FolderPanel> {
		
		private FolderPanel panelA,panelB;
		private String[] command;
		private String path = null;
		
		public BackgroundGameCopy(String[] cmd,FolderPanel pA,FolderPanel pB,String type){
			panelA = pA;
			panelB = pB;
			
			if(type.equals("EXTRACT")||type.equals("COPY")){
				for(int i=cmd.length-1;i>=0;i--){
					if(cmd[i]!=null){
						path = cmd[i];
						break;
					}
				}
			}
			
			command = Globals.arrayPrependCMD(cmd);
			
		}
		
		public String[] doInBackground(){
			
			Process p   = null;
		    String s    = null;
		    int pos     = 0;
		    String perc = null;
		    int per     = 0;
		    String outLine = null;
			int etaIndex = -1;
			
			try {
				Logger.write(command);
		    	p = Runtime.getRuntime().exec(command);
		    	BufferedReader stdInput = new BufferedReader( new InputStreamReader(p.getInputStream()));
		    	
		         while ((s = stdInput.readLine()) != null) {
		  		 	 pos = s.indexOf("%");
		  		 	 // The digits right before the % are its value
		  		 	 int start = pos;
		  		 	 while(start > 0 && Character.isDigit(s.charAt(start-1))){
		  		 		 start--;
		  		 	 }
		  		 	 if(start < pos){
		  		 		 perc = s.substring(start,pos);
		  		 		 per = Integer.valueOf(perc);
		  		 		 etaIndex = s.indexOf("ETA");
		  		 		 if(etaIndex != -1){
		  		 			outLine = perc+"% "+s.substring(etaIndex);
	  		 			 }else {
	  		 				outLine = perc+"%";
	  		 			 }
		  		 		 panelA.setPercentage(per,outLine);
		  		 	 }
		         }
		         
		        panelA.setFinishTask();
		        if(panelB != null){
		        	panelB.refreshTableWithPath(null);
		        }else{
		        	panelA.refreshTableWithPath(null);
		        }
		        
		        Logger.write("Finished operation");
		        
		        if(OS.equals(Globals.OS_LINUX) && path != null){
		        	Globals.changeUserOfFolder(path);
		        }
		        return null;
		        
			} catch (IOException e) {
				e.printStackTrace();
				// Ends the task so the panel is not left busy
				panelA.setFinishTask();
			}
			return null;
	    }
	}
	
	/****************************************************************************************/
	/* Enumeration types                            											*/
    /**																						*/
	/* GameFormat                                                                           */
	/*                                 																					*/
	/**																						*/
	/**************************************************************************************/
	
	public enum GameFormat{
		WBFS,
		WDF,
		ISO,
		SNEEK
	};
	
}
