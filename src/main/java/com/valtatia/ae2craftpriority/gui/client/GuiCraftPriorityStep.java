/*
 * Client screen where the player types a crafting priority and sends it to the server. The field
 * starts at "0", and eight step buttons add or subtract the four step amounts from the AE2 config.
 * The Next button, or key codes 28 and 156 while the field has focus, parse the text and send a
 * PacketCraftPriorityConfirm. Back and key code 1 close the screen. initGui creates every widget,
 * so the input handlers, updateScreen and drawBG need it to have run first. The panel and the
 * field's frame are drawn with plain rectangles rather than a texture.
 */
package com.valtatia.ae2craftpriority.gui.client;

import appeng.client.gui.AEBaseGui;
import appeng.core.AEConfig;

import com.valtatia.ae2craftpriority.gui.ContainerCraftPriorityStep;
import com.valtatia.ae2craftpriority.network.AE2CraftPriorityNetwork;
import com.valtatia.ae2craftpriority.network.PacketCraftPriorityConfirm;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;

/**
 * GUI for picking a crafting priority value. Clicking "Next" (or pressing Enter)
 * sends the chosen priority to the server.
 */
public class GuiCraftPriorityStep extends AEBaseGui {

    /**
     * The step buttons all use id 0, so only these two ids are dispatched by number; the step
     * buttons are told apart by reference in actionPerformed.
     */
    private static final int BTN_NEXT = 1;
    private static final int BTN_BACK = 2;

    private static final int TEXT_COLOR = 0x404040;

    private static final int PANEL_FILL_COLOR = 0xFFC6C6C6;
    private static final int PANEL_BORDER_BLACK = 0xFF000000;
    private static final int PANEL_BORDER_HIGHLIGHT = 0xFFFFFFFF;
    private static final int PANEL_BORDER_SHADOW = 0xFF555555;
    private static final int FIELD_FILL_COLOR = 0xFF8B8B8B;
    /**
     * The field frame spans panel x 60 to 121 and y 55 to 67, and encloses the text field placed
     * at 62,57 with a width of 59.
     */
    private static final int FIELD_BOX_LEFT = 60;
    private static final int FIELD_BOX_TOP = 55;
    private static final int FIELD_BOX_RIGHT = 121;
    private static final int FIELD_BOX_BOTTOM = 67;

    private GuiTextField priorityField;
    private GuiButton nextButton;
    private GuiButton backButton;
    private GuiButton plusSmall;
    private GuiButton plusMedium;
    private GuiButton plusLarge;
    private GuiButton plusExtraLarge;
    private GuiButton minusSmall;
    private GuiButton minusMedium;
    private GuiButton minusLarge;
    private GuiButton minusExtraLarge;

    public GuiCraftPriorityStep(final ContainerCraftPriorityStep container) {
        super(container);
        // The 176 by 120 size also sets where Next and Back go: Next lands at guiLeft + 122 and
        // guiTop + 96, which is 4 pixels in from the bottom-right corner.
        this.xSize = 176;
        this.ySize = 120;
    }

    @Override
    public void initGui() {
        super.initGui();

        // Step sizes come from the AE2 priority step config, indices 0 to 3.
        final int stepSmall = AEConfig.instance().priorityByStacksAmounts(0);
        final int stepMedium = AEConfig.instance().priorityByStacksAmounts(1);
        final int stepLarge = AEConfig.instance().priorityByStacksAmounts(2);
        final int stepExtraLarge = AEConfig.instance().priorityByStacksAmounts(3);

        // The plus row sits at y 32 and the minus row at y 69, above and below the field frame.
        // Button widths grow from 22 to 38 so that longer step labels fit.
        this.plusSmall = new GuiButton(0, this.guiLeft + 20, this.guiTop + 32, 22, 20, "+" + stepSmall);
        this.plusMedium = new GuiButton(0, this.guiLeft + 48, this.guiTop + 32, 28, 20, "+" + stepMedium);
        this.plusLarge = new GuiButton(0, this.guiLeft + 82, this.guiTop + 32, 32, 20, "+" + stepLarge);
        this.plusExtraLarge = new GuiButton(0, this.guiLeft + 120, this.guiTop + 32, 38, 20, "+" + stepExtraLarge);
        this.minusSmall = new GuiButton(0, this.guiLeft + 20, this.guiTop + 69, 22, 20, "-" + stepSmall);
        this.minusMedium = new GuiButton(0, this.guiLeft + 48, this.guiTop + 69, 28, 20, "-" + stepMedium);
        this.minusLarge = new GuiButton(0, this.guiLeft + 82, this.guiTop + 69, 32, 20, "-" + stepLarge);
        this.minusExtraLarge = new GuiButton(0, this.guiLeft + 120, this.guiTop + 69, 38, 20, "-" + stepExtraLarge);

        this.buttonList.add(this.plusSmall);
        this.buttonList.add(this.plusMedium);
        this.buttonList.add(this.plusLarge);
        this.buttonList.add(this.plusExtraLarge);
        this.buttonList.add(this.minusSmall);
        this.buttonList.add(this.minusMedium);
        this.buttonList.add(this.minusLarge);
        this.buttonList.add(this.minusExtraLarge);

        this.priorityField = new GuiTextField(0, this.fontRenderer, this.guiLeft + 62, this.guiTop + 57, 59,
                this.fontRenderer.FONT_HEIGHT);
        // Background drawing is off because drawBG paints a sunken frame behind the field. Focus
        // starts on, so typing goes straight into the field.
        this.priorityField.setEnableBackgroundDrawing(false);
        this.priorityField.setMaxStringLength(16);
        this.priorityField.setTextColor(0xFFFFFF);
        this.priorityField.setText("0");
        this.priorityField.setVisible(true);
        this.priorityField.setFocused(true);

        this.nextButton = new GuiButton(
                BTN_NEXT,
                this.guiLeft + this.xSize - 4 - 50,
                this.guiTop + this.ySize - 4 - 20,
                50,
                20,
                I18n.format("ae2craftpriority.gui.craftpriority.next"));
        this.backButton = new GuiButton(
                BTN_BACK,
                this.guiLeft + 4,
                this.guiTop + this.ySize - 4 - 20,
                50,
                20,
                I18n.format("ae2craftpriority.gui.craftpriority.back"));

        this.buttonList.add(this.nextButton);
        this.buttonList.add(this.backButton);
    }

    @Override
    protected void actionPerformed(final GuiButton button) throws IOException {
        super.actionPerformed(button);

        if (button.id == BTN_NEXT) {
            this.ae2cp$confirm();
            return;
        }
        if (button.id == BTN_BACK) {
            this.mc.player.closeScreen();
            return;
        }

        // The buttons are matched by identity because all eight share id 0. getQty works out the
        // step for the clicked button, and that step becomes the delta.
        final boolean isPlus = button == this.plusSmall || button == this.plusMedium || button == this.plusLarge
                || button == this.plusExtraLarge;
        final boolean isMinus = button == this.minusSmall || button == this.minusMedium || button == this.minusLarge
                || button == this.minusExtraLarge;
        if (isPlus || isMinus) {
            this.ae2cp$adjustQty(getQty(button));
        }
    }

    /**
     * Strips leading zeros but keeps at least one character, and writes the stripped text back
     * only if it changed. It then adds the delta as a long. For example, "007" with delta 10 shows
     * "7" and then "17". Text that can't be parsed, such as a lone "-", is reset to "0". A
     * negative value such as "-05" skips the stripping and parses as -5.
     */
    private void ae2cp$adjustQty(final int delta) {
        String out = this.priorityField.getText();
        boolean fixed = false;

        while (out.startsWith("0") && out.length() > 1) {
            out = out.substring(1);
            fixed = true;
        }

        if (fixed) {
            this.priorityField.setText(out);
        }
        if (out.isEmpty()) {
            out = "0";
        }

        try {
            final long result = Long.parseLong(out) + delta;
            this.priorityField.setText(Long.toString(result));
        } catch (final NumberFormatException err) {
            this.priorityField.setText("0");
        }
    }

    private void ae2cp$confirm() {
        // The text is trimmed and parsed as an int. Anything that does not parse, including values
        // outside int range, is sent as 0, so the server always gets a packet.
        int priority;
        try {
            priority = Integer.parseInt(this.priorityField.getText().trim());
        } catch (final NumberFormatException err) {
            priority = 0;
        }
        AE2CraftPriorityNetwork.CHANNEL.sendToServer(new PacketCraftPriorityConfirm(priority));
    }

    @Override
    protected void keyTyped(final char character, final int keyCode) throws IOException {
        // Key code 1 closes the screen before the hotbar check, so that code never reaches the
        // field or the parent handler.
        if (keyCode == 1) {
            this.mc.player.closeScreen();
            return;
        }

        // A key the hotbar check consumes goes no further. Otherwise only digits, '-', and key
        // codes 14, 211, 205 and 203 reach the focused field, and everything else goes to the
        // parent handler.
        if (!this.checkHotbarKeys(keyCode)) {
            if (this.priorityField.isFocused() && (keyCode == 28 || keyCode == 156)) {
                this.ae2cp$confirm();
            } else if (this.priorityField.isFocused()
                    && (Character.isDigit(character) || character == '-' || keyCode == 14 || keyCode == 211
                    || keyCode == 205 || keyCode == 203)) {
                this.priorityField.textboxKeyTyped(character, keyCode);
            } else {
                super.keyTyped(character, keyCode);
            }
        }
    }

    @Override
    public void updateScreen() {
        super.updateScreen();
        // Advances the field's cursor counter, which drives the blinking cursor. Without this call
        // the cursor stays still.
        this.priorityField.updateCursorCounter();
    }

    @Override
    public void drawFG(final int offsetX, final int offsetY, final int mouseX, final int mouseY) {
        this.fontRenderer.drawString(
                I18n.format("ae2craftpriority.gui.craftpriority.title"),
                8,
                6,
                TEXT_COLOR);
    }

    @Override
    public void drawBG(final int offsetX, final int offsetY, final int mouseX, final int mouseY) {
        // The panel is a fill first, then a 1-pixel black outline. On top come 2-pixel light
        // strips on the top and left edges and dark strips on the bottom and right edges, which
        // gives a raised look.
        drawRect(offsetX, offsetY, offsetX + this.xSize, offsetY + this.ySize, PANEL_FILL_COLOR);
        drawRect(offsetX, offsetY, offsetX + this.xSize, offsetY + 1, PANEL_BORDER_BLACK);
        drawRect(offsetX, offsetY + this.ySize - 1, offsetX + this.xSize, offsetY + this.ySize, PANEL_BORDER_BLACK);
        drawRect(offsetX, offsetY, offsetX + 1, offsetY + this.ySize, PANEL_BORDER_BLACK);
        drawRect(offsetX + this.xSize - 1, offsetY, offsetX + this.xSize, offsetY + this.ySize, PANEL_BORDER_BLACK);
        drawRect(offsetX + 1, offsetY + 1, offsetX + this.xSize - 1, offsetY + 3, PANEL_BORDER_HIGHLIGHT);
        drawRect(offsetX + 1, offsetY + 1, offsetX + 3, offsetY + this.ySize - 1, PANEL_BORDER_HIGHLIGHT);
        drawRect(offsetX + 1, offsetY + this.ySize - 3, offsetX + this.xSize - 1, offsetY + this.ySize - 1,
                PANEL_BORDER_SHADOW);
        drawRect(offsetX + this.xSize - 3, offsetY + 1, offsetX + this.xSize - 1, offsetY + this.ySize - 1,
                PANEL_BORDER_SHADOW);

        // The field frame uses the reverse shading. The dark rectangle is drawn first, then the
        // inner fill, then light strips on the bottom and right edges, so the box looks sunken.
        drawRect(offsetX + FIELD_BOX_LEFT, offsetY + FIELD_BOX_TOP,
                offsetX + FIELD_BOX_RIGHT, offsetY + FIELD_BOX_BOTTOM, PANEL_BORDER_SHADOW);
        drawRect(offsetX + FIELD_BOX_LEFT + 1, offsetY + FIELD_BOX_TOP + 1,
                offsetX + FIELD_BOX_RIGHT - 1, offsetY + FIELD_BOX_BOTTOM - 1, FIELD_FILL_COLOR);
        drawRect(offsetX + FIELD_BOX_LEFT + 1, offsetY + FIELD_BOX_BOTTOM - 1,
                offsetX + FIELD_BOX_RIGHT, offsetY + FIELD_BOX_BOTTOM, PANEL_BORDER_HIGHLIGHT);
        drawRect(offsetX + FIELD_BOX_RIGHT - 1, offsetY + FIELD_BOX_TOP + 1,
                offsetX + FIELD_BOX_RIGHT, offsetY + FIELD_BOX_BOTTOM, PANEL_BORDER_HIGHLIGHT);

        // The text box is drawn last so that its text sits on top of the field fill.
        this.priorityField.drawTextBox();
    }

    @Override
    public boolean doesGuiPauseGame() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
