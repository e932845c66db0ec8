package net.minecraft.client.gui;

/** Stand-in for Minecraft's one-line text field: text, a cursor, and the keys that edit them. */
public class GuiTextField extends Gui {
    private final FontRenderer fontRenderer;
    public int x;
    public int y;
    public int width;
    public int height;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorPosition;
    private boolean focused;
    private boolean visible = true;
    private boolean enableBackgroundDrawing = true;
    private int textColor = 0xE0E0E0;

    public GuiTextField(int id, FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.fontRenderer = fontRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setText(String text) {
        this.text = text.length() > maxStringLength ? text.substring(0, maxStringLength) : text;
        this.cursorPosition = this.text.length();
    }

    public String getText() {
        return text;
    }

    public void setMaxStringLength(int length) {
        this.maxStringLength = length;
        if (text.length() > length) {
            setText(text);
        }
    }

    public void setEnableBackgroundDrawing(boolean enable) {
        this.enableBackgroundDrawing = enable;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void updateCursorCounter() {
    }

    public void drawTextBox() {
        if (visible) {
            // Only the text is drawn, with no border, cursor or selection; with the background on,
            // Minecraft also moves the text down by (height - 8) / 2.
            fontRenderer.drawString(text, enableBackgroundDrawing ? x + 4 : x, y, textColor);
        }
    }

    /** Backspace (14) and Delete (211) remove a character, the arrows (203, 205) move the cursor, printable characters are inserted. */
    public boolean textboxKeyTyped(char typedChar, int keyCode) {
        if (!focused) {
            return false;
        }
        // Only these four keys and plain characters are handled; Minecraft's field also takes
        // Home, End, Ctrl+A, C, V, X and a selection.
        if (keyCode == 14) {
            if (cursorPosition > 0) {
                text = text.substring(0, cursorPosition - 1) + text.substring(cursorPosition);
                cursorPosition--;
            }
        } else if (keyCode == 211) {
            if (cursorPosition < text.length()) {
                text = text.substring(0, cursorPosition) + text.substring(cursorPosition + 1);
            }
        } else if (keyCode == 203) {
            cursorPosition = Math.max(0, cursorPosition - 1);
        } else if (keyCode == 205) {
            cursorPosition = Math.min(text.length(), cursorPosition + 1);
        } else if (typedChar >= ' ' && typedChar != 127 && typedChar != 167) {
            if (text.length() >= maxStringLength) {
                return false;
            }
            text = text.substring(0, cursorPosition) + typedChar + text.substring(cursorPosition);
            cursorPosition++;
        } else {
            return false;
        }
        return true;
    }
}
