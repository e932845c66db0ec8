package com.valtatia.ae2craftpriority.mixin.craft;

import appeng.container.implementations.ContainerCraftConfirm;

import com.valtatia.ae2craftpriority.api.CraftPriorityApi;
import com.valtatia.ae2craftpriority.priority.PendingCraftPriority;
import com.valtatia.ae2craftpriority.priority.PriorityHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes AE2's ContainerCraftConfirm hold the priority chosen on the step screen, and hands it to the
 * CPU that takes the job: startJob runs with the priority staged in PendingCraftPriority, the same
 * path a CraftPriorityApi.withPriority scope uses.
 */
@Mixin(value = ContainerCraftConfirm.class, remap = false)
public abstract class ContainerCraftConfirmMixin implements PriorityHolder {

    @Unique
    private int ae2cp$priority = CraftPriorityApi.DEFAULT_PRIORITY;

    @Override
    public int ae2cp$getPriority() {
        return this.ae2cp$priority;
    }

    @Override
    public void ae2cp$setPriority(final int priority) {
        this.ae2cp$priority = priority;
    }

    @Inject(method = "startJob", at = @At("HEAD"))
    private void ae2cp$onStartJobHead(final CallbackInfo ci) {
        PendingCraftPriority.push(this.ae2cp$priority);
    }

    /**
     * A startJob that throws leaves its entry staged; the end-of-tick drain removes it.
     */
    @Inject(method = "startJob", at = @At("RETURN"))
    private void ae2cp$onStartJobReturn(final CallbackInfo ci) {
        PendingCraftPriority.pop();
    }
}
