package appeng.core.localization;

/** Stand-in for AE2's GUI texts, in English. */
public enum GuiText {
    Priority("Priority"),
    CraftingStatus("Crafting Status");

    private final String english;

    GuiText(String english) {
        this.english = english;
    }

    public String getLocal() {
        return english;
    }
}
