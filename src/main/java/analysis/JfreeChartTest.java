/*
 * The entry point has an empty body, so running it does nothing.
 */
package analysis;

public class JfreeChartTest {

    public static void main(String[] args) {
    }

}
