/*
 * Main window of the program: a frame holding two FolderPanel instances side by side and a Help
 * menu with proxy and about entries. main builds it on the Swing event thread after opening the
 * log, and the constructor loads Globals before the GUI is created. The two panels hold references
 * to the frame and to each other. Menu clicks come back to actionPerformed, which centres a fresh
 * dialog over the frame before showing it.
 */
package appPackage;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class WiiJManager extends javax.swing.JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JMenuItem helpMenuItem;
	private JMenu helpMenu;
	private FolderPanel fPanel[];
	private JMenuBar menuBar;
	
	private final String MENU_ABOUT = "About WiiJManager";
	private final String MENU_PROXY = "Proxy Settings";

	/**
	 * All window creation runs on the event dispatch thread through invokeLater, as Swing
	 * requires.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Opened before the frame is built so that Logger.write calls made during
				// construction are not dropped by its null check.
				Logger.initLogger();
				WiiJManager inst = new WiiJManager();
				inst.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public WiiJManager() {
		// Globals is initialised before initGUI builds the panels and before any ProxyDialog reads
		// it in setValues.
		Globals.initGlobals();
		initGUI();
	}
	
	private void initGUI() {
		try {
			AnchorLayout thisLayout = new AnchorLayout();
			getContentPane().setLayout(thisLayout);
			this.setTitle("WiiJmanager 0.7.2");
			{
				this.setPreferredSize(new java.awt.Dimension(800, 550));
				
				// Two panels, indexed 0 and 1; each receives its own index in its constructor.
				fPanel = new FolderPanel[2];
				
				{
					fPanel[0] = new FolderPanel(0);
					getContentPane().add(fPanel[0], new AnchorConstraint(1, 499, 998, 0, 1, 1, 1, 1));
					fPanel[0].setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Panel 1", TitledBorder.LEADING,	TitledBorder.DEFAULT_JUSTIFICATION));
					fPanel[0].setPreferredSize(new java.awt.Dimension(315, 490));
					fPanel[0].setAutoscrolls(true);
					fPanel[0].parent = this;
				}
				{
					fPanel[1] = new FolderPanel(1);
					getContentPane().add(fPanel[1], new AnchorConstraint(1, 997, 998, 499, 1, 1, 1, 1));
					fPanel[1].setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Panel 2", TitledBorder.LEADING,	TitledBorder.DEFAULT_JUSTIFICATION));
					fPanel[1].setPreferredSize(new java.awt.Dimension(315, 490));
					fPanel[1].setAutoscrolls(true);
					fPanel[1].parent = this;
				}
				// The cross-links are set only after both panels exist, since each needs the
				// other's instance.
				fPanel[0].otherPanel = fPanel[1];
				fPanel[1].otherPanel = fPanel[0];
			}
			{
				menuBar = new JMenuBar();
				setJMenuBar(menuBar);
				{
					helpMenu = new JMenu();
					menuBar.add(helpMenu);
					helpMenu.setText("Help");
					{
						// helpMenuItem is reused for both items and ends up holding the About
						// item; both share this listener and are told apart by their text.
						helpMenuItem = new JMenuItem();
						helpMenu.add(helpMenuItem);
						helpMenuItem.setText(MENU_PROXY);
						helpMenuItem.addActionListener(this);
					}
					{
						helpMenuItem = new JMenuItem();
						helpMenu.add(helpMenuItem);
						helpMenuItem.setText(MENU_ABOUT);
						helpMenuItem.addActionListener(this);
					}
				}
			}
			// pack sizes the frame to its preferred size of 800x550 set above.
			pack();
			this.setResizable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals(MENU_ABOUT)) {
			Point p = this.getLocation();
			Dimension sizeApp = this.getSize();
			
			AboutDialog dlg = new AboutDialog(this);
			Dimension sizeDlg = dlg.getSize();

			// Centres the dialog over the frame: a frame at (100,50) sized 800x550 and a dialog of
			// 360x280 give (100+400-180, 50+275-140) = (320,185).
			dlg.setLocation(p.x + sizeApp.width/2 - sizeDlg.width/2, p.y + sizeApp.height/2 - sizeDlg.height/2);
			dlg.setVisible(true);
		}
		else if(e.getActionCommand().equals(MENU_PROXY)) {
			Point p = this.getLocation();
			Dimension sizeApp = this.getSize();
			
			// A new dialog is built on each click; ProxyDialog sets its own size in its
			// constructor, so getSize is already valid here.
			ProxyDialog dlg = new ProxyDialog(this);
			Dimension sizeDlg = dlg.getSize();

			dlg.setLocation(p.x + sizeApp.width/2 - sizeDlg.width/2, p.y + sizeApp.height/2 - sizeDlg.height/2);
			// Loaded before setVisible so the dialog opens showing the current Globals settings.
			dlg.setValues();
			dlg.setVisible(true);
		}
	}

}
