package appeng.api.definitions;

/** Stand-in for AE2's item definitions. */
public interface IItems {
    IItemDefinition certusQuartzWrench();
}
