package appeng.client.gui.implementations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.container.implementations.ContainerPriority;
import appeng.core.AEConfig;
import appeng.core.sync.GuiBridge;
import appeng.helpers.IPriorityHost;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Stand-in for AE2's priority screen: the field shows the host's priority, the +/- buttons change it
 * on the server by AE2's four step amounts, and a tab with the host's icon leads back to the host's
 * own screen.
 */
public class GuiPriority extends AEBaseGui {
    private final ContainerPriority cont;
    private final List<GuiButton> steps = new ArrayList<>();
    private GuiTextField priority;
    private GuiTabButton originalGuiBtn;
    private GuiBridge OriginalGui;

    public GuiPriority(ContainerPriority container) {
        super(container);
        this.cont = container;
    }

    @Override
    public void initGui() {
        super.initGui();
        steps.clear();
        for (int i = 0; i < 4; i++) {
            int step = AEConfig.instance().priorityByStacksAmounts(i);
            steps.add(new GuiButton(0, guiLeft + 20 + 36 * i, guiTop + 32, 34, 20, "+" + step));
            steps.add(new GuiButton(0, guiLeft + 20 + 36 * i, guiTop + 69, 34, 20, "-" + step));
        }
        buttonList.addAll(steps);
        priority = new GuiTextField(0, fontRenderer, guiLeft + 62, guiTop + 57, 59, fontRenderer.FONT_HEIGHT);

        IPriorityHost host = (IPriorityHost) cont.getTarget();
        ItemStack icon = host.getItemStackRepresentation();
        OriginalGui = host.getGuiBridge();
        if (OriginalGui != null && !icon.isEmpty()) {
            originalGuiBtn = new GuiTabButton(guiLeft + 154, guiTop, icon, icon.getDisplayName(), itemRender);
            buttonList.add(originalGuiBtn);
        }
    }

    @Override
    protected void actionPerformed(GuiButton button) throws IOException {
        super.actionPerformed(button);
        // A click on the back tab does nothing here; AE2 sends a packet to reopen the host's own
        // screen.
        if (steps.contains(button)) {
            int value = (int) cont.getPriorityValue() + getQty(button);
            // Applies the new value by calling the server's container on the server thread, where
            // AE2 sends the change to the server in a packet.
            FMLCommonHandler.instance().getMinecraftServerInstance().addScheduledTask(() -> cont.setPriority(value, mc.player));
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        // The field is overwritten each frame and takes no typing; AE2 lets the player type a
        // priority into it.
        priority.setText(String.valueOf(cont.getPriorityValue()));
        fontRenderer.drawString("Priority", 8, 6, 0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        priority.drawTextBox();
    }
}
