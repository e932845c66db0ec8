package appeng.api;

import appeng.api.definitions.IDefinitions;

/** Stand-in for AE2's API. */
public interface IAppEngApi {
    IDefinitions definitions();
}
