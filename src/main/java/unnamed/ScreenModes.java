/*
 * Named values for a screen's mode; only DEFAULT, zero, is defined here.
 */
package unnamed;

public interface ScreenModes {
	int DEFAULT = 0;
}
