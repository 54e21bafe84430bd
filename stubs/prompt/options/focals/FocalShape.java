// Stand-in for the tap-target prompt library's focal shape; the stand-in prompt draws no focal
// ring whatever shape is set.
package prompt.options.focals;

public class FocalShape {
    public FocalShape() {
    }
}
