package appeng.api.networking.security;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;

/** Stand-in for an AE2 host that acts on its grid, such as a terminal. */
public interface IActionHost extends IGridHost {
    IGridNode getActionableNode();
}
