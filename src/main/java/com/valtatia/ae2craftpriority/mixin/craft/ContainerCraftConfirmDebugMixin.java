/*
 * Logs, at the start of detectAndSendChanges on AE2's craft-confirm container, whether the
 * container's crafting-job Future is absent, or whether it is done or cancelled. A counter shared
 * by every container instance limits this to the first ten calls in the whole run. After that, the
 * hook does nothing.
 */
package com.valtatia.ae2craftpriority.mixin.craft;

import appeng.api.networking.crafting.ICraftingJob;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.core.AELog;

import java.util.concurrent.Future;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Diagnostic: for the first 10 calls of ContainerCraftConfirm.detectAndSendChanges,
 * logs the state of the crafting job Future at HEAD.
 */
@Mixin(ContainerCraftConfirm.class)
public abstract class ContainerCraftConfirmDebugMixin {

    @Shadow
    private Future<ICraftingJob> job;

    /**
     * Static and private to this mixin, so the ten-call limit counts across all containers
     * together and nothing resets it.
     */
    @Unique
    private static int ae2cp$debugLogCount = 0;

    @Inject(
        method = "detectAndSendChanges",
        at = @At("HEAD")
    )
    private void ae2cp$onDetectAndSendChangesHead(CallbackInfo ci) {
        if (ae2cp$debugLogCount < 10) {
            ae2cp$debugLogCount++;
            Future<ICraftingJob> j = this.job;
            String state = j == null
                ? "job=null"
                : "job=present isDone=" + j.isDone() + " isCancelled=" + j.isCancelled();
            AELog.info("[AE2CP-DEBUG] detectAndSendChanges #" + ae2cp$debugLogCount + " " + state);
        }
    }
}
