package appeng.client.gui.implementations;

import java.io.IOException;

import appeng.client.gui.AEBaseGui;
import appeng.container.implementations.ContainerCraftingCPU;

import net.minecraft.client.gui.GuiButton;

/** Stand-in for AE2's crafting CPU screen; of its widgets only the fields that the mod reads are here. */
public class GuiCraftingCPU extends AEBaseGui {
    private final ContainerCraftingCPU craftingCpu;
    /** AE2's cancel button; the stand-in screen shows no job to cancel. */
    private GuiButton cancel;

    public GuiCraftingCPU(ContainerCraftingCPU container) {
        super(container);
        this.craftingCpu = container;
        this.xSize = 238;
        this.ySize = 184;
    }

    @Override
    public void initGui() {
        super.initGui();
    }

    @Override
    protected void actionPerformed(GuiButton button) throws IOException {
        super.actionPerformed(button);
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
    }
}
