/*
 * Declares an empty public class with no fields or methods.
 */
package decider.drawing.visuals;

public class FullScreenDrawer {
	
}
