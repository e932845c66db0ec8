package appeng.api.definitions;

/** Stand-in for AE2's definitions. */
public interface IDefinitions {
    IItems items();
}
