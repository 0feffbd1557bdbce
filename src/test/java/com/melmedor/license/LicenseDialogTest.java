package com.melmedor.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.app.license.LicenseDialogPanel;
import com.app.license.LicensedProduct;
import com.melmedor.config.AppContext;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.ProjectConfig;
import com.melmedor.stubs.LicenseServer;
import com.melmedor.wizard.WizardFrame;
import com.ui.widgets.SwingTestSupport;

/**
 * The welcome page's licence box and the licence dialog it opens, with no licence key.
 */
public class LicenseDialogTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private static final String INVALID = "The license key you have entered is invalid";

    private WizardFrame frame;

    /**
     * The licence is shared through AppContext across tests, so start resets its key to "" before
     * each one.
     */
    private final LicensedProduct license = AppContext.getInstance().getLicense();

    @BeforeClass
    public static void setUp() {
        System.setProperty("user.home", home.getRoot().getPath());
        SwingTestSupport.installBridge();
    }

    @Before
    public void start() throws Exception {
        license.setKey("");
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        SwingTestSupport.onEdt(() -> {
            frame = new WizardFrame(project);
            frame.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        SwingTestSupport.onEdt(() -> frame.dispose());
    }

    private JButton enterLicense() {
        for (JButton b : SwingTestSupport.findAll(frame, JButton.class)) {
            if ("Enter License".equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError();
    }

    /**
     * Opens the licence dialog from the box, sees every button of it inside the dialog, types
     * name and key and presses OK.
     */
    private LicenseDialogPanel enter(String name, String key) throws Exception {
        // invokeLater keeps the test thread free while the click opens the dialog, so waitFor can
        // find it.
        SwingUtilities.invokeLater(() -> enterLicense().doClick());
        final LicenseDialogPanel dialog = SwingTestSupport.waitFor(LicenseDialogPanel.class);
        // The window system may still resize the dialog after it shows, so the check waits until
        // the root pane has kept the dialog's size for a while, then lays it out afresh: twice,
        // as wrapped text takes its height from the width of the pass before.
        final Window window = SwingUtilities.getWindowAncestor(dialog);
        // The loop waits at most 100 rounds of 50 ms, about 5 s. Three equal sizes in a row count
        // as settled; otherwise the check goes on with the size it has.
        for (int settled = 0, i = 0; settled < 3 && i < 100; i++) {
            Thread.sleep(50);
            settled = window.getSize().equals(dialog.getRootPane().getSize()) ? settled + 1 : 0;
        }
        SwingTestSupport.onEdt(() -> {
            final JRootPane root = dialog.getRootPane();
            for (int pass = 0; pass < 2; pass++) {
                for (Component c : SwingTestSupport.findAll(root, Component.class)) {
                    c.invalidate();
                }
                window.validate();
            }
            for (JButton b : SwingTestSupport.findAll(dialog, JButton.class)) {
                // Each button's bounds, converted into root pane coordinates, must lie wholly
                // inside the root pane.
                assertTrue(b.getText(), new Rectangle(root.getSize()).contains(
                    SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), root)));
            }
            final List<JTextField> fields = SwingTestSupport.findAll(dialog, JTextField.class);
            // The name is the first text field and the key the third.
            fields.get(0).setText(name);
            fields.get(2).setText(key);
        });
        // OK is pressed later on the EDT, so the test thread can answer the message it raises.
        SwingUtilities.invokeLater(() -> dialog.getOkButton().doClick());
        return dialog;
    }

    /**
     * The message the dialog shows for the key; the dialog stays open and nothing is stored.
     */
    private String refusal(String name, String key, Object answer) throws Exception {
        final LicenseDialogPanel dialog = enter(name, key);
        // This answers the message box shown for the key with the given answer and returns its
        // text.
        final String message = SwingTestSupport.answer(answer);
        SwingTestSupport.onEdt(() -> assertTrue(dialog.isShowing()));
        // Cancelling closes the dialog, so the next test starts without it.
        SwingTestSupport.onEdt(() -> dialog.cancel());
        assertEquals("", license.getKey());
        return message;
    }

    /**
     * With no key the box offers evaluation; a blank licence is accepted, stored and still shows
     * as evaluation.
     */
    @Test
    public void blankLicenceIsEvaluation() throws Exception {
        assertTrue(enterLicense().isShowing());
        final LicenseDialogPanel dialog = enter("", "");
        // This waits up to about 5 s for an accepted licence to close the dialog.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
        assertTrue(license.isEvaluation());
        SwingTestSupport.onEdt(() -> assertTrue(enterLicense().isShowing()));
    }

    @Test
    public void malformedAndWrongChecksumKeysAreRefused() throws Exception {
        assertTrue(refusal("Tester", "not a key", "Enter new key").startsWith(INVALID));
        assertTrue(refusal("Tester", "L-X-ABCDEF#zzz", "Enter new key").startsWith(INVALID));
    }

    @Test
    public void keyWithoutNameIsRefused() throws Exception {
        assertEquals("Please enter a name.", refusal("", "L-X-ABCDEF#zzz", 0));
    }

    @Test
    public void floatingLicenceServerRefusesWithItsReason() throws Exception {
        // Port 0 takes any free port, bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // serve ends with an exception once the test closes the socket.
                    LicenseServer.serve(server);
                } catch (Exception e) {
                    // the test closed the server
                }
            }).start();
            assertEquals("This server has no floating license for client version 11.",
                refusal("Tester", "FLOAT:localhost:" + server.getLocalPort(), 0));
        }
    }

    @Test
    public void unreachableServerIsACommunicationError() throws Exception {
        final int port;
        // The socket is closed at once, so nothing listens on the port when the key is tried.
        try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals("There was an error communicating with the license server.",
            refusal("Tester", "FLOAT:localhost:" + port, 0));
    }
}
