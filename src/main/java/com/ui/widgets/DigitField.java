/*
 * Limits what can be typed into a text field. A key listener rejects each typed character that is
 * outside the inclusive range minChar to maxChar and is not an allowed '.' or '_'. While nothing
 * is selected, it also rejects any character that would go past maxLength. A rejected key beeps
 * and is consumed. The listener reads the fields on every keystroke, so the setters take effect
 * from the next key.
 */
package com.ui.widgets;

import com.A.A.B.undo.UndoTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Field that only accepts typed characters within a configurable range,
 * digits by default.
 */
public class DigitField extends UndoTextField
{
    /**
     * The range is inclusive and defaults to the digits 0 through 9.
     */
    private char minChar = '0';
    private char maxChar = '9';
    private boolean allowDecimal = false;
    private boolean allowUnderscore = false;
    /**
     * This lets '.' through only while the text has no '.', whereas allowDecimal accepts any
     * number of them.
     */
    private boolean allowSingleDecimal = false;
    
    public DigitField(int maxLength)
    {
        // One extra column gives room for maxLength characters; the field starts empty.
        setText("");
        setColumns(maxLength+1);
        setMinimumSize(getPreferredSize());

        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt)
            {
                char key = evt.getKeyChar();

                // Erasing keys always pass, so the length cap never blocks deleting.
                if (key == KeyEvent.VK_BACK_SPACE ||
                    key == KeyEvent.VK_DELETE)
                    return;

                int textLen = getText().length();
                boolean allowed = ((key >= minChar && key <= maxChar)
                        || (allowDecimal && key == '.') 
                        || (allowUnderscore && key == '_')
                        || (allowSingleDecimal && key == '.' 
                            && getText().indexOf('.') == -1));

                // Typed text replaces a selection, so the cap is skipped; with maxLength 3 and
                // "123", typing '4' is rejected, but with "2" selected it is allowed.
                if (getSelectedText() == null)
                    allowed &= (textLen < maxLength);

                if (!allowed)
                {
                    getToolkit().beep();
                    evt.consume();
                }
            }
        });
    }

    public char getMinChar()
    {
        return minChar;
    }

    public void setMinChar(char minChar)
    {
        this.minChar = minChar;
    }

    public char getMaxChar()
    {
        return maxChar;
    }

    public void setMaxChar(char maxChar)
    {
        this.maxChar = maxChar;
    }

    public boolean isAllowDecimal()
    {
        return allowDecimal;
    }

    public void setAllowDecimal(boolean allowDecimal)
    {
        this.allowDecimal = allowDecimal;
    }

    public boolean isAllowUnderscore()
    {
        return allowUnderscore;
    }

    public void setAllowUnderscore(boolean allowUnderscore)
    {
        this.allowUnderscore = allowUnderscore;
    }

    public void setAllowSingleDecimal(boolean allowSingleDecimal)
    {
        this.allowSingleDecimal = allowSingleDecimal;
    }
}
