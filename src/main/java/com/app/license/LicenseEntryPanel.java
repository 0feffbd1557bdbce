/*
 * Collects a license as name, company and either a single key or a floating-license server
 * address, and applies it to the product returned by getLicense. Two cards share one name and one
 * company document, and the radio buttons pick both the visible card and how the key is composed:
 * the plain key, or "FLOAT:" followed by the server. The constructor builds components, lays them
 * out and loads the current license into the fields. activate validates input, checks the key,
 * stores the status, reports failures through the abstract show methods and saves on success.
 */
package com.app.license;

import com.ui.widgets.FieldLabel;
import com.A.A.B.undo.UndoTextField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class LicenseEntryPanel extends JPanel implements ActionListener
{
   public static final String EMAIL_HINT = "If you have received the license key by e-mail, you can copy the entire "+
      "e-mail to the clipboard and use the \"Paste from clipboard\" button to extract the license key.";
   private static final String SINGLE_CARD = "single";
   private static final String FLOATING_CARD = "floating";
   protected Component parent;
   private JRadioButton singleRadio;
   private JRadioButton floatingRadio;
   private ButtonGroup licenseTypeGroup;
   private JTextField keyField;
   private JTextField nameField;
   private JTextField companyField;
   private JTextField serverField;
   private JTextField serverNameField;
   private JTextField serverCompanyField;
   private JButton pasteButton;
   private JButton clearButton;
   private FieldLabel helpText;
   private JPanel cardPanel;
   private CardLayout cardLayout;

   /**
    * Construction calls getLicense and showsLicenseTypeSelector through buildLayout, so overrides
    * of those must work before a subclass constructor body runs.
    */
   public LicenseEntryPanel(final Component parent)
   {
      super();
      this.parent = parent;
      createComponents();
      buildLayout();
      addListeners();
   }

   public void focusFirstField()
   {
      // Picks the name field of the visible card, since each card has its own component for the
      // shared name text.
      if(singleRadio.isSelected())
         nameField.requestFocus();
      else serverNameField.requestFocus();
   }

   protected String getRawLicenseKey()
   {
      return keyField.getText();
   }

   public void actionPerformed(ActionEvent e)
   {
      final Object source = e.getSource();

      if(source == clearButton)
      {
         // Clear empties only the single-license card's fields, but the shared documents empty the
         // floating card's name and company too; the server address is kept.
         keyField.setText("");
         nameField.setText("");
         companyField.setText("");
      }
      else if(source == pasteButton)
         pasteFromClipboard();
      else if(source == singleRadio)
         cardLayout.show(cardPanel,SINGLE_CARD);
      else if (source == floatingRadio)
         cardLayout.show(cardPanel,FLOATING_CARD);
   }

   public String getLicenseKey()
   {
      return keyField.getText().trim();
   }

   public String getServerAddress()
   {
      return serverField.getText().trim();
   }

   public void loadLicense()
   {
      LicensedProduct license = getLicense();
      nameField.setText(license.getName());
      companyField.setText(license.getCompany());
      String key = license.getKey().trim();
      // The FLOAT: prefix is recognised only when the type selector is shown; otherwise the whole
      // key, prefix included, goes into keyField. For example a stored key "FLOAT:host1" selects
      // the floating card with server text "host1".
      if (showsLicenseTypeSelector() && key.startsWith("FLOAT:"))
      {
         serverField.setText(key.substring("FLOAT:".length()));
         cardLayout.show(cardPanel,FLOATING_CARD);
         floatingRadio.setSelected(true);
         serverNameField.requestFocus();
      }
      else
      {
         keyField.setText(key);
         cardLayout.show(cardPanel,SINGLE_CARD);
         singleRadio.setSelected(true);
         nameField.requestFocus();
      }
   }

   public boolean activate()
   {
      final LicensedProduct license = getLicense();
      boolean wasBlank = false;

      // Blank means all three fields are empty before trimming, so a name of one space is not
      // blank and goes through validation; allowsBlankLicense is false unless overridden.
      if(allowsBlankLicense() && nameField.getText().length()==0 &&
         companyField.getText().length()==0 && keyField.getText().length()==0)
      {
         // Accept a blank license
         wasBlank = true;
      }
      else
      {
         // Check that user entered all required information
         if(!validateInput())
            return false;
      }

      // Disconnect from any floating license server if currently connected
      String key;
      // The floating key is the prefix plus the trimmed server, so a server of "  host1 " gives
      // "FLOAT:host1".
      if (singleRadio.isSelected())
         key = getLicenseKey();
      else
         key = "FLOAT:" + getServerAddress();
      // The disconnect happens before every check, including for a blank or single license.
      LicenseClient.disconnect();
      // In the step below, -3 is stored as -1, -1 is stored as 0 through Math.max, and a positive
      // status such as 2 is stored unchanged.
      int rc = license.check(key);

      // Store every error status other than -1 as -1
      if (rc < 0 && rc != -1) license.setStatus(-1);
      else license.setStatus(Math.max(0,rc));

      // A blank license skips every message and is saved even when check reported an error; the
      // status set above still records that error.
      if(wasBlank)
         ; // Save empty license
      else
      {
         // Notify user of invalid key
         switch (rc)
         {
            // -1 shows no message and falls through to the save, like a non-negative status.
            case -1 :
               break;
            // Each rejected status shows its message, moves focus to the key or server field and
            // returns false without saving, although the stored status has already changed.
            case -2: // Blocked key
               showBlockedKey();
               focusInvalidField();
               return false;
            case -3: // Invalid Key
               showInvalidKey();
               focusInvalidField();
               return false;
            case -4: // Invalid License Server
               showError("The license server is invalid.");
               focusInvalidField();
               return false;
            case -5: // Floating license connection failure
               showError("There was an error communicating with the license server.");
               focusInvalidField();
               return false;
            case -6: // Floating license error with message from the license client
               showError(LicenseClient.getErrorMessage());
               focusInvalidField();
               return false;
            // Zero and positive statuses reach default and are saved; a negative status below -6
            // throws.
            default:
               // If the rc is negative it should be one of the cases above.
               if (rc < 0 && rc != -1)
                  throw new RuntimeException("Unknown license status " + rc);
         }
      }
      // Success, save data to license
      saveToProduct(wasBlank);
      return true;
   }

   private void focusInvalidField()
   {
      if (singleRadio.isSelected())
         keyField.requestFocus();
      else
         serverField.requestFocus();
   }
   
   /** Save name, company and key into the product object. A blank license
    * always stores the single license key. */
   protected void saveToProduct(boolean savingBlankLicense)
   {
      final LicensedProduct license = getLicense();

      // Name and company are trimmed on save, while the blank test in activate looked at untrimmed
      // text.
      license.setName(nameField.getText().trim());
      license.setCompany(companyField.getText().trim());
      
      if (singleRadio.isSelected() || savingBlankLicense)
         license.setKey(getLicenseKey());
      else
         license.setKey("FLOAT:" + getServerAddress());         
   }

   protected void createComponents()
   {
      nameField = new UndoTextField();
      companyField = new UndoTextField();
      keyField = new UndoTextField();
      // Reusing these documents is why validateInput reads only nameField and why saveToProduct
      // needs no floating-card branch for name and company.
      serverNameField = new UndoTextField(nameField.getDocument(),null,0);
      serverCompanyField = new UndoTextField(companyField.getDocument(),null,0);
      serverField = new UndoTextField();
      pasteButton = new JButton("Paste From Clipboard");
      clearButton = new JButton("Clear");
      helpText = new FieldLabel();
      helpText.setText(EMAIL_HINT);
      // The single radio starts selected and stays so when the type selector is hidden, because
      // the radios are then never added to the layout.
      singleRadio = new JRadioButton("Single or evaluation license",true);
      floatingRadio = new JRadioButton("Floating license");
      licenseTypeGroup = new ButtonGroup();
      licenseTypeGroup.add(singleRadio);
      licenseTypeGroup.add(floatingRadio);
   }

   abstract public LicensedProduct getLicense();

   abstract protected void showBlockedKey();
   
   abstract protected void showInvalidKey();
   
   abstract protected void showError(String message);
   
   protected boolean allowsBlankLicense()
   {
      return false;
   }

   protected void buildLayout()
   {
      this.setLayout(new BorderLayout());

      // Without the header the user cannot switch cards, and loadLicense keeps the single card.
      if (showsLicenseTypeSelector())
         this.add(createHeaderBox(), BorderLayout.NORTH);

      cardLayout = new CardLayout();
      cardPanel = new JPanel(cardLayout);
      cardPanel.add(createSingleLicensePanel(),SINGLE_CARD);
      cardPanel.add(createFloatingLicensePanel(),FLOATING_CARD);
      // loadLicense runs last because it needs the card layout and both cards to exist.
      cardLayout.show(cardPanel,SINGLE_CARD);
      this.add(cardPanel,BorderLayout.CENTER);
      this.loadLicense();
   }

   private Box createHeaderBox()
   {
      final Box headerBox = Box.createHorizontalBox();
      headerBox.add(singleRadio);
      headerBox.add(floatingRadio);
      headerBox.add(Box.createHorizontalGlue());
      return headerBox;
   }

   private JPanel createSingleLicensePanel()
   {
      JPanel singlePanel = new JPanel(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      // addLabeledRow fills rows 0 to 2 and leaves gridy at 3 and gridx at 0, so the button bar
      // lands in row 3 spanning both columns.
      addLabeledRow(constraints,singlePanel,nameField,companyField,"License key: ",keyField);

      //Add button bar
      constraints.gridwidth = 2;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.insets.bottom = 10;
      singlePanel.add(createButtonBar(),constraints);

      //Add help text
      constraints.gridy++;
      // The help text takes row 4 and stretches across both columns so it can wrap.
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets.bottom = 10;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      singlePanel.add(helpText,constraints);

      //Spacer
      constraints.gridy++;
      // The empty spacer panel takes all extra vertical space, keeping the rows above pinned to
      // the top of the card.
      constraints.weighty = 1.0;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0,0,0,0);
      constraints.fill = GridBagConstraints.VERTICAL;
      singlePanel.add(new JPanel(),constraints);

      return singlePanel;
   }

   private JPanel createFloatingLicensePanel()
   {
      final JPanel floatingPanel = new JPanel(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      addLabeledRow(constraints,floatingPanel,serverNameField,serverCompanyField,"License server: ",serverField);

      // The hint goes in column 1 of row 3, under the server field, before gridy moves on to row 4
      // for addServerExtras.
      constraints.gridx = 1;
      floatingPanel.add(new JLabel("(host name or IP address)"),constraints);
      constraints.gridx = 0;
      constraints.gridy++;

      addServerExtras(floatingPanel,constraints);

      //Spacer
      constraints.gridy++;
      constraints.weighty = 1.0;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(0,0,0,0);
      constraints.fill = GridBagConstraints.VERTICAL;
      floatingPanel.add(new JPanel(),constraints);

      return floatingPanel;
   }

   /**
    * Subclasses add rows here starting at constraints.gridy with gridx 0; the spacer is placed one
    * row after whatever gridy this hook leaves behind.
    */
   protected void addServerExtras(final JPanel parent, final GridBagConstraints constraints)
   {
   }

   protected boolean showsLicenseTypeSelector()
   {
      return true;
   }

   /**
    * The field parameters shadow the fields of the same name, so each card passes in its own
    * components.
    */
   private void addLabeledRow(final GridBagConstraints constraints, final JPanel parent, final JTextField nameField,
                              final JTextField companyField, String labeledTextText, final JTextField labeledTextField)
   {
      constraints.anchor = GridBagConstraints.WEST;
      // Only the name row keeps the 5-pixel top inset; later rows set top to 0, and the company
      // row's 10-pixel bottom inset separates it from the third row.
      constraints.insets = new Insets(5,0,2,0);

      constraints.gridwidth = 1;
      constraints.gridx = 0;
      constraints.gridy = 0;

      //Add name label and field
      parent.add(new JLabel("Name: "),constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      parent.add(nameField,constraints);
      constraints.insets.top = 0;
      constraints.gridy++;

      //Add company label and field
      constraints.gridx = 0;
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.bottom = 10;
      parent.add(new JLabel("Company: "),constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      parent.add(companyField,constraints);
      constraints.insets.bottom = 2;
      constraints.gridy++;

      //Add license field
      constraints.gridx = 0;
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      parent.add(new JLabel(labeledTextText),constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      parent.add(labeledTextField,constraints);
      // Ends with gridy one past the third row and gridx 0, which both callers rely on for their
      // next row.
      constraints.gridy++;
      constraints.gridx = 0;
   }

   protected void addListeners()
   {
      clearButton.addActionListener(this);
      pasteButton.addActionListener(this);
      singleRadio.addActionListener(this);
      floatingRadio.addActionListener(this);
      this.addComponentListener(new ComponentAdapter()
      {
         @Override
         public void componentResized(ComponentEvent e)
         {
            // On resize the help label is invalidated and the panel validated again so the wrapped
            // text is laid out for the new width.
            helpText.invalidate();
            validate();
         }
      });
   }

   private Box createButtonBar()
   {
      Box buttonBar = Box.createHorizontalBox();
      buttonBar.add(pasteButton);
      buttonBar.add(clearButton);
      return buttonBar;
   }

   private boolean validateInput()
   {
      //Check for name
      if (nameField.getText().trim().length() == 0)
      {
         // The name check covers both cards through the shared document; focus then goes to the
         // name field of the visible card.
         showError("Please enter a name.");
         if (singleRadio.isSelected())
            nameField.requestFocus();
         else
            serverNameField.requestFocus();
         return false;
      }
      //Check for single license key
      else if (singleRadio.isSelected() && getLicenseKey().length() == 0)
      {
         // Only the field for the selected license type is checked, and its value is trimmed, so a
         // key made only of spaces fails.
         showError("Please enter a license key.");
         keyField.requestFocus();
         return false;
      }
      //Check for floating server address
      else if (floatingRadio.isSelected() && getServerAddress().length() == 0)
      {
         showError("Please enter a license server.");
         serverField.requestFocus();
         return false;
      }

      return true;
   }

   private void pasteFromClipboard()
   {
      // A null result leaves the fields unchanged and shows no message.
      final Transferable contents =
         Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

      if(contents != null)
      {
         try
         {
            final Reader reader =
               DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(contents);
            final BufferedReader bufferedReader = new BufferedReader(reader);
            String line,key = null;

            // Lines are read in order and the first line that yields a key wins; later lines are
            // not read.
            while((line = bufferedReader.readLine()) != null)
               if((key = extractKey(line)) != null)
                  break;

            if(key != null)
               keyField.setText(key);
            else showNoKeyFound();
         }
         catch(UnsupportedFlavorException ufe)
         {
            // An unsupported format and a read failure both report that no key was found.
            showNoKeyFound();
         }
         catch(IOException ioe)
         {
            showNoKeyFound();
         }
      }
   }

   private String extractKey(final String line)
   {
      int start = -1;
      // Prefixes are tried in the order E-, L-, A-, S-, and the first one present wins even if
      // another appears earlier in the line.
      int end = line.indexOf("E-");
      if(end == -1) end = line.indexOf("L-");
      if(end == -1) end = line.indexOf("A-");
      if(end == -1) end = line.indexOf("S-");

      if(end != -1)
      {
         // The key ends at the first double quote after the prefix, else the first space, else the
         // line's end. For example "Key: L-ABC12 thanks" gives "L-ABC12", and a line L-AB CD"
         // gives "L-AB CD" because the quote is preferred over the space.
         start = line.indexOf('"',end);
         if(start == -1)start = line.indexOf(' ',end);
         if(start == -1)return line.substring(end);
         else return line.substring(end,start);
      }
      return null;
   }

   private void showNoKeyFound()
   {
      showError("No license key was found on the clipboard.");
   }
}
