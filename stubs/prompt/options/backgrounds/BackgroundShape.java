// Stand-in for the tap-target prompt library's background shape; the stand-in prompt draws a
// plain panel whatever shape is set.
package prompt.options.backgrounds;

public class BackgroundShape {
    public BackgroundShape() {
    }
}
