package unnamed;

/** Measures shared by the screens' rows. */
public final class Menu {
	public static final int padding = 4;
	public static final int lineHeight = Graphics.fonts[0].getHeight() + 2;
}
