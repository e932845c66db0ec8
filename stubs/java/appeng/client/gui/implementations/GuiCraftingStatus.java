package appeng.client.gui.implementations;

import java.io.IOException;

import appeng.container.implementations.ContainerCraftingStatus;

import net.minecraft.client.gui.GuiButton;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Stand-in for AE2's crafting status screen: its CPU button names the selected CPU, refreshed every
 * frame, and a click selects the next CPU on the server.
 */
public class GuiCraftingStatus extends GuiCraftingCPU {
    private final ContainerCraftingStatus status;
    private GuiButton selectCPU;

    public GuiCraftingStatus(ContainerCraftingStatus container) {
        super(container);
        this.status = container;
    }

    @Override
    public void initGui() {
        super.initGui();
        selectCPU = new GuiButton(0, guiLeft + 8, guiTop + ySize - 25, 150, 20, "");
        buttonList.add(selectCPU);
        updateCPUButtonText();
    }

    @Override
    protected void actionPerformed(GuiButton button) throws IOException {
        super.actionPerformed(button);
        if (button == selectCPU) {
            // Selects the next CPU by calling the server's container directly on the server
            // thread; AE2 sends a packet to the server instead, and a right click there cycles
            // backwards.
            FMLCommonHandler.instance().getMinecraftServerInstance().addScheduledTask(() -> status.cycleCpu(true));
        }
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        updateCPUButtonText();
        super.drawScreen(mouseX, mouseY, partialTicks);
    }

    private void updateCPUButtonText() {
        String name;
        if (status.noCPU) {
            name = "No Crafting CPUs";
        } else if (status.selectedCpu < 0) {
            name = "Automatic";
        } else {
            name = status.myName.isEmpty() ? "#" + status.selectedCpu : status.myName;
        }
        selectCPU.displayString = "Crafting CPU: " + name;
    }
}
