package com.valtatia.ae2craftpriority.gui;

import appeng.container.AEBaseContainer;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.tileentity.TileEntity;

/**
 * Container of the priority step screen, opened on the terminal's tile. It has no slots: the chosen
 * priority travels to the server in PacketCraftPriorityConfirm.
 */
public class ContainerCraftPriorityStep extends AEBaseContainer {

    public ContainerCraftPriorityStep(final InventoryPlayer ip, final TileEntity host) {
        super(ip, host);
    }
}
