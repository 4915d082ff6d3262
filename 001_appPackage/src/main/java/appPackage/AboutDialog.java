/*
 * Builds a small About window with fixed pixel positions: an icon label, a read-only text pane
 * with version and credit text, and an HTML link label that opens a web page in the system browser
 * when clicked. The dialog registers itself as hyperlink listener on the text pane and prints each
 * event's description.
 */
package appPackage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends javax.swing.JDialog implements HyperlinkListener {
	private static final long serialVersionUID = 1L;
	private JLabel icon;
	private JTextPane text;

	public AboutDialog(JFrame frame) {
		super(frame);
		initGUI();
	}

	private void initGUI() {
		try {
			// With a null layout every child needs its own setBounds, or it stays zero-sized and
			// unseen.
			getContentPane().setLayout(null);
			{
				icon = new JLabel();
				getContentPane().add(icon);
				icon.setText("");
				icon.setBounds(12, 17, 128, 128);
				icon.setIcon(Globals.createImageIcon("media" + Globals.PathSeparator + "Icon.png"));
			}
			{
				String texto = "WiiJManager 0.7.2\n\nDeveloped by devuser";

				text = new JTextPane();
				getContentPane().add(text);
				text.setText(texto);
				text.setBounds(150, 17, 165, 60);
				text.setEditable(false);
				text.setBackground(new Color(233, 236, 216));
				text.setOpaque(false);
				text.addHyperlinkListener(this);
			}

			{
				// The href is only displayed; clicks are handled by the mouse listener below,
				// which opens its own fixed address.
				final JLabel link = new JLabel("<html><a href=\"authorblog.example\">Visit Blog</a></html>");
				link.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseEntered(MouseEvent me) {
						link.setCursor(new Cursor(Cursor.HAND_CURSOR));
					}

					@Override
					public void mouseExited(MouseEvent me) {
						link.setCursor(Cursor.getDefaultCursor());
					}

					@Override
					public void mouseClicked(MouseEvent me) {
						try {
							// browse throws if browsing is unsupported or fails, and that error is
							// only printed.
							Desktop.getDesktop().browse(new URI("http://authorsite.example"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

				});
				getContentPane().add(link);
				link.setBounds(150, 70, 100, 37);
			}

			pack();
			// Overrides the size pack just computed, so the dialog is always 300 by 200.
			this.setSize(300, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Runs for every event type, entered and exited included, not only activation.
		System.out.println(e.getDescription());

	}

}
