/*
 * Modal-free Swing dialog that edits the proxy settings held in Globals. The owner calls setValues
 * to copy Globals into the controls before showing it. While it is open, actionPerformed keeps the
 * enabled state of the fields in step with the two checkboxes. OK reads every control and passes
 * them to Globals.savePreferences, and Cancel only hides the dialog, leaving Globals untouched.
 */
package appPackage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ProxyDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;

	private JButton btnOk;
	private JSpinner spinnerPort;
	private JTextField txtPassword;
	private JTextField txtUserName;
	private JLabel labelPassword;
	private JLabel labelUserName;
	private JCheckBox checkProxyHasUser;
	private JLabel labelProxyPort;
	private JTextField txtProxyAddress;
	private JLabel labelProxyAddress;
	private JCheckBox checkProxyEnabled;
	private JButton btnCancel;
	
	/**
	 * These strings are both the visible labels and the action commands that actionPerformed
	 * matches, because a button's action command defaults to its text; changing a label changes
	 * the command it must match.
	 */
	private final static String BTN_OK = "OK";
	private final static String BTN_CANCEL = "Cancel";
	private final static String BTN_ENABLE_PROXY = "Enable Proxy";
	private final static String BTN_PROXY_WITH_USER = "Proxy with User/Password";

	/**
	 * The frame is passed to JDialog as owner so the dialog stays tied to the main window.
	 */
	public ProxyDialog(JFrame frame) {
		super(frame);
		initGUI();
	}
	
	private void initGUI() {
		try {
			// With a null layout every component needs the explicit bounds set below; without them
			// it would not be drawn.
			getContentPane().setLayout(null);
			{
				btnOk = new JButton();
				getContentPane().add(btnOk);
				btnOk.setText(BTN_OK);
				btnOk.setBounds(180, 200, 56, 21);
				
				btnOk.addActionListener(this);
			}
			{
				btnCancel = new JButton();
				getContentPane().add(btnCancel);
				btnCancel.setText(BTN_CANCEL);
				btnCancel.setBounds(252, 200, 77, 21);
				btnCancel.addActionListener(this);
			}
			{
				checkProxyEnabled = new JCheckBox();
				getContentPane().add(checkProxyEnabled);
				checkProxyEnabled.setText(BTN_ENABLE_PROXY);
				checkProxyEnabled.setBounds(12, 12, 152, 18);
				checkProxyEnabled.addActionListener(this);
			}
			{
				labelProxyAddress = new JLabel();
				getContentPane().add(labelProxyAddress);
				labelProxyAddress.setText("Proxy Address:");
				labelProxyAddress.setBounds(12, 47, 100, 14);
			}
			{
				txtProxyAddress = new JTextField();
				getContentPane().add(txtProxyAddress);
				txtProxyAddress.setBounds(112, 44, 222, 21);
				// Address, port, user checkbox and user fields start disabled to match the
				// unticked proxy checkbox; setValues resets them from Globals.
				txtProxyAddress.setEnabled(false);
			}
			{
				labelProxyPort = new JLabel();
				getContentPane().add(labelProxyPort);
				labelProxyPort.setText("Proxy Port:");
				labelProxyPort.setBounds(12, 73, 81, 14);
			}
			{
				// The port starts at 8080 and is limited to 1 to 65535 in steps of 1.
				SpinnerNumberModel spinnerPortModel = new SpinnerNumberModel(8080, 1, 65535, 1);
				spinnerPort = new JSpinner();
				getContentPane().add(spinnerPort);
				spinnerPort.setModel(spinnerPortModel);
				spinnerPort.setBounds(112, 70, 80, 21);
				// The "00" pattern shows at least two digits without grouping, so 8080 shows as
				// "8080" and 5 as "05".
				spinnerPort.setEditor(new JSpinner.NumberEditor(spinnerPort, "00"));
				spinnerPort.setEnabled(false);
			}
			{
				checkProxyHasUser = new JCheckBox();
				getContentPane().add(checkProxyHasUser);
				checkProxyHasUser.setText(BTN_PROXY_WITH_USER);
				checkProxyHasUser.setBounds(12, 113, 239, 18);
				checkProxyHasUser.addActionListener(this);
				checkProxyHasUser.setEnabled(false);
			}
			{
				labelUserName = new JLabel();
				getContentPane().add(labelUserName);
				labelUserName.setText("Proxy Username:");
				labelUserName.setBounds(12, 140, 100, 14);
			}
			{
				labelPassword = new JLabel();
				getContentPane().add(labelPassword);
				labelPassword.setText("Proxy Password:");
				labelPassword.setBounds(12, 167, 100, 14);
			}
			{
				txtUserName = new JTextField();
				getContentPane().add(txtUserName);
				txtUserName.setBounds(118, 137, 222, 21);
				txtUserName.setEnabled(false);
			}
			{
				// A JPasswordField masks the typed characters while the field is still handled
				// through the JTextField type.
				txtPassword = new JPasswordField();
				getContentPane().add(txtPassword);
				txtPassword.setBounds(118, 164, 222, 21);
				txtPassword.setEnabled(false);
			}
			
			setSize(360, 280);
			setTitle("Proxy preferences");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run before the dialog is shown so the controls reflect the stored settings instead of
	 * the initGUI defaults. The user fields follow only proxyHasUser here, so they can be enabled
	 * while the proxy itself is off.
	 */
	public void setValues() {
		if(Globals.proxyEnabled) {
			checkProxyEnabled.setSelected(true);
			txtProxyAddress.setEnabled(true);
			spinnerPort.setEnabled(true);
			checkProxyHasUser.setEnabled(true);
		}
		else {
			checkProxyEnabled.setSelected(false);
			txtProxyAddress.setEnabled(false);
			spinnerPort.setEnabled(false);
			checkProxyHasUser.setEnabled(false);
		}
		txtProxyAddress.setText(Globals.proxyAddress);
		// Globals.proxyPort must hold a decimal integer; otherwise parseInt throws
		// NumberFormatException and the user settings below are never loaded.
		spinnerPort.setValue(Integer.parseInt(Globals.proxyPort));
		
		if(Globals.proxyHasUser) {
			checkProxyHasUser.setSelected(true);
			txtUserName.setEnabled(true);
			txtPassword.setEnabled(true);
		}
		else {
			checkProxyHasUser.setSelected(false);
			txtUserName.setEnabled(false);
			txtPassword.setEnabled(false);
		}
		txtUserName.setText(Globals.proxyUsername);
		txtPassword.setText(Globals.proxyPassword);
	}

	/**
	 * Dispatches on the action command text of the clicked control, so each branch corresponds to
	 * one of the four label constants.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals(BTN_ENABLE_PROXY)) {
			// The user checkbox, and the user fields when it is ticked, go with the proxy.
			if(checkProxyEnabled.isSelected() == true) {
				txtProxyAddress.setEnabled(true);
				spinnerPort.setEnabled(true);
				checkProxyHasUser.setEnabled(true);
				txtUserName.setEnabled(checkProxyHasUser.isSelected());
				txtPassword.setEnabled(checkProxyHasUser.isSelected());
			}
			else {
				txtProxyAddress.setEnabled(false);
				spinnerPort.setEnabled(false);
				checkProxyHasUser.setEnabled(false);
				txtUserName.setEnabled(false);
				txtPassword.setEnabled(false);
			}
		}
		else if(e.getActionCommand().equals(BTN_PROXY_WITH_USER)) {
			if(checkProxyHasUser.isSelected() == true) {
				txtUserName.setEnabled(true);
				txtPassword.setEnabled(true);
			}
			else {
				txtUserName.setEnabled(false);
				txtPassword.setEnabled(false);
			}
		}
		else if(e.getActionCommand().equals(BTN_OK)) {
			// All values are read even when the proxy is off, so a disabled address or password is
			// still saved as shown.
			boolean proxy = checkProxyEnabled.isSelected();
			String addr = txtProxyAddress.getText();
			// The spinner value is an Integer from its number model, so the port is saved as its
			// decimal string, e.g. "8080".
			String port = spinnerPort.getValue().toString();
			boolean hasUser = checkProxyHasUser.isSelected();
			String user = txtUserName.getText();
			String pass = txtPassword.getText();
			Globals.savePreferences(proxy, addr, port, hasUser, user, pass);
			this.setVisible(false);
		}
		else if(e.getActionCommand().equals(BTN_CANCEL)) {
			// Hiding without saving leaves Globals as it was; the next setValues call discards the
			// edits.
			this.setVisible(false);
		}
	}

}
