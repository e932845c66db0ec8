package appeng.client.gui.widgets;

/** Stand-in for AE2's tooltip widget: text shown over an area of the screen. */
public interface ITooltip {
    String getMessage();

    int xPos();

    int yPos();

    int getWidth();

    int getHeight();

    boolean isVisible();
}
