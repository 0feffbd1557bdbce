package com.branenex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The popup that shows the "Search for:" prompt and the text typed so far.
 */
public class SearchPanel extends JPanel
{
	private static final Color BACKGROUND = new Color(253, 254, 226);
	private static final Color FOUND_COLOR = Color.BLACK;
	private static final Color NOT_FOUND_COLOR = Color.RED;
	private static final Color PROMPT_ALERT_COLOR = Color.RED;
	private static final Color PROMPT_COLOR = Color.BLACK;
	
	// The label for "Search for:".
	private JLabel prompt;
	
	// The label showing the text entered.
	private JLabel textLabel;
	
	/**
	 * Constructor.
	 */
	public SearchPanel()
	{
		super();
		
		// Widgets.
		setLayout(new BorderLayout());
		prompt = new JLabel("Search for: ");
		prompt.setFont(prompt.getFont().deriveFont(Font.BOLD));
		this.add(prompt, BorderLayout.WEST);
		
		textLabel = new JLabel();
		this.add(textLabel, BorderLayout.CENTER);
		
		// Set the border for the whole pannel.
		this.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.BLACK),
				BorderFactory.createEmptyBorder(0, 2, 0, 2)));
		this.setBackground(BACKGROUND);
		
		updateSize();
	}
	
	/**
	 * Updates the size of the panel.
	 */
	public void updateSize()
	{
		// The text area starts as wide as the prompt, so an empty search still shows a box of
		// fixed width.
		Dimension size = prompt.getPreferredSize();
		textLabel.setPreferredSize(size);
		this.setSize(getPreferredSize());
	}
	
	/**
	 * Sets the input.
	 */
	public void setSearchText(String text)
	{
		textLabel.setText(text);
		
		// If the preferred size of label is bigger than the current
		// size, enlarge it manually.
		Dimension size = textLabel.getUI().getPreferredSize(textLabel);
		if (size.width > textLabel.getSize().width)
		{
			// Grows by one prompt width at a time and not to the exact text width, so the panel
			// does not resize on every key.
			size = textLabel.getSize();
			size.width += prompt.getSize().width;
			textLabel.setPreferredSize(size);
			this.setSize(getPreferredSize());
		}
	}
	
	/**
	 * Sets the color of the label indicating the match has been found
	 * or not.
	 */
	public void setFound(boolean found)
	{
		textLabel.setForeground(found ? FOUND_COLOR : NOT_FOUND_COLOR);
	}
	
	/**
	 * Colors the prompt.
	 */
	public void setPromptHighlight(boolean highlight)
	{
		prompt.setForeground(highlight ? PROMPT_ALERT_COLOR : PROMPT_COLOR);
	}
}
