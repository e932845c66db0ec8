package appeng.core;

/** Stand-in for AE2's configuration, at its default values. */
public final class AEConfig {
    private static final AEConfig INSTANCE = new AEConfig();

    private final int[] priorityByStacksAmounts = {1, 10, 100, 1000};

    public static AEConfig instance() {
        return INSTANCE;
    }

    /** The priority screens' four step amounts. */
    public int priorityByStacksAmounts(int index) {
        return priorityByStacksAmounts[index];
    }
}
