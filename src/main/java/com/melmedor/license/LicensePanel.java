/*
 * Shows one of two cards, licensed or evaluation, chosen from the current license's evaluation
 * state, and opens the license dialog from either card's button. The constructor builds the
 * components, lays out both cards and then registers listeners, in that order, because layout and
 * listeners use the components created first. After a license change, the licensed text is rebuilt
 * and the card reselected. The vertical flag only decides whether the button and link sit below
 * the text or beside it.
 */
package com.melmedor.license;

import com.app.license.LicenseDialogPanel;
import com.app.license.LicenseEvent;
import com.app.license.LicenseListener;
import com.app.license.LicensedProduct;
import com.ui.widgets.ActionLabel2;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.ui.widgets.FieldLabel;
import com.ui.widgets.PaddedCardLayout;
import com.melmedor.MelmeDorApplication;
import com.melmedor.action.OpenWebsiteAction;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A panel that presents information on the current license and offers
    the option of changing the license by presenting a license dialog.
*/
public abstract class LicensePanel extends JPanel implements LicenseListener, ActionListener {
    private static final String evaluationCard = "evaluation";
    private static final String licensedCard = "licensed";

    /**
     * The component whose enclosing dialog or frame becomes the owner of the license dialog.
     */
    private JComponent ancestorComponent;
    private CardLayout cards;
    private FieldLabel licensedLabel;
    private FieldLabel unlicensedLabel;
    private JButton changeButton;
    private JButton enterButton;
    private ActionLabel2 infoLink;
    private boolean vertical;

    /**
     * initComponents and the later steps call the abstract getters before the subclass constructor
     * body runs, so overrides must not depend on subclass fields.
     */
    protected LicensePanel(JComponent ancestorComponent, boolean vertical) {
        this.ancestorComponent = ancestorComponent;
        this.vertical = vertical;
        initComponents();
        layoutCards();
        addListeners();
    }

    public void onLicenseChanged(LicenseEvent e) {
        updateLicenseText();
        updateCard();
    }

    /**
     * Both buttons share this handler; events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if(source == changeButton || source == enterButton) {
            openLicenseDialog();
        }
    }

    protected abstract LicenseDialogPanel createDialog();
    protected abstract String getVersion();
    protected abstract LicensedProduct getLicense();
    protected abstract URL getInfoUrl();

    protected void initComponents() {
        cards = new PaddedCardLayout();
        setLayout(cards);
        setBorder(BorderFactory.createTitledBorder("License Information"));

        changeButton = new JButton("Change License");
        enterButton = new JButton("Enter License");
        licensedLabel = new FieldLabel();
        unlicensedLabel = new FieldLabel();
        // Evaluation text; the link label placed under it completes the sentence with the website
        // address.
        unlicensedLabel.setText(
            "This copy of " + MelmeDorApplication.PRODUCT_NAME + " " + getVersion() +
            " is unlicensed and may be " + "used for evaluation purposes only. " +
            "Nag screens and evaluation warnings " + "are removed when purchasing " +
            MelmeDorApplication.PRODUCT_NAME + " at ");
        // getInfoUrl must not return null, because toString is called on the result directly.
        URL url = getInfoUrl();
        infoLink = new ActionLabel2(url.toString(), new OpenWebsiteAction(url));
    }

    protected void layoutCards() {
        add(createLicensedPanel(), licensedCard);
        add(createEvaluationPanel(), evaluationCard);
        // Selecting a card at the end of layout makes the first view match the license as it
        // stands at construction.
        updateCard();
    }

    protected void addListeners() {
        changeButton.addActionListener(this);
        enterButton.addActionListener(this);
        // The panel registers itself with the license, so onLicenseChanged runs on each license
        // change.
        getLicense().addListener(this);

        addComponentListener(
            new ComponentAdapter() {
                // Invalidating the wrapping labels and validating again lets their text reflow to
                // the new width.
                @Override
                public void componentResized(ComponentEvent e) {
                    licensedLabel.invalidate();
                    unlicensedLabel.invalidate();
                    validate();
                }
            }
        );
    }

    private JPanel createLicensedPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.insets = new Insets(3,3,3,3);
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(licensedLabel, c);
        // Fills the licensed text as soon as the label is placed, so the card is correct before
        // any license event arrives.
        updateLicenseText();

        // Vertical puts the button in row 1 under the label; horizontal puts it in column 1 to the
        // label's right. Either way it is unstretched and anchored to the bottom right.
        if (vertical) {
            c.gridy = 1;
        } else {
            c.gridx = 1;
        }
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.SOUTHEAST;
        panel.add(changeButton, c);
        return panel;
    }

    private void updateLicenseText() {
        LicensedProduct curLicense = getLicense();
        licensedLabel.setText(
            "This copy of " + MelmeDorApplication.PRODUCT_NAME + " " + getVersion() +
            " is licensed to:\n\n" + curLicense.getName() + "\n" +
            curLicense.getCompany()
        );
    }

    private JPanel createEvaluationPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        // The horizontal layout spans the label across two columns so the link and button can sit
        // side by side in the row beneath: label at row 0, link at (0,1), button at (1,1). The
        // vertical layout stacks label, link and button in rows 0, 1 and 2.
        if (!vertical) {
            c.gridwidth = 2;
        }
        c.insets = new Insets(3,3,3,3);
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(unlicensedLabel, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(infoLink, c);

        if (vertical) {
            c.gridy = 2;
        } else {
            c.gridx = 1;
        }

        c.anchor = GridBagConstraints.SOUTHEAST;
        panel.add(enterButton, c);
        return panel;
    }

    private void updateCard() {
        // The evaluation card is shown while the license reports evaluation, and the licensed card
        // otherwise.
        if (getLicense().isEvaluation()) {
            cards.show(this, evaluationCard);
        } else {
            cards.show(this, licensedCard);
        }
    }

    private void openLicenseDialog() {
        LicenseDialogPanel dialog = createDialog();
        // An enclosing BaseDialog2 is preferred as owner; only when there is none is the nearest
        // BaseFrame ancestor used.
        BaseDialog2 dlg = (BaseDialog2)SwingUtilities.getAncestorOfClass(BaseDialog2.class, ancestorComponent);
        if (dlg != null) {
            dialog.showInDialog(dlg);
        } else {
            dialog.showInFrame((BaseFrame)SwingUtilities.getAncestorOfClass(BaseFrame.class, ancestorComponent));
        }
    }
}
