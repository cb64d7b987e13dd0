package unnamed;

/** Icons named by a key, each the first frame of the resource "/key.png". */
public final class ExtraIcons {
	public static Icon get(String key) {
		ImageLoader strip = key == null ? null : ImageLoader.load("/" + key + ".png");
		return strip == null ? null : strip.getIcon(0);
	}
}
