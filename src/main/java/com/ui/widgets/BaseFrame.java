package com.ui.widgets;

import com.app.platform.JavaVersion;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A base class for frames with a number of additional behaviours:
 * <ul>
 *   <li>A default size</li>
 *   <li>Frames are cascaded by default</li>
 *   <li>Can center on the screen instead</li>
 *   <li>Brings the top dialog back to the front when the frame is activated</li>
 *   <li>Can be excluded from application-modal blocking</li>
 * </ul>
 */
public abstract class BaseFrame extends JFrame implements PropertyChangeListener {
    private static final int CASCADE_START = 22;
    private static final int CASCADE_STEP = 22;

    /**
     * The cascade position is shared by every frame whose getCascadeState() is not overridden, so
     * each new frame moves the next one along.
     */
    private static CascadeState cascadeState = new CascadeState();
    
    /**
     * When true, the next activation event should be skipped. Used to prevent
     * a continual chain of activations.
     */
    private boolean skipActivation = false;
    
    /**
     * Default implementation extends {@link BaseFrame} to provide sensible
     * defaults for various methods.
     */
    public static class DefaultFrame extends BaseFrame {
        @Override
        protected int getDefaultWidth() {
            return 600;
        }
        
        @Override
        protected int getDefaultHeight() {
            return 400;
        }
    }
    
    /**
     * Like {@link DefaultFrame}, but gives this form an explicitly set parent.
     */
    public static class ParentedFrame extends DefaultFrame {
        private Frame parentFrame;
        
        /**
         * Init with parent frame.
         * @param parentFrame parent/owner frame
         */
        public ParentedFrame(Frame parentFrame) {
            this.parentFrame = parentFrame;
        }
        
        @Override
        protected Frame getParentFrame(BaseFrame currentModal) {
            return parentFrame;
        }
    }
    
    /**
     * Stores the current cascading state for dialogs and forms.
     */
    public static class CascadeState {
        private int x;
        private int y;
        private int column;

        public CascadeState() {
            reset();
        }

        /**
         * Resets the state back to the top/left.
         */
        public void reset() {
            this.x = CASCADE_START;
            this.y = CASCADE_START;
            this.column = 0;
        }
    }

    /**
     * Initialize the default frame.
     */
    public BaseFrame() {
        initialize();
    }
    
    // From PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
        // The listener is registered on UIManager, so this runs on every look-and-feel switch
        // until dispose() removes it.
        if (evt.getPropertyName().equals("lookAndFeel")) {
            SwingUtilities.updateComponentTreeUI(this);
            onLookAndFeelChanged();
        }
    }

    @Override
    public void dispose() {
        // Removing the listener here stops UIManager from holding a reference to a disposed frame.
        UIManager.removePropertyChangeListener(this);
        super.dispose();
    }

    /**
     * Calculate this form's size and location using the frame cascading logic.
     * @param bringToTop if true, center on the screen instead of cascading
     * @return frame's (x,y,w,h) integer rectangle
     */
    public Rectangle computeBounds(boolean bringToTop) {
        // The usable area is the primary screen minus its insets (for example a taskbar); other
        // monitors are not considered.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        Insets screenInsets =
        toolkit.getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().
                       getDefaultScreenDevice().getDefaultConfiguration());

        screenSize.width -= screenInsets.left + screenInsets.right;
        screenSize.height -= screenInsets.bottom + screenInsets.top;
        
        // Determine the dimensions
        int width = Math.min(screenSize.width, getDefaultWidth());
        int height = Math.min(screenSize.height, getDefaultHeight());
        if (width == -1) {
            width = this.getWidth();
        }
        if (height == -1) {
            height = this.getHeight();
        }

        // Determine location
        CascadeState state = getCascadeState();
        int x, y;
        if (bringToTop) {
            // Centring uses the screen size after insets, but it is not offset by the left or top
            // inset.
            x = (screenSize.width - width) / 2;
            y = (screenSize.height - height) / 2;
        } else {
            // When the next frame would run off the bottom, a new column starts at the top,
            // shifted right by one more step. For example, column 1 starts at x=44.
            if (state.y + height > screenSize.height) {
                state.column++;
                state.y = 0;
                state.x = (state.column + 1) * CASCADE_STEP;

                // When half of the frame would be off the right edge, the cascade goes back to x=0
                // and column 0.
                if (state.x + (width / 2) > screenSize.width) {
                    state.x = 0;
                    state.column = 0;
                }
            }

            x = state.x;
            y = state.y;

            // The state always moves one step diagonally after a position is handed out, so
            // consecutive frames are offset by 22 pixels each way.
            state.x += CASCADE_STEP;
            state.y += CASCADE_STEP;
        }
        
        return new Rectangle(x, y, width, height);
    }
    
    /**
     * @return the cascade state
     */
    public CascadeState getCascadeState() {
        return cascadeState;
    }

    /**
     * @return the default width of this form
     */
    protected abstract int getDefaultWidth();
    
    /**
     * @return the default height of this form
     */
    protected abstract int getDefaultHeight();

    /**
     * @return true if this frame is excluded from modal dialogs.
     */
    protected boolean isModalExcluded() {
        return false;
    }
    
    /**
     * Get the frame that should act as this frame's parent.
     * @param currentModal the current modal frame
     * @return the frame that should be this jframe's parent; by default the given frame
     */
    protected Frame getParentFrame(BaseFrame currentModal) {
        return currentModal;
    }
    
    /**
     * Called after the look and feel has changed. Does nothing by default.
     */
    protected void onLookAndFeelChanged() { }
    
    //
    // Private
    //
    
    private void initialize() {
        setBackground(UIManager.getColor("control"));
        UIManager.addPropertyChangeListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                onWindowActivated();
            }
        });
        // The exclusion is applied by reflection, so the class loads and runs on runtimes without
        // Dialog.ModalExclusionType; any failure is only printed.
        if (JavaVersion.isJava16OrLater() && isModalExcluded()) {
            // Exclude this frame from application-modal blocking, looked up
            // by reflection
            try {
                Class<?> modalType =
                    Class.forName("java.awt.Dialog$ModalExclusionType");
                Method setter =
                    getClass().getMethod("setModalExclusionType", modalType);
                Field excludeField = modalType.getField("APPLICATION_EXCLUDE");
                setter.invoke(this, excludeField.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Window was activated, so bring the top dialog and the window it
     * belongs to back to the front.
     */
    private synchronized void onWindowActivated() {
        // The flag consumes exactly one activation, namely the one caused by toFront() on this
        // frame from another frame's handler.
        if (skipActivation) {
            skipActivation = false;
            return;
        }
        
        BaseDialog2 dialog = BaseDialog2.getTopDialog();
        if (dialog != null) {
            Window window = dialog.getRelativeWindow();
            if (window != null && window.isVisible()) {
                // Without the skip mark, the other frame's activation would bring the dialog
                // forward and reactivate frames back and forth.
                if (window instanceof BaseFrame && window != this) {
                    // Skip the activation event that bringing the other
                    // frame to the front will cause
                    ((BaseFrame)window).markSkipActivation();
                    window.toFront();
                }
            }
            // The dialog is raised even when its window is hidden or is this frame, so it stays
            // above its owner.
            dialog.toFront();
        }
    }
    
    /**
     * Mark the next activation event for skipping
     */
    private void markSkipActivation() {
        skipActivation = true;
    }
}
